/*
 * Robolectric tests that drive TRActivity and the static TRPlatform calls, then check the effects
 * through Robolectric's shadows: log entries, dialogs, toasts and started intents. Before each
 * test, setUp builds and starts a fresh activity. Work posted to the main looper runs only when a
 * test calls idle, so ad loads and callbacks land between calls. Ads depend on the privacy policy
 * being agreed, which agree does by tapping the privacy dialog's positive button. Messages to
 * Unity are counted by exact text with sent; other log text is checked with logged.
 */
package tr.brisarex;

import static com.zeus.ads.AdsTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TRActivityTest {
    /**
     * Drives the activity built in setUp; some tests pause, resume or destroy it through this
     * controller.
     */
    private ActivityController<TRActivity> controller;
    /**
     * Can be replaced by a second activity, so later calls such as permissionGranted reach that
     * one.
     */
    private TRActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(TRActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Runs every main-looper task due within the next two seconds, which includes callbacks posted
     * with a delay of zero.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Counts log entries tagged UnitySendMessage whose text equals the message exactly, for
     * example "FrameworkInit OnGetVersion 1.0.0"; a trailing space, as in "Sdk onFinishWatchVideo
     * ", must match too.
     */
    private static int sent(String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("UnitySendMessage") && item.msg.equals(message)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The latest dialog must be the privacy dialog opened on the line above; idling afterwards
     * lets the work posted after agreement finish.
     */
    private static void agree() {
        TRPlatform.ShowPrivacyPolicy();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Request code 1000 with a result of 0, which is PackageManager.PERMISSION_GRANTED; the SDK
     * init is logged only after this result.
     */
    private void permissionGranted() {
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{0});
    }

    @Test
    public void startShowsTheUnityViewStartsTheSdkAndForwardsTheLifecycle() {
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, ZeusPlatform.getInstance().getActivity());
        assertEquals("brisarex", ZeusSDK.getInstance().getChannelName());
        // Robolectric's package manager must know these permissions before a new activity can ask
        // for them.
        assertTrue(logged("[zeus ads init] plugins=1"));
        // The framework's own permissions are not known to Robolectric's package manager.
        for (String name : new String[]{Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE}) {
            PermissionInfo permission = new PermissionInfo();
            permission.name = name;
            permission.protectionLevel = name.equals(Manifest.permission.INTERNET)
                    ? PermissionInfo.PROTECTION_NORMAL : PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(activity.getPackageManager()).addPermissionInfo(permission);
        }
        // Built after the permission infos are added, so it asks for READ_PHONE_STATE; INTERNET
        // has normal protection and is not in the request.
        TRActivity second = Robolectric.buildActivity(TRActivity.class).setup().get();
        assertEquals(List.of(Manifest.permission.READ_PHONE_STATE),
                List.of(shadowOf(second).getLastRequestedPermission().requestedPermissions));
        activity = second;

        List<String> calls = new ArrayList<>();
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }
        });
        // The listener records the callbacks in order, so the list shows that pause reaches it
        // before resume.
        controller.pause().resume();
        assertEquals(List.of("pause", "resume"), calls);
        permissionGranted();
        assertTrue(logged("initWithKeyAndChannelId"));

        // Each startup value goes to Unity once per call.
        TRActivity.sendUnityMessage();
        assertEquals(1, sent("FrameworkInit OnDebug false"));
        assertEquals(1, sent("FrameworkInit OnOpenLevel false"));
        assertEquals(1, sent("FrameworkInit OnGetVersion 1.0.0"));
    }

    @Test
    public void aStartAfterAgreeingPreloadsTheVideo() {
        // Agreeing before the activity starts means startup itself loads the video, so HasVideo is
        // true after idling, without an earlier show.
        ZeusSDK.getInstance().agreePrivacyPolicy();
        activity = Robolectric.buildActivity(TRActivity.class).setup().get();
        idle();
        assertTrue(TRPlatform.HasVideo("v"));
        TRPlatform.ShowVideo("v", true);
        idle();
        assertEquals(1, sent("Sdk onFinishWatchVideo "));
    }

    @Test
    public void adsWorkAfterThePrivacyPolicyIsAgreed() {
        // Before agreement, a reward ad produces no finish message.
        TRPlatform.ShowRewardAd("v");
        idle();
        assertEquals(0, sent("Sdk onFinishWatchVideo "));
        agree();
        assertTrue(logged("init appId="));
        TRPlatform.ShowVideo("v", true);
        idle();
        assertTrue(TRPlatform.HasVideo("v"));
        TRPlatform.ShowRewardAd("v");
        idle();
        // The count went from 0 to 1 across ShowVideo and ShowRewardAd, so exactly one of those
        // two calls finished a video.
        assertEquals(1, sent("Sdk onFinishWatchVideo "));
        assertTrue(TRPlatform.HasInterstitial("i"));

        TRPlatform.ShowInterstitial("menu", false);
        idle();
        TRPlatform.ShowInterstitialVideoAd("pause");
        idle();
        assertTrue(logged("SHOW_AD TOPON_AD INTERSTITIAL code=0 scene=menu"));
        assertTrue(logged("SHOW_AD TOPON_AD INTERSTITIAL code=0 scene=pause"));

        // The native ad loads asynchronously, so it is only ready once the looper has idled.
        assertFalse(TRPlatform.HasNative("home"));
        idle();
        assertTrue(TRPlatform.HasNative("home"));
        TRPlatform.ShowNative("home", 300, 300, 10, 20);
        idle();
        assertTrue(logged("SHOW_AD TOPON_AD NATIVE"));
        // While a native ad is shown, back does not finish the activity; later, with ads blocked,
        // it does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        TRPlatform.ShowNative("home", 300, 300, 10, 20);
        idle();
        TRPlatform.HideNative();
        assertTrue(logged("CLOSE_AD TOPON_AD NATIVE"));

        TRPlatform.GetAdState();
        assertEquals(1, sent("FrameworkInit onAdMod 1"));

        TRPlatform.SetBlockAd(true);
        // Clearing the log makes the SHOW_AD check below see only the calls made after blocking.
        ShadowLog.clear();
        TRPlatform.ShowInterstitial("menu", false);
        TRPlatform.ShowNative("home", 300, 300, 10, 20);
        idle();
        assertFalse(logged("SHOW_AD"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishMessagesAndAnalytics() {
        // These messages go to Unity without agreement or the permission result.
        TRPlatform.FinishWatchVideo();
        TRPlatform.FinishWatchGift();
        TRPlatform.FinishOffer(7);
        assertEquals(1, sent("Sdk onFinishWatchVideo "));
        assertEquals(1, sent("Sdk onFinishWatchGift "));
        assertEquals(1, sent("Sdk onFinishOffer 7"));

        // Analytics events are logged as setEvent only after the permission result, for example
        // OnLevelStart("3") gives level_start_game_3 and sendGamingInfo(2, "boss") gives
        // game_info_2_boss.
        permissionGranted();
        TRPlatform.OnCustomEvent("daily_login");
        TRPlatform.GameUiClick("Shop");
        TRPlatform.GameUiShow("Shop");
        TRPlatform.OnLevelStart("3");
        TRPlatform.OnLevelFinish("3");
        TRPlatform.OnLevelFailed("4");
        TRPlatform.OnLevelGiveUp("5");
        TRPlatform.OnUnlockLevel("6");
        TRPlatform.sendGamingInfo(2, "boss");
        TRPlatform.SetPlayingGame(true);
        TRPlatform.sendGamingInfoWeek(3, "boss");
        for (String event : new String[]{"daily_login", "UI_CLICK_Shop", "UI_SHOW_Shop", "level_start_game_3",
                "level_finish_3", "level_failed_4", "level_give_up_5", "level_unlock_6", "game_info_2_boss",
                "playing_game_true"}) {
            assertTrue(event, logged("setEvent " + event));
        }
        // sendGamingInfoWeek is the one call here that logs sendGamingInfo instead of a setEvent
        // entry.
        assertTrue(logged("sendGamingInfo 3 boss"));
    }

    @Test
    public void purchaseEndsInTheFailedToastWhileBillingIsUnpaid() {
        // A null item shows no toast, and checkPay afterwards reports nothing.
        TRPlatform.PurchaseItem(null);
        TRPlatform.checkPay();
        assertNull(ShadowToast.getLatestToast());
        TRPlatform.PurchaseItem("{\"iapPriceCN\":6,\"iapProductId\":\"gems_60\",\"iapName\":\"Gems\",\"iapInforKey\":\"60 gems\"}");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        TRPlatform.checkPay();
        // After the failure toast, checkPay sends no completion for gems_60.
        assertEquals(0, sent("Sdk onPurchaseItemComplete 0,gems_60"));
    }

    @Test
    public void screensIntentsAndValues() {
        // Each title is checked against the dialog opened by the screen at the same index.
        String[] titles = {"退出游戏", "用户中心", "隐私政策", "用户协议", "儿童隐私保护指引", "儿童用户协议"};
        Runnable[] screens = {TRPlatform::ShowExitDialog, TRPlatform::ShowUserCenter, TRPlatform::ShowPrivacyPolicyDetail,
                TRPlatform::ShowUserProtocolDetail, TRPlatform::ShowChildPrivacyPolicyDetail, TRPlatform::ShowChildUserProtocolDetail};
        for (int i = 0; i < screens.length; i++) {
            screens[i].run();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(titles[i], shadowOf(dialog).getTitle().toString());
        }

        TRPlatform.ShowMoreGame();
        assertEquals("https://www.example.com/more-games", shadowOf(activity).getNextStartedActivity().getDataString());
        // Both flags open the same market page, one intent per call.
        TRPlatform.GotoMarket(true);
        TRPlatform.GotoMarket(false);
        assertEquals("market://details?id=tr.brisarex", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("market://details?id=tr.brisarex", shadowOf(activity).getNextStartedActivity().getDataString());
        // Returning to the activity after going to the market sends the rate reward once.
        controller.pause().resume();
        assertEquals(1, sent("Sdk rateRewarde "));
        TRPlatform.ShowRate();
        assertEquals("market://details?id=tr.brisarex", shadowOf(activity).getNextStartedActivity().getDataString());
        TRPlatform.sendEmailTo();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        TRPlatform.callTel();
        assertEquals("tel:0000-00000000", shadowOf(activity).getNextStartedActivity().getDataString());

        assertEquals("brisarex", TRPlatform.GetChannel());
        assertTrue(TRPlatform.getSwichState("adguide"));
        assertFalse(TRPlatform.getSwichState("gift"));
        assertTrue(TRPlatform.GetStandardTime() > 0);
        assertEquals(3, TRPlatform.GetZeusRemoteConfigInt("level_interval"));
        assertEquals("欢迎来到游戏", TRPlatform.GetZeusRemoteConfigString("notice"));
    }

    @Test
    @SuppressWarnings("removal")
    public void destroyingTheActivityEndsAdsAndTheProcess() {
        // Lets the test catch System.exit as a SecurityException; every other permission check
        // passes, and the previous manager is restored in finally.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            controller.destroy();
            // Reached only when destroy returned without trying to end the process.
            throw new AssertionError("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Destroying the activity also switches ads off.
        assertFalse(com.zeus.ads.api.ZeusAds.getInstance().isIncludeAd());
    }
}
