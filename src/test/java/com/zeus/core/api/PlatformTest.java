/*
 * Tests the ZeusPlatform facade. This covers the exit, user center and privacy dialogs, payment
 * through BillingServer and the list of orders still waiting, config switches and values, and the
 * intents the facade starts. setUp initialises the shared singleton with a fresh Activity before
 * every test. The press helper clicks a button of the latest AlertDialog and then runs the main
 * looper so that work posted by the click completes. waitingOrders returns only what the query
 * callback has added before it returns, which these tests rely on.
 */
package com.zeus.core.api;

import static org.junit.Assert.assertEquals;
import static com.zeus.ads.AdsTest.logged;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zeus.config.api.ZeusConfig;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.billing.BillingServer;
import com.zeus.policy.api.OnPrivacyPolicyListener;
import com.zeus.core.ActivityLifecycleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * A process-wide singleton; setUp calls init again with each new Activity.
     */
    private final ZeusPlatform platform = ZeusPlatform.getInstance();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        platform.init(activity);
    }


    private static AlertDialog dialog() {
        // Casts the most recent dialog, so it must be an AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // Reads the dialog body from the platform's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // Runs the work posted by the click, such as finishing the activity or storing the policy
        // choice, before the caller makes its assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records each result as a short string, such as "success gems_60" or "failed -1", in the
     * shared events list.
     */
    private final OnPayListener payListener = new OnPayListener() {
        @Override
        public void onPaySuccess(PayOrderInfo order) {
            events.add("success " + order.getProductId());
        }

        @Override
        public void onPayFailed(int code, String msg) {
            events.add("failed " + code);
        }

        @Override
        public void onPayCancel() {
            events.add("cancel");
        }
    };

    /**
     * The list is filled only by onQuerySuccess. A query that failed or answered later would leave
     * it empty.
     */
    private List<PayOrderInfo> waitingOrders() {
        List<PayOrderInfo> waiting = new ArrayList<>();
        platform.queryPayOrderInfo(new com.zeus.pay.api.OnQueryPayOrderListener() {
            @Override
            public void onQuerySuccess(List<PayOrderInfo> orders) {
                waiting.addAll(orders);
            }

            @Override
            public void onQueryFailed(int code, String msg) {
            }
        });
        return waiting;
    }

    @Test
    public void exitDialogFinishesOnlyWhenConfirmed() {
        platform.exitGame();
        press(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the exit dialog keeps the activity running, while confirming it finishes the
        // activity.
        assertFalse(activity.isFinishing());
        platform.exitGame();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userCenterShowsThePlayer() {
        platform.showUserCenter(activity);
        String first = message(dialog());
        assertTrue(first.contains("渠道：brisarex"));
        platform.showUserCenter(activity);
        // A second user center dialog must show exactly the same text, so the player details stay
        // the same between calls.
        assertEquals(first, message(dialog()));
    }

    @Test
    public void privacyPolicyIsStoredOnlyWhenAgreed() {
        OnPrivacyPolicyListener listener = new OnPrivacyPolicyListener() {
            @Override
            public void onAccept() {
                events.add("accept");
            }

            @Override
            public void onRefuse() {
                events.add("refuse");
            }
        };
        platform.showPrivacyPolicy(activity, listener);
        assertTrue(message(dialog()).startsWith("隐私政策"));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ZeusSDK.getInstance().isAgreePrivacyPolicy());
        // A refusal stores nothing and does not start TopOn.
        assertFalse(logged("init appId="));

        platform.showPrivacyPolicy(activity, listener);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ZeusSDK.getInstance().isAgreePrivacyPolicy());
        assertTrue(logged("init appId=a6412f0c1a8b2e"));
        // The listener hears each choice once, in order.
        assertEquals(List.of("refuse", "accept"), events);

        // Each detail dialog is identified by the heading at the start of its text.
        platform.showPrivacyPolicyDetail(activity);
        assertTrue(message(dialog()).startsWith("隐私政策"));
        platform.showUserProtocolDetail(activity);
        assertTrue(message(dialog()).startsWith("用户协议"));
        platform.showChildPrivacyPolicyDetail(activity);
        assertTrue(message(dialog()).startsWith("儿童隐私保护指引"));
        platform.showChildUserProtocolDetail(activity);
        assertTrue(message(dialog()).startsWith("儿童用户协议"));
    }

    @Test
    public void payFailsUnpaidAndAPaidOrderWaitsUntilReceived() {
        // Result 0 is PERMISSION_GRANTED, so analytics starts and can log setPaymentStart.
        ActivityLifecycleManager.getInstance().dispatch(listener -> listener.onRequestPermissionsResult(1,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0}));
        PayParams params = new PayParams();
        params.setProductName("Gems");
        platform.pay(activity, params, payListener);
        params.setProductId("gems_60");
        platform.pay(activity, params, payListener);
        // A missing product id and then a missing price each fail with -1 before analytics is told
        // a payment started.
        assertEquals(List.of("failed -1", "failed -1"), events);
        assertFalse(logged("setPaymentStart"));

        params.setPrice(6);
        platform.pay(activity, params, payListener);
        // With a price set, the payment starts but fails with -2 when nothing is approved, and no
        // order is left waiting.
        assertEquals("failed -2", events.get(2));
        assertTrue(logged("setPaymentStart"));
        assertTrue(waitingOrders().isEmpty());

        // Lets the next payment succeed. The paid order then waits in the query until the game
        // confirms it received the goods.
        BillingServer.approveNextPayment();
        platform.pay(activity, params, payListener);
        assertEquals("success gems_60", events.get(3));
        assertTrue(logged("setPayment "));
        List<PayOrderInfo> waiting = waitingOrders();
        assertEquals(1, waiting.size());
        assertEquals(6, waiting.get(0).getPrice());
        platform.gameReceivePaySuccess(waiting.get(0));
        // After gameReceivePaySuccess the order no longer appears in the query.
        assertTrue(waitingOrders().isEmpty());
    }

    @Test
    public void switchesConfigChannelAndTime() {
        assertTrue(platform.getSwitchState("adguide"));
        assertFalse(platform.getSwitchState("gift"));
        // A missing key gives false, 0 or "" instead of failing.
        assertFalse(platform.getSwitchState("missing"));
        assertEquals(3, ZeusConfig.getInstance().getInt("level_interval"));
        assertEquals(0, ZeusConfig.getInstance().getInt("missing"));
        assertEquals("欢迎来到游戏", ZeusConfig.getInstance().getString("notice"));
        assertEquals("", ZeusConfig.getInstance().getString("missing"));
        assertEquals("brisarex", platform.getChannelName());
        // The standard time must be within 5 seconds of the local clock.
        assertTrue(Math.abs(platform.getStandardTime() - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void intentsAndGameInfo() {
        platform.leisureGameSubject();
        Intent moreGames = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.example.com/more-games", moreGames.getDataString());

        // Opening the market does not grant the reward at once. The reward is granted when the
        // game resumes.
        platform.gotoMarket(reward -> events.add("reward " + reward));
        assertEquals("market://details?id=tr.brisarex", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(events.isEmpty());
        ActivityLifecycleManager.getInstance().dispatch(listener -> listener.onResume());
        ActivityLifecycleManager.getInstance().dispatch(listener -> listener.onResume());
        // Two resumes give exactly one reward, so the reward is granted only once per market
        // visit.
        assertEquals(List.of("reward market"), events);

        platform.callPhone("0000-00000000");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // The phone number is opened with ACTION_DIAL, which shows the dialer rather than placing
        // the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-00000000", dial.getDataString());

        // Granted here so that analytics is started before the game info events are sent.
        ActivityLifecycleManager.getInstance().dispatch(listener -> listener.onRequestPermissionsResult(1,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0}));
        platform.sendGameInfo(2, "boss");
        platform.setPlayingGame(true);
        assertTrue(logged("setEvent game_info_2_boss"));
        assertTrue(logged("setEvent playing_game_true"));
    }
}
