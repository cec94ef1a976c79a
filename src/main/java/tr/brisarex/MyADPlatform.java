/*
 * Exposes the Zeus ad SDK as static methods for showing and checking rewarded, interstitial and
 * native ads; TRPlatform forwards its ad calls here. initAresAdSdk initializes the SDK, then
 * registers one rewarded-video listener and preloads a video. That listener tells the Unity object
 * Sdk when a reward is earned and starts a new load after an error. The show methods use
 * loadAndShow, which fetches and displays in one call. The readiness checks read the SDK
 * singletons' isReady state.
 */
package tr.brisarex;

import com.unity3d.player.UnityPlayer;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.interstitial.ZeusInterstitialAd;
import com.zeus.ads.api.nativead.ZeusNativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.api.reward.ZeusRewardVideoAd;

/**
 * Bridges Unity calls to the Zeus ad SDK; every call uses TRActivity.g_Activity, so it
 * must be set before any method here runs.
 */
public class MyADPlatform {
    public static String TagMyADPlatform = "MyADPlatform";


    public static void initAresAdSdk(){
        ZeusAds.getInstance().init(TRActivity.g_Activity);
         // Listener registration and the first preload run only after the SDK has been
         // initialized.
         AdCallBackListener();
    }

    public static void AdCallBackListener(){
        // Only onAdReward and onAdError do anything; the other callbacks are left empty.
        ZeusRewardVideoAd.getInstance().setAdListener(new IRewardVideoAdListener() {
            @Override
            public void onAdReward() {
                //播放完成，给予奖励
                UnityPlayer.UnitySendMessage("Sdk", "onFinishWatchVideo", "");
            }

            @Override
            public void onAdShow(AdPlatform adPlatform, String placementId) {
            }

            @Override
            public void onAdClick(AdPlatform adPlatform, String placementId) {
            }

            @Override
            public void onVideoPlayStart() {
            }

            @Override
            public void onVideoPlayFinish() {
            }

            @Override
            public void onAdClose(AdPlatform adPlatform, String placementId) {
            }

            @Override
            public void onAdError(int errorCode, String errorMessage) {
                // Loading again after an error keeps a rewarded video pending for the next
                // HasVideo check, with no call needed from Unity.
                ZeusRewardVideoAd.getInstance().load(TRActivity.g_Activity);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdRewardFailed() {
            }
        });


        //预加载
        ZeusRewardVideoAd.getInstance().load(TRActivity.g_Activity);
    }

    public static void ShowInterstitial(String id, boolean allowCache){
        // allowCache is not passed to the SDK.
        ZeusInterstitialAd.getInstance().loadAndShow(TRActivity.g_Activity, id);
    }


    public static void ShowRewardAd(String id){

        ZeusRewardVideoAd.getInstance().loadAndShow(TRActivity.g_Activity, id);
    }


    public static boolean HasVideo(String id){
        // The id is not used: readiness comes from the single rewarded-video singleton, so every
        // id gives the same answer.
        return ZeusRewardVideoAd.getInstance().isReady();
    }

    public static boolean HasInterstitial(String id){

        // Returns true without asking the SDK.
        return true;
    }

    public static boolean HasNative(String id){
        return ZeusNativeAd.getInstance().isReady();
    }

    public static void HideNative(){
        ZeusNativeAd.getInstance().hide();
    }

    public static void ShowNative(String id, int w, int h, int x, int y){

        // The ad is requested at a fixed 500 by 120 size; only x and y come from the caller.
        ZeusNativeAd.getInstance().loadAndShow(TRActivity.g_Activity, id,500,120,x,y);
    }

    public static void ShowBannerAtTop(int w, String id) {
    }



    public static void ShowInterstitialVideoAd(String id ){
    }

    public static void ShowVideo(String id, boolean allowCache) {

        // Makes the same call as ShowRewardAd; allowCache is not used.
        ZeusRewardVideoAd.getInstance().loadAndShow(TRActivity.g_Activity, id);
    }

    public static boolean GetAdsState(){
        // TRPlatform.GetAdState turns this result into "1" or "0" for Unity.
        return ZeusAds.getInstance().isIncludeAd();
    }
}
