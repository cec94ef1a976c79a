/*
 * Tests the Reyun analytics plugin and how events reach it. Without READ_PHONE_STATE, each plugin
 * instance waits to start until a permission result is dispatched through
 * ActivityLifecycleManager. Login and register calls made before the start are replayed once it
 * happens, and events sent before it are dropped with a log message. With the permission already
 * granted, init starts the plugin at once. All results are read from ShadowLog through
 * AdsTest.logged.
 */
package com.zeus.analytics;

import static com.zeus.ads.AdsTest.logged;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.zeus.ads.api.nativead.ZeusNativeAd;
import com.zeus.ads.api.reward.ZeusRewardVideoAd;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.analytics.plugin.reyun.ReyunAnalytics;
import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Application app = RuntimeEnvironment.getApplication();


    /**
     * Sends result -1 (PERMISSION_DENIED) to every registered lifecycle listener. The tests expect
     * the plugins to start on this result even though the permission was refused.
     */
    private static void permissionResult() {
        ActivityLifecycleManager.getInstance().dispatch(listener -> listener.onRequestPermissionsResult(1,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1}));
    }

    /**
     * Each call builds another plugin instance with its own key. That instance waits for the next
     * permission result just like the facade's own instance.
     */
    private ReyunAnalytics plugin() throws Exception {
        ReyunAnalytics plugin = new ReyunAnalytics();
        plugin.init(app, new AnalyticsParams(new JSONObject("{\"ReyunAppKey\":\"key-test\"}")));
        return plugin;
    }

    @Test
    public void withoutThePermissionReyunStartsOnThePermissionResult() throws Exception {
        // The facade's plugin logged its init at start-up but has not started, so the custom event
        // is dropped with "reyun not init".
        assertTrue(logged("[reyun analytics sdk init]"));
        assertFalse(logged("initWithKeyAndChannelId"));
        ZeusAnalytics.getInstance().customEvent("boot");
        assertTrue(logged("reyun not init"));
        assertFalse(logged("setEvent boot"));

        ReyunAnalytics direct = plugin();
        direct.onLogin("player42");
        permissionResult();
        // One permission result starts both the facade's instance, with its configured key and
        // channel, and the instance created here with key-test.
        assertTrue(logged("initWithKeyAndChannelId appKey=7d63e01f6e0934962d07f956ccf4c087 channelId=brisarex_official"));
        assertTrue(logged("initWithKeyAndChannelId appKey=key-test"));
        // The pending login is replayed after the start, but no registration, because none was
        // made.
        assertFalse(logged("setRegisterWithAccountID"));
        assertTrue(logged("setLoginSuccessBusiness player42"));
        plugin().onRegister("p7");
        permissionResult();
        // The second instance's registration is held until the next permission result and logged
        // only then.
        assertTrue(logged("setRegisterWithAccountID "));

        ZeusAnalytics analytics = ZeusAnalytics.getInstance();
        analytics.customEvent("UI_CLICK_Shop");
        analytics.onLevelStart("3", "game");
        analytics.onLevelFinish("3");
        analytics.onLevelFailed("4");
        analytics.onLevelGiveUp("5");
        analytics.onUnlockLevel("6");
        // Level events are logged as names built from their arguments: onLevelStart("3", "game")
        // becomes level_start_game_3 and onUnlockLevel("6") becomes level_unlock_6.
        for (String event : new String[]{"UI_CLICK_Shop", "level_start_game_3", "level_finish_3", "level_failed_4",
                "level_give_up_5", "level_unlock_6"}) {
            assertTrue(event, logged("setEvent " + event));
        }
    }

    @Test
    public void withThePermissionReyunStartsAtOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ReyunAnalytics plugin = new ReyunAnalytics();
        // This login comes before init and must still be applied once init starts the plugin.
        plugin.onLogin("u0");
        plugin.init(app, new AnalyticsParams(new JSONObject("{\"ReyunAppKey\":\"key-test\"}")));
        assertTrue(logged("initWithKeyAndChannelId appKey=key-test"));
        assertTrue(logged("setLoginSuccessBusiness u0"));
        assertFalse(logged("setRegisterWithAccountID"));

        plugin.onRegister("u1");
        plugin.onLogin("u1");
        plugin.onStartPay("order-1", "stand-in", "CNY", 6f);
        plugin.onPurchase("order-1", "stand-in", "CNY", 6f);
        plugin.destroy();
        assertTrue(logged("setRegisterWithAccountID "));
        assertTrue(logged("setLoginSuccessBusiness u1"));
        // The float price 6f appears in the log as 6.0.
        assertTrue(logged("setPaymentStart order-1 stand-in CNY 6.0"));
        assertTrue(logged("setPayment order-1 stand-in CNY 6.0"));
        assertTrue(logged("exitSdk"));
    }

    @Test
    public void adShowsAndClicksReachReyun() {
        // Dispatched first so that the analytics plugin has started before any ad is shown.
        permissionResult();
        ZeusSDK.getInstance().agreePrivacyPolicy();
        Activity activity = Robolectric.setupActivity(Activity.class);
        ZeusNativeAd.getInstance().loadAndShow(activity, "home", 500, 120, 0, 0);
        ZeusRewardVideoAd.getInstance().load(activity);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ZERO);
        ZeusRewardVideoAd.getInstance().loadAndShow(activity, "double_reward");
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        container.findViewById(activity.getResources().getIdentifier("ares_topon_native_bottom", "id",
                activity.getPackageName())).performClick();
        // Native ad show and click and the reward video show are each forwarded with the platform
        // name and placement id. Each show also carries the trailing 1.
        assertTrue(logged("setAdShow TOPON_AD b6412f0e7d5c7e 1"));
        assertTrue(logged("setAdClick TOPON_AD b6412f0e7d5c7e"));
        assertTrue(logged("setAdShow TOPON_AD b6412f0f3f7e90 1"));
    }
}
