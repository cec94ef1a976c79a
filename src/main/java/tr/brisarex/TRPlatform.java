/*
 * Gives Unity a flat set of static entry points into the Zeus platform SDK: ads (forwarded to
 * MyADPlatform), analytics events, remote config and switches, legal pages, store links and
 * payments. Results for rewards, purchases, ratings and ad state go back to Unity through
 * UnitySendMessage to the Sdk or FrameworkInit objects rather than through return values. Every
 * method that touches the SDK or the activity needs TRActivity.g_Activity set and initAresPlatform
 * already run. One shared pay listener handles every purchase, and checkPay sends each order the
 * platform query returns to Unity in the same format as a fresh purchase.
 */
package tr.brisarex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.meta.mpg.battlelib.BattleUtils;
import com.unity3d.player.UnityPlayer;
import com.zeus.ads.api.ZeusAds;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.config.api.ZeusConfig;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.policy.api.OnPrivacyPolicyListener;

import java.util.Iterator;
import java.util.List;

public class TRPlatform {
    private static String TAG = "MyPlatform";

    /**
     * Starts the platform services with the game's activity; TRActivity.onCreate calls it once
     * g_Activity is set.
     */
    public static void initAresPlatform() {
        ZeusPlatform.getInstance().init(TRActivity.g_Activity);
    }


    /** ---------------------------------- AD begin ----------------------------------*/
    public static void FinishWatchVideo() {
        // This message is posted from the UI thread; FinishWatchGift and FinishOffer send theirs
        // on whatever thread calls them.
        TRActivity.g_Activity.runOnUiThread(new Runnable() {
            public void run() {
                UnityPlayer.UnitySendMessage("Sdk", "onFinishWatchVideo", "");
            }
        });
    }
    public static void FinishWatchGift(){
        UnityPlayer.UnitySendMessage("Sdk", "onFinishWatchGift", "");
    }

    public static void FinishOffer(int offerId){
        // The offer id is sent as its decimal string, so 42 becomes "42".
        UnityPlayer.UnitySendMessage("Sdk", "onFinishOffer", offerId + "");
    }
    public static void SetBlockAd( boolean blockAd){
        // The same flag is passed for both SDK arguments, so the two block settings always switch
        // together.
        ZeusAds.getInstance().setBlockAd(blockAd, blockAd);
    }


    public static void ShowVideo(String id, boolean allowCache) {
        MyADPlatform.ShowVideo(id, allowCache);
    }
    public static void ShowInterstitialVideoAd(String id) {
        // Interstitial video requests go down the plain interstitial path with allowCache set to
        // false.
        MyADPlatform.ShowInterstitial(id, false);
    }
    public static void ShowRewardAd(String id){MyADPlatform.ShowRewardAd(id);}

    public static boolean HasInterstitial(String id){
        // The answer is always true, because MyADPlatform does not query the SDK for
        // interstitials.
        return MyADPlatform.HasInterstitial(id);
    }

    public static boolean HasVideo(String id){
        return MyADPlatform.HasVideo(id);
    }

    public static boolean HasNative(String id){
        return MyADPlatform.HasNative(id);
    }

    public static void HideNative(){
        MyADPlatform.HideNative();
    }

    public static void ShowNative(String id, int w, int h, int x, int y){
        MyADPlatform.ShowNative(id,w,h,x,y);
    }

    /**---------------------------------- AD end ----------------------------------*/

    public static void GetAdState() {
        // Replies by message instead of a return value: FrameworkInit.onAdMod receives "1" when
        // the SDK includes ads and "0" otherwise.
        UnityPlayer.UnitySendMessage("FrameworkInit", "onAdMod", MyADPlatform.GetAdsState()? "1" : "0");
    }
    public static void ShowExitDialog() {
        Log.d("===", "Show Exit!");
        ZeusPlatform.getInstance().exitGame();

    }

    public static boolean getSwichState(String switchName) {

        return ZeusPlatform.getInstance().getSwitchState(switchName);
    }

    public static long GetStandardTime() {
        return ZeusPlatform.getInstance().getStandardTime();


    }

    public static void ShowMoreGame() {

        ZeusPlatform.getInstance().leisureGameSubject();
    }

    public static void ShowUserCenter() {
        ZeusPlatform.getInstance().showUserCenter(TRActivity.g_Activity);
    }
    public static void ShowPrivacyPolicy(){
        // Both callbacks are empty, so accepting or refusing here has no effect in this code.
        ZeusPlatform.getInstance().showPrivacyPolicy(TRActivity.g_Activity, new OnPrivacyPolicyListener() {
            @Override
            public void onAccept() {
                // 同意协议回调
            }

            @Override
            public void onRefuse() {
                // 用户拒绝通知
            }
        });
    }


    public static void sendEmailTo() {
        TRActivity.g_Activity.runOnUiThread(new Runnable() {
            public void run() {
                // The send intent carries no recipient, subject or body; the chooser, titled with
                // Chinese for "send email", lets the user pick an app, and it is started on the UI
                // thread through runOnUiThread.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/octet-stream");
                TRActivity.g_Activity.startActivity(Intent.createChooser(intent, "发送邮件"));
            }
        });


    }
    public static void ShowPrivacyPolicyDetail(){
        ZeusPlatform.getInstance().showPrivacyPolicyDetail(TRActivity.g_Activity);
    }

    public static void ShowUserProtocolDetail(){
        ZeusPlatform.getInstance().showUserProtocolDetail(TRActivity.g_Activity);
    }

    public static void ShowChildPrivacyPolicyDetail(){
        ZeusPlatform.getInstance().showChildPrivacyPolicyDetail(TRActivity.g_Activity);
    }

    public static void ShowChildUserProtocolDetail(){
        ZeusPlatform.getInstance().showChildUserProtocolDetail(TRActivity.g_Activity);
    }



    public static void OnCustomEvent(String event){
        // The event name is passed unchanged; GameUiClick and GameUiShow add a prefix, so a uiName
        // of Shop becomes UI_CLICK_Shop or UI_SHOW_Shop.
        ZeusAnalytics.getInstance().customEvent(event);
    }
    public static void GameUiClick(String uiName){
        ZeusAnalytics.getInstance().customEvent("UI_CLICK_" + uiName);
    }
    public static void GameUiShow(String uiName){
        ZeusAnalytics.getInstance().customEvent("UI_SHOW_" + uiName);
    }
    public static void OnLevelFinish(String level){
        ZeusAnalytics.getInstance().onLevelFinish(level);
    }
    public static void OnLevelGiveUp(String level){
        ZeusAnalytics.getInstance().onLevelGiveUp(level);
    }
    public static void OnLevelStart(String level){
        // Level starts are tagged with the fixed category "game"; the other level events pass only
        // the level.
        ZeusAnalytics.getInstance().onLevelStart(level, "game");
    }
    public static void OnLevelFailed(String level){
        ZeusAnalytics.getInstance().onLevelFailed(level);
    }
    public static void OnUnlockLevel(String level){
        ZeusAnalytics.getInstance().onUnlockLevel(level);
    }



    /** ---------------------------------- 查询和支付 begin -------------------------*/
    private static OnPayListener mOnPayListener = new OnPayListener() {
        // This one listener instance serves every PurchaseItem call, so each result is identified
        // only by its PayOrderInfo.
        @Override
        public void onPaySuccess(PayOrderInfo payOrderInfo) {
            Log.d(TAG, "onPaySuccess: " + payOrderInfo);
            // Unity receives "0," followed by the product id, for example "0,gem_1"; checkPay
            // sends the same format.
            UnityPlayer.UnitySendMessage("Sdk", "onPurchaseItemComplete", "0," + payOrderInfo.getProductId());
            // The order is confirmed to the platform only after Unity has been notified.
            ZeusPlatform.getInstance().gameReceivePaySuccess(payOrderInfo);
        }

        @Override
        public void onPayFailed(int code, String msg) {
            Log.e(TAG, "onPayFailed: code=" + code + ",msg=" + msg);

            // Failure and cancel only show a toast (Chinese for "payment failed" and "payment
            // cancelled"); Unity receives no message for either case.
            Toast.makeText(TRActivity.g_Activity, "支付失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPayCancel() {
            Log.d(TAG, "onPayCancel: ");
            Toast.makeText(TRActivity.g_Activity, "支付取消", Toast.LENGTH_LONG).show();

        }
    };

    public static void checkPay() {
        ZeusPlatform.getInstance().queryPayOrderInfo(new OnQueryPayOrderListener() {
            @Override
            public void onQuerySuccess(List<PayOrderInfo> list) {
                // Each returned order is sent to Unity as "0,productId", the same as onPaySuccess,
                // so Unity grants it the same way; an empty list sends nothing.
                Iterator<PayOrderInfo> iterator = list.iterator();
                while (iterator.hasNext()) {
                    UnityPlayer.UnitySendMessage("Sdk", "onPurchaseItemComplete", "0," + iterator.next().getProductId());
                }
            }

            @Override
            public void onQueryFailed(int code, String msg) {
            }
        });
    }



    public static void PurchaseItem(String json) {
        Log.d(TAG, "Pay jsonData:" + json);
        // Only a null string is checked before parsing.
        if (json == null) {
            return;
        }
        JSONObject jsonObject = JSONObject.parseObject(json);
        PayParams params = new PayParams();
        // The fields read are iapPriceCN (an integer price), iapProductId, iapName and
        // iapInforKey, which fills the description; for example
        // {"iapPriceCN":6,"iapProductId":"gem_1","iapName":"Gems","iapInforKey":"gem_desc"}.
        params.setPrice(jsonObject.getInteger("iapPriceCN"));
        params.setProductId(jsonObject.getString("iapProductId"));
        params.setProductName(jsonObject.getString("iapName"));
        params.setProductDesc(jsonObject.getString("iapInforKey"));
        ZeusPlatform.getInstance().pay(TRActivity.g_Activity, params, mOnPayListener);
    }
    /** ---------------------------------- 查询和支付 end -------------------------*/

    public static void ShowInterstitial(String id, boolean allowCache) {
        MyADPlatform.ShowInterstitial(id, allowCache);
    }

    /** ---------------------------------- config begin -------------------------*/
    public static String GetChannel(){
        return ZeusPlatform.getInstance().getChannelName();
    }
    public static void SetPlayingGame(boolean playingGame) {
        ZeusPlatform.getInstance().setPlayingGame(playingGame);
    }

    public static int GetZeusRemoteConfigInt(String key){
        return ZeusConfig.getInstance().getInt(key);
    }

    public static String GetZeusRemoteConfigString(String key){
        return ZeusConfig.getInstance().getString(key);
    }



    public static String getPackageName() {
        return TRActivity.g_Activity.getPackageName();
    }

    public static void GotoMarket(final boolean setting) {
        // gotoMarket runs on the UI thread; setting is final so that the callback can read it
        // later.
        TRActivity.g_Activity.runOnUiThread(new Runnable() {
            public void run() {
        ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
            @Override
            public void onReward(String s) {

                Log.e(TAG, "GotoMarket: isSetting=" + setting );
                // 仅在非设置入口时发放评分奖励
                if (!setting){
                    // The reward message carries an empty payload.
                    UnityPlayer.UnitySendMessage("Sdk", "rateRewarde", "");
                }
            }
        });
            }
        });
    }



    public static void callTel(){

        ZeusPlatform.getInstance().callPhone("0000-00000000");

    }

    public static void ShowRate()
    {
        TRActivity.g_Activity.runOnUiThread(new Runnable() {
            public void run() {
        // Tries the store app's market: URI first; if no activity can handle it, it opens the web
        // store page for the same package name.
        try {
            TRActivity.g_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + TRPlatform.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            TRActivity.g_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + TRPlatform.getPackageName())));
        }
            }
        });
    }

    public static void sendGamingInfo(int step, String name){
        // Reports through ZeusPlatform, while sendGamingInfoWeek sends the same step and name
        // through BattleUtils instead.
        ZeusPlatform.getInstance().sendGameInfo(step, name);
    }
    public static void sendGamingInfoWeek(int step, String name){

        BattleUtils.sendGamingInfo(step, name);
    }
}
