/*
 * Builds third-party and automatic login requests, stamps them with the app signature, app key and
 * id, and channel taken from SdkConfig, then sends a checksum of the serialized request through
 * LoginApi. The two public entry points, thirdLogin and autoLogin, check their preconditions
 * first. Each failure is logged and reported to the optional callback as a code and message rather
 * than thrown. Only when every check passes does sendLogin run, and the server reply is handed to
 * LoginResponseCallback together with the request and caller callback. The static cachedUserId is
 * shared within the package and is filled lazily from LoginStorage.
 */
package com.zeus.core.impl.login;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.core.impl.internal.api.LoginApi;
import com.zeus.core.impl.internal.config.SdkConfig;
import com.zeus.core.impl.internal.login.entity.LoginInfo;
import com.zeus.core.impl.internal.login.entity.LoginRequest;
import com.zeus.core.impl.internal.login.entity.LoginType;
import com.zeus.core.impl.internal.login.entity.ThirdPartyInfo;
import com.zeus.core.impl.internal.security.Signer;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.core.impl.utils.UUIDUtils;
import com.zeus.log.api.LogUtils;

public class LoginHelper {
    private static final String LOG_TAG = LoginHelper.class.getName();

    /**
     * Package-visible cache; null or empty means not loaded yet, so getCachedUserId goes back to
     * LoginStorage on every call until a non-empty value is found.
     */
    static String cachedUserId;

    /**
     * Returns null when there is no third-party info, or when both the user id and extra are
     * empty, because at least one identifier is required. thirdLogin runs the same test on its
     * arguments before calling, and still handles a null result.
     */
    private static LoginRequest buildThirdRequest(Context context, ThirdPartyInfo thirdPartyInfo, String extra) {
        if (thirdPartyInfo == null || (TextUtils.isEmpty(thirdPartyInfo.getUserId()) && TextUtils.isEmpty(extra))) {
            return null;
        }
        LoginRequest loginRequest = new LoginRequest(LoginType.THIRD);
        loginRequest.setUuid(UUIDUtils.getUUID(context));
        loginRequest.setPassword("");
        loginRequest.setThirdPartyInfo(thirdPartyInfo);
        loginRequest.setExtra(extra);
        return loginRequest;
    }

    /**
     * Used by autoLogin only when LoginStorage has no stored request; the new request carries just
     * the AUTO type, the device UUID and an empty password.
     */
    private static LoginRequest buildAutoRequest(Context context) {
        LoginRequest loginRequest = new LoginRequest(LoginType.AUTO);
        loginRequest.setUuid(UUIDUtils.getUUID(context));
        loginRequest.setPassword("");
        return loginRequest;
    }

    public static String getCachedUserId(Context context) {
        if (TextUtils.isEmpty(cachedUserId)) {
            cachedUserId = LoginStorage.loadCachedUserId(context);
        }
        return cachedUserId;
    }

    /**
     * Fills the shared fields (sign, app key and id, channel) before buildData, because buildData
     * serializes the request as it stands. An empty serialization fails with code 201 and makes no
     * network call.
     */
    private static void sendLogin(Context context, LoginRequest loginRequest, Callback<LoginInfo> callback) {
        loginRequest.setSign(AppUtils.getSign(context));
        String distinctId = SdkConfig.getDistinctAppKey();
        boolean useDistinctId = SdkConfig.isDistinctAppKeyEnabled();
        // The distinct key and id pair is used only when it is enabled and its key is non-empty.
        // For example, enabled with an empty key falls back to the default pair.
        if (!TextUtils.isEmpty(distinctId) && useDistinctId) {
            loginRequest.setAppKey(distinctId);
            loginRequest.setAppId(SdkConfig.getDistinctAppId());
        } else {
            loginRequest.setAppKey(SdkConfig.getAppKey());
            loginRequest.setAppId(SdkConfig.getAppId());
        }
        String channelTag = SdkConfig.getChannel();
        // One channel tag is rewritten to a shorter tag before it is sent; every other channel
        // value passes through unchanged.
        if (TextUtils.equals("huaweihms", channelTag)) {
            channelTag = "huawei";
        }
        loginRequest.setChannel(channelTag);
        String loginStr = loginRequest.buildData();
        if (TextUtils.isEmpty(loginStr)) {
            if (callback != null) {
                callback.onFailed(201, "login data error.");
            }
            return;
        }
        LogUtils.d(LOG_TAG, "[login] " + loginStr);
        // LoginApi receives the checksum of the payload rather than the raw string.
        // LoginResponseCallback keeps the original request and callback so it can finish the flow.
        String checksum = Signer.checksum(loginStr);
        LogUtils.d(LOG_TAG, "[checksum] " + checksum);
        LoginApi.login(checksum, new LoginResponseCallback(context, loginRequest, callback));
    }

    /**
     * Checks run in a fixed order: network availability (-4), then the default app key from
     * SdkConfig (204), then an identifier (202). The first failure ends the call. With a null
     * callback, failures are only logged.
     */
    public static void thirdLogin(Context context, String userId, String userName, String extra, Callback<LoginInfo> callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.e(LOG_TAG, "[third login failed] " + "network is unavailable.");
            if (callback != null) {
                callback.onFailed(-4, "[third login failed] " + "network is unavailable.");
            }
        } else if (TextUtils.isEmpty(SdkConfig.getAppKey())) {
            LogUtils.e(LOG_TAG, "[third login failed] " + "app key is null.");
            if (callback != null) {
                callback.onFailed(204, "[third login failed] " + "app key is null.");
            }
        } else if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(extra)) {
            LogUtils.e(LOG_TAG, "[third login failed] " + "third info is null.");
            if (callback != null) {
                callback.onFailed(202, "[third login failed] " + "third info is null.");
            }
        } else {
            LoginRequest loginRequest = buildThirdRequest(context, new ThirdPartyInfo(userId, userName), extra);
            if (loginRequest != null) {
                sendLogin(context, loginRequest, callback);
            } else {
                LogUtils.e(LOG_TAG, "[third login failed] " + "third info is null.");
                if (callback != null) {
                    callback.onFailed(202, "[third login failed] " + "third info is null.");
                }
            }
        }
    }

    /**
     * Checks network availability and then connectivity, both reported as -4. It then checks the
     * app key (204) and requires an offline game (201). Each failed check returns early.
     */
    public static void autoLogin(Context context, Callback<LoginInfo> callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.e(LOG_TAG, "[auto login failed] " + "network is unavailable.");
            if (callback != null) {
                callback.onFailed(-4, "[auto login failed] " + "network is unavailable.");
            }
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            LogUtils.e(LOG_TAG, "[auto login failed] " + "network is not connect.");
            if (callback != null) {
                callback.onFailed(-4, "[auto login failed] " + "network is not connect.");
            }
            return;
        }
        if (TextUtils.isEmpty(SdkConfig.getAppKey())) {
            LogUtils.e(LOG_TAG, "[auto login failed] " + "app key is null.");
            if (callback != null) {
                callback.onFailed(204, "[auto login failed] " + "app key is null.");
            }
            return;
        }
        // Auto login is for offline games only.
        if (!SdkConfig.isOfflineGame(context)) {
            LogUtils.d(LOG_TAG, "[auto login failed] " + "online game.");
            if (callback != null) {
                callback.onFailed(201, "[auto login failed] " + "online game.");
            }
            return;
        }
        LoginRequest loginRequest = LoginStorage.getLoginRequest(context);
        // A request stored in LoginStorage is reused as is, so the type sent can differ from AUTO.
        // That is why the type is logged next.
        loginRequest = loginRequest != null ? loginRequest : buildAutoRequest(context);
        LogUtils.d(LOG_TAG, "[login type] " + loginRequest.getLoginType());
        sendLogin(context, loginRequest, callback);
    }
}
