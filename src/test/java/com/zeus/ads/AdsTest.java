/*
 * Robolectric tests for the ad layer. Each test gets a fresh Activity and usually agrees to the
 * privacy policy through ZeusSDK. It then drives the ZeusAds facade, a ToponAd plugin or a TopOn
 * ad object directly, and moves the main looper's fake clock forward with idle so that posted and
 * delayed callbacks run. Results are checked through views, the recorded listener events and
 * messages in ShadowLog. The logged helper searches every message logged so far, so an assertFalse
 * on a text has to come before the action that would log it. logged is also imported by the
 * analytics and platform tests.
 */
package com.zeus.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.ZeusInterstitialAd;
import com.zeus.ads.api.nativead.ZeusNativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.api.reward.ZeusRewardVideoAd;
import com.zeus.ads.topon.ToponAd;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.sdk.ad.TopOnInterstitialAd;
import com.zeus.sdk.ad.TopOnVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Rebuilt by setUp before every test, so no test sees another test's Activity or views.
     */
    private Activity activity;
    /**
     * Listener method names in call order, filled by recorder. JUnit creates a new test object for
     * each test method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setupActivity takes the Activity through create, start and resume, so
        // android.R.id.content exists for the native ad containers that the tests look up.
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Substring match on the message only, with the tag ignored. It scans every item in
     * ShadowLog.getLogs() and returns false when nothing matches or the log is empty.
     */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs every task on the main looper that falls due within the given milliseconds of fake
     * time. idle(0) runs only the tasks due now, so callbacks posted with a delay need a larger
     * value, such as the 1100 ms the reward video sequence needs.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds a dynamic proxy that implements every IRewardVideoAdListener method by appending to
     * events, so the tests can compare the exact order of callbacks.
     */
    private IRewardVideoAdListener recorder() {
        return (IRewardVideoAdListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IRewardVideoAdListener.class}, (proxy, method, args) -> {
                    // Only for onAdError is the first argument appended. An error code of -2
                    // therefore becomes "onAdError-2".
                    events.add(method.getName() + (method.getName().equals("onAdError") ? args[0] : ""));
                    if (method.getName().equals("onAdError")) {
                        // As the game does: a failed ad is loaded again at once.
                        ZeusRewardVideoAd.getInstance().load(activity);
                    }
                    // The proxy returns null for every call it handles.
                    return null;
                });
    }

    /**
     * Agrees to the policy before init, because a plugin initialised without agreement hands out
     * no ads. The map passes the id in the "AppId|AppKey" form.
     */
    private ToponAd startedToponAd(String adAppId) {
        ZeusSDK.getInstance().agreePrivacyPolicy();
        ToponAd plugin = new ToponAd();
        plugin.init(activity, Collections.singletonMap("adAppId", adAppId));
        return plugin;
    }

    @Test
    public void topOnStartsOnlyOnceThePrivacyPolicyIsAgreed() {
        // Even before agreement, the facade reports that ads are included and holds the
        // application context, and personalized status 1 has already been logged.
        assertTrue(ZeusAds.getInstance().isIncludeAd());
        assertSame(RuntimeEnvironment.getApplication(), ZeusAds.getInstance().getContext());
        assertTrue(logged("setPersonalizedAdStatus 1"));
        ToponAd plugin = new ToponAd();
        plugin.init(activity, Collections.singletonMap("adAppId", "a1|k1"));
        // Without agreement the plugin returns no splash ad, no init is logged and the facade has
        // no video ad.
        assertNull(plugin.getSplashAd(activity, "b_splash", "Brisarex", "A puzzle game", "start"));
        assertFalse(logged("init appId="));
        assertNull(ZeusAds.getInstance().getAd(AdType.VIDEO, activity));

        ZeusSDK.getInstance().agreePrivacyPolicy();
        assertTrue(ZeusSDK.getInstance().isAgreePrivacyPolicy());
        // The expected app id is not the "a1" given to the plugin above, so this log line does not
        // come from the plugin built in this test.
        assertTrue(logged("init appId=a6412f0c1a8b2e"));
        assertTrue(logged("setChannel brisarex"));
        assertNotNull(ZeusAds.getInstance().getAd(AdType.VIDEO, activity));
    }

    @Test
    public void badAdAppIdsLeaveTopOnUnstarted() {
        // Three malformed values: no separator, an empty part after the separator, and an empty
        // string. None of them may lead to an init log or a reward video ad.
        for (String adAppId : new String[]{"c0ffee", "c0ffee|", ""}) {
            ToponAd plugin = startedToponAd(adAppId);
            assertNull(plugin.getRewardVideoAd(activity, "b1"));
        }
        // Together the bad ids must log both the format message and the empty-AppId message.
        assertTrue(logged("'AppId|AppKey'"));
        assertTrue(logged("AppId字段为空"));
        assertFalse(logged("init appId=c0ffee"));
    }

    @Test
    public void rewardVideoLoadsShowsAndRewards() {
        ZeusSDK.getInstance().agreePrivacyPolicy();
        ZeusRewardVideoAd video = ZeusRewardVideoAd.getInstance();
        video.setAdListener(recorder());
        video.load(activity);
        // Loading is asynchronous: the ad becomes ready only after the looper runs the posted load
        // result.
        assertFalse(video.isReady());
        idle(0);
        assertTrue(video.isReady());

        video.loadAndShow(activity, "double_reward");
        idle(1100);
        // Callbacks for a ready ad arrive in this order, with the reward reported after the close.
        assertEquals(List.of("onAdShow", "onVideoPlayStart", "onVideoPlayFinish", "onAdClose", "onAdReward"), events);
        assertTrue(logged("[ads event] show_ad TOPON_AD VIDEO posId=b6412f0f3f7e90 scene=double_reward"));
    }

    @Test
    public void rewardVideoShownUnreadyFailsOnceWithoutEndlessReload() {
        ZeusSDK.getInstance().agreePrivacyPolicy();
        ZeusRewardVideoAd.getInstance().setAdListener(recorder());
        ZeusRewardVideoAd.getInstance().loadAndShow(activity, "double_reward");
        idle(0);
        // The recorder reloads on each error. An error that kept repeating would add further
        // entries, so exactly one entry shows that an unready show fails once and stops.
        assertEquals(List.of("onAdError-2"), events);
    }

    @Test
    public void interstitialLoadsThenShowsUnlessBlocked() {
        ZeusSDK.getInstance().agreePrivacyPolicy();
        // With ads blocked, loadAndShow must not even request an interstitial. The check comes
        // before unblocking because logged sees the whole log.
        ZeusAds.getInstance().setBlockAd(true, true);
        ZeusInterstitialAd.getInstance().loadAndShow(activity, "menu");
        idle(0);
        assertFalse(logged("interstitial ad request."));

        ZeusAds.getInstance().setBlockAd(false, false);
        ZeusInterstitialAd.getInstance().loadAndShow(activity, "menu");
        idle(0);
        assertTrue(logged("READY_AD TOPON_AD INTERSTITIAL"));
        assertTrue(logged("SHOW_AD TOPON_AD INTERSTITIAL"));
        assertTrue(logged("[ad analytics] SHOW_AD TOPON_AD INTERSTITIAL posId=b6412f0e1b3a5c scene=menu"));
    }

    @Test
    public void nativeAdShowsInItsContainerAndBackClosesIt() {
        ZeusSDK.getInstance().agreePrivacyPolicy();
        ZeusNativeAd nativeAd = ZeusNativeAd.getInstance();
        assertFalse(nativeAd.isReady());
        // The arguments 500, 120, 30 and 40 are expected back as the container's width, height,
        // left margin and top margin.
        nativeAd.loadAndShow(activity, "home", 500, 120, 30, 40);
        idle(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The native container is taken to be the last child added to the content view.
        FrameLayout container = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(List.of(500, 120, 30, 40), List.of(params.width, params.height, params.leftMargin, params.topMargin));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildCount() > 0);
        assertTrue(nativeAd.isReady());
        assertTrue(logged("[ad analytics] SHOW_AD TOPON_AD NATIVE"));

        // A show refused while the ad is on screen leaves it closable with its close reported.
        nativeAd.loadAndShow(activity, "home", 500, 120, 30, 40);
        // The second loadAndShow is refused while the ad is on screen. After 6000 ms of fake time,
        // the first back press must still close the ad, report the close, hide the container and
        // empty it.
        idle(6000);
        assertTrue(ZeusAds.getInstance().onBackPressed());
        assertTrue(logged("CLOSE_AD TOPON_AD NATIVE"));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        // Once nothing is showing, back is not consumed and returns false.
        assertFalse(ZeusAds.getInstance().onBackPressed());
    }

    @Test
    public void nativeAdClickIsReported() {
        ZeusSDK.getInstance().agreePrivacyPolicy();
        ZeusNativeAd.getInstance().loadAndShow(activity, "home", 500, 120, 0, 0);
        idle(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // The view is found by its resource name, because its id is generated at build time.
        View bottom = container.findViewById(activity.getResources().getIdentifier("ares_topon_native_bottom", "id", activity.getPackageName()));
        assertTrue(bottom.performClick());
        assertTrue(logged("[ad analytics] CLICK_AD TOPON_AD NATIVE posId=b6412f0e7d5c7e scene=home"));
    }

    @Test
    public void exitDestroysAdsAndPlugins() {
        ZeusSDK.getInstance().agreePrivacyPolicy();
        assertNotNull(ZeusAds.getInstance().getAd(AdType.INTERSTITIAL, activity));
        // exit must clear ad inclusion, the cached ads and the plugin config, so every later
        // lookup returns null.
        ZeusAds.getInstance().exit();
        assertFalse(ZeusAds.getInstance().isIncludeAd());
        assertNull(ZeusAds.getInstance().getAd(AdType.INTERSTITIAL, activity));
        assertNull(ZeusAds.getInstance().getPluginConfig(AdPlatform.TOPON_AD));
    }

    @Test
    public void toponGettersGiveWorkingAds() {
        ToponAd plugin = startedToponAd("a1|k1");
        // The plugin supports full-screen video but not interstitial video.
        assertTrue(plugin.isSupport(AdType.FULLSCREEN_VIDEO));
        assertFalse(plugin.isSupport(AdType.INTERSTITIAL_VIDEO));

        FrameLayout bannerContainer = new FrameLayout(activity);
        IBannerAd banner = plugin.getBannerAd(activity, "b_banner");
        // Show, hide and then show again into the same container checks that a hidden banner can
        // be shown again.
        banner.show(activity, bannerContainer, "home");
        idle(0);
        banner.hide();
        banner.show(activity, bannerContainer, "home");
        FrameLayout splashContainer = new FrameLayout(activity);
        plugin.getSplashAd(activity, "b_splash", "Brisarex", "A puzzle game", "start").show(activity, splashContainer, "start");
        plugin.getFullScreenVideoAd(activity, "b_full").showIntersVideoAd();
        IInterstitialAd nativeInterstitial = plugin.getNativeInterstitialAd(activity, "b_native_inter");
        nativeInterstitial.showIntersAd();
        idle(600);

        assertEquals(View.VISIBLE, bannerContainer.getVisibility());
        // The banner view is the container's first child and must have inflated content.
        assertTrue(bannerContainer.getChildAt(0) instanceof ATBannerView);
        assertTrue(((ViewGroup) bannerContainer.getChildAt(0)).getChildCount() > 0);
        ViewGroup splash = (ViewGroup) splashContainer.getChildAt(0);
        ViewGroup splashAdArea = splash.findViewById(activity.getResources().getIdentifier("ares_topon_splash_container", "id", activity.getPackageName()));
        // The splash layout's ad area must hold exactly one child, the splash ad view.
        assertEquals(1, splashAdArea.getChildCount());
        assertTrue(logged("SHOW_AD TOPON_AD INTERSTITIAL_VIDEO"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(logged("native interstitial ad show"));
        ViewGroup relative = dialog.findViewById(activity.getResources().getIdentifier("ares_topon_native_interstitial_relativeLayout", "id", activity.getPackageName()));
        // The close button is taken to be the last child of the interstitial's relative layout,
        // and it must be visible by 600 ms.
        View close = relative.getChildAt(relative.getChildCount() - 1);
        assertEquals(View.VISIBLE, close.getVisibility());
        // A show refused while the ad is on screen leaves its close reported.
        nativeInterstitial.showIntersAd();
        // As with the native ad above, a show refused while the dialog is up must not stop the
        // later close from closing it and logging the close.
        idle(6000);
        close.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(logged("CLOSE_AD TOPON_AD INTERSTITIAL code=0 scene=null reward=false native interstitial ad close."));

        // Destroyed before its close button appears.
        IInterstitialAd destroyed = plugin.getNativeInterstitialAd(activity, "b_native_inter");
        destroyed.showIntersAd();
        idle(100);
        // Destroying the ad at 100 ms, before its close button appears, must not let the tasks
        // that are still pending throw when they run at 600 ms.
        destroyed.destroyAd();
        idle(600);

        plugin.personalizedSwitch(false);
        // Turning personalization off logs status 2, where start-up logged 1.
        assertTrue(logged("setPersonalizedAdStatus 2"));
    }

    @Test
    public void aShowRequestOutlastsACacheRequestDuringItsLoad() {
        ZeusSDK.getInstance().agreePrivacyPolicy();
        ZeusNativeAd.getInstance().loadAndShow(activity, "home", 500, 120, 0, 0);
        // Not ready right after loadAndShow, because the load completes only when the looper runs.
        assertFalse(ZeusNativeAd.getInstance().isReady());
        idle(0);
        assertTrue(ZeusNativeAd.getInstance().isShowing());

        TopOnVideoAd video = new TopOnVideoAd(activity, "b_video");
        video.showVideoAd();
        // The extra load call comes before the looper has run the pending show request. The show
        // must still happen, which the "video ad show." log confirms.
        video.loadTopOnVideoAd(true);
        idle(0);
        assertTrue(logged("video ad show."));

        TopOnInterstitialAd interstitial = new TopOnInterstitialAd(activity, "b_inter");
        interstitial.showIntersAd();
        interstitial.loadTopOnIntersAd(true);
        idle(0);
        assertTrue(logged("interstitial ad show."));
    }

    @Test
    public void splashFromAV2ConfigUsesItsParsedPlacementId() throws Exception {
        ToponAd plugin = startedToponAd("a1|k1");
        // Changes the stored TopOn plugin config in place, so this plugin now handles placement
        // ids as a JSON description.
        ZeusAds.getInstance().getPluginConfig(AdPlatform.TOPON_AD).getJSONObject("params").put("adSdkVersion", "v2");
        String splashPosId = "{\"topon_splashId\":\"b_splash_v2\",\"topon_networkId\":99,\"topon_adSourceId\":\"s1\",\"network_params\":{}}";
        plugin.getSplashAd(activity, splashPosId, "Brisarex", "A puzzle game", "start").show(activity, new FrameLayout(activity), "start");
        idle(0);
        // The trailing space makes the match exact, so the posId must be the topon_splashId value
        // parsed from the JSON, not the raw string or a longer id.
        assertTrue(logged("READY_AD TOPON_AD SPLASH posId=b_splash_v2 "));
    }
}
