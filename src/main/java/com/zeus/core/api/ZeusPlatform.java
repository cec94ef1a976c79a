/*
 * Gives the game its platform calls on top of ZeusSDK's config and storage. Dialogs and intents
 * are posted to the UI thread, so callers may be on any thread. The activity given to init serves
 * exitGame, the market, the dialer and the more-games page, so init must come first. Paid orders
 * are kept as a JSON array in storage: pay appends one, queryPayOrderInfo reads them all, and
 * gameReceivePaySuccess removes one. Custom and pay events go to ZeusAnalytics.
 */
package com.zeus.core.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.billing.BillingServer;
import com.zeus.policy.api.OnPrivacyPolicyListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The platform services the game calls: its screens (exit, user center, privacy), pay, switches,
 * the market, the dialer and the more-games page.
 */
public class ZeusPlatform {
    private static final String TAG = ZeusPlatform.class.getName();
    /**
     * Storage key of the player id made on first use.
     */
    private static final String USER_ID_KEY = "zeus_user_id";
    /**
     * Storage key of the JSON array of paid orders the game has not yet received.
     */
    private static final String PAID_ORDERS_KEY = "zeus_paid_orders";
    /**
     * Pay platform name sent with the start-pay and purchase events.
     */
    private static final String PAY_PLAT = "zeus";
    private static final ZeusPlatform INSTANCE = new ZeusPlatform();

    private Activity mActivity;

    public static ZeusPlatform getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    private void showDialog(final Activity activity, final String title, final String message, final String positive,
                            final DialogInterface.OnClickListener onPositive, final String negative,
                            final DialogInterface.OnClickListener onNegative) {
        // Posting to the UI thread lets pay and policy callbacks from other threads open dialogs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                        .setCancelable(false).setPositiveButton(positive, onPositive);
                // A null negative text gives a dialog with a single button.
                if (negative != null) {
                    builder.setNegativeButton(negative, onNegative);
                }
                builder.show();
            }
        });
    }

    private void startActivity(final Intent intent) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Asks the player to confirm; confirming finishes the game's activity.
     */
    public void exitGame() {
        showDialog(mActivity, "退出游戏", "确定要退出游戏吗？", "退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the cancel button leaves the game running.
                mActivity.finish();
            }
        }, "取消", null);
    }

    public boolean getSwitchState(String switchName) {
        JSONObject switches = ZeusSDK.getInstance().getConfig().optJSONObject("switches");
        // A missing "switches" section or key gives false; for {"switches":{"ads":true}}, "ads"
        // gives true and "pay" false.
        return switches != null && switches.optBoolean(switchName);
    }

    /**
     * The time in milliseconds since the epoch.
     */
    public long getStandardTime() {
        return System.currentTimeMillis();
    }

    public String getChannelName() {
        return ZeusSDK.getInstance().getChannelName();
    }

    /**
     * Opens the more-games page the SDK config names.
     */
    public void leisureGameSubject() {
        // A missing "moreGamesUrl" gives "".
        String url = ZeusSDK.getInstance().getConfig().optString("moreGamesUrl");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens this game's page in the market; the callback is rewarded when the game comes back to
     * the front.
     */
    public void gotoMarket(final OnRewardCallback callback) {
        // Registered before the market opens, so the first onResume after this call rewards the
        // callback once and removes the listener; dispatch iterates a copy, so that removal is
        // allowed.
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onResume() {
                ActivityLifecycleManager.getInstance().removeActivityLifecycleListener(this);
                callback.onReward("market");
            }
        });
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName())));
    }

    public void callPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the player places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public void setPlayingGame(boolean playingGame) {
        // For example true gives the event "playing_game_true".
        ZeusAnalytics.getInstance().customEvent("playing_game_" + playingGame);
    }

    public void sendGameInfo(int step, String name) {
        // For example step 2 and name "intro" give "game_info_2_intro".
        ZeusAnalytics.getInstance().customEvent("game_info_" + step + "_" + name);
    }

    /**
     * The player's id on this device, made on first use.
     */
    private String getUserId() {
        String userId = ZeusStorageManager.getInstance().getString(USER_ID_KEY);
        // isEmpty is true for both null and "", so a missing id is made once, saved, and then
        // returned on every later call.
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString();
            ZeusStorageManager.getInstance().saveString(USER_ID_KEY, userId);
        }
        return userId;
    }

    public void showUserCenter(Activity activity) {
        showDialog(activity, "用户中心", "ID：" + getUserId() + "\n渠道：" + getChannelName(), "确定", null, null, null);
    }

    /**
     * Shows the policy and asks for agreement, unless it was agreed before; agreeing is stored and
     * starts what waits for it.
     */
    public void showPrivacyPolicy(Activity activity, final OnPrivacyPolicyListener listener) {
        // Agreement found from before: onAccept runs at once and no dialog shows.
        if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
            listener.onAccept();
            return;
        }
        showDialog(activity, "隐私政策", ZeusSDK.readAsset(activity, "privacy_policy.txt"), "同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored before onAccept, so code run by the listener already sees the policy
                // agreed; refusing stores nothing, and the dialog returns on the next call.
                ZeusSDK.getInstance().agreePrivacyPolicy();
                listener.onAccept();
            }
        }, "拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onRefuse();
            }
        });
    }

    private void showText(Activity activity, String title, String asset) {
        showDialog(activity, title, ZeusSDK.readAsset(activity, asset), "关闭", null, null, null);
    }

    public void showPrivacyPolicyDetail(Activity activity) {
        showText(activity, "隐私政策", "privacy_policy.txt");
    }

    public void showUserProtocolDetail(Activity activity) {
        showText(activity, "用户协议", "user_protocol.txt");
    }

    public void showChildPrivacyPolicyDetail(Activity activity) {
        showText(activity, "儿童隐私保护指引", "child_privacy_policy.txt");
    }

    public void showChildUserProtocolDetail(Activity activity) {
        showText(activity, "儿童用户协议", "child_user_protocol.txt");
    }

    /**
     * Makes an order and asks the billing server; a paid order is kept for queryPayOrderInfo until
     * the game reports it received.
     */
    public void pay(Activity activity, PayParams params, OnPayListener listener) {
        // Checked before any order or event: an empty product id or a price of zero or below fails
        // with -1.
        if (TextUtils.isEmpty(params.getProductId()) || params.getPrice() <= 0) {
            listener.onPayFailed(-1, "pay params need a product id and a price");
            return;
        }
        PayOrderInfo order = new PayOrderInfo(UUID.randomUUID().toString(), params.getProductId(), params.getPrice());
        // Start-pay is reported with currency "CNY" before billing, so it is sent even for orders
        // that then fail.
        ZeusAnalytics.getInstance().onStartPay(order.getOrderId(), PAY_PLAT, "CNY", params.getPrice());
        // A refused payment fails with -2, and the order is neither stored nor reported as
        // purchased.
        if (!BillingServer.pay(order.getOrderId(), params.getPrice())) {
            listener.onPayFailed(-2, "order " + order.getOrderId() + " is not paid");
            return;
        }
        JSONArray paid = paidOrders();
        try {
            paid.put(new JSONObject().put("orderId", order.getOrderId()).put("productId", order.getProductId())
                    .put("price", order.getPrice()));
        } catch (JSONException e) {
            LogUtils.e(TAG, "[order not kept] " + e);
        }
        // The order is saved before onPurchase and onPaySuccess, so queryPayOrderInfo returns it
        // even if the game never handles the success callback.
        ZeusStorageManager.getInstance().saveString(PAID_ORDERS_KEY, paid.toString());
        ZeusAnalytics.getInstance().onPurchase(order.getOrderId(), PAY_PLAT, "CNY", params.getPrice());
        listener.onPaySuccess(order);
    }

    /**
     * The paid orders the game has not yet received, kept in storage so they outlive the process.
     */
    private JSONArray paidOrders() {
        try {
            // Stored text that does not parse as a JSON array gives an empty list.
            return new JSONArray(ZeusStorageManager.getInstance().getString(PAID_ORDERS_KEY));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        List<PayOrderInfo> orders = new ArrayList<>();
        JSONArray paid = paidOrders();
        for (int i = 0; i < paid.length(); i++) {
            JSONObject order = paid.optJSONObject(i);
            // Price is read back as an int, and a missing field gives "" or 0.
            orders.add(new PayOrderInfo(order.optString("orderId"), order.optString("productId"), order.optInt("price")));
        }
        // Always succeeds, with an empty list when no order waits.
        listener.onQuerySuccess(orders);
    }

    public void gameReceivePaySuccess(PayOrderInfo order) {
        JSONArray paid = paidOrders();
        for (int i = 0; i < paid.length(); i++) {
            // Matches by order id and removes only the first match; an unknown id leaves the list
            // as it was.
            if (order.getOrderId().equals(paid.optJSONObject(i).optString("orderId"))) {
                paid.remove(i);
                break;
            }
        }
        // Saved even when nothing was removed, which rewrites the same list.
        ZeusStorageManager.getInstance().saveString(PAID_ORDERS_KEY, paid.toString());
    }
}
