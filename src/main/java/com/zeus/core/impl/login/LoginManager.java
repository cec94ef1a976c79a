/*
 * Holds process-wide login state in static fields and routes each login entry point to one path:
 * auto login, third-party login through LoginHelper, channel login through UserSessionManager, the
 * phone login dialog, or a token refresh. login() is the common gate. It records the bind and
 * switch flags, checks network and privacy consent, and stores the caller callback in
 * authCallback. It uses loginInProgress to drop overlapping requests. onLoginSuccess and
 * onLoginFailed update the cached token and ids, persist the result, and report analytics. The
 * getters lazily refill userId, userName, loginId and displayName from the stored LoginInfo when
 * their cached value is empty or not positive.
 */
package com.zeus.core.impl.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.impl.internal.Analytics;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusEventManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.internal.api.LoginApi;
import com.zeus.core.impl.internal.event.AuthEventDispatcher;
import com.zeus.core.impl.internal.login.entity.LoginAccount;
import com.zeus.core.impl.internal.login.entity.LoginInfo;
import com.zeus.core.impl.internal.login.entity.LoginType;
import com.zeus.core.impl.internal.session.SessionReporter;
import com.zeus.core.impl.internal.statistics.auth.LoginStatistics;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.indulgence.impl.internal.IndulgenceManager;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.internal.PayConfig;
import com.zeus.policy.impl.internal.PrivacyPolicy;
import com.zeus.user.api.entity.UserInfo;
import com.zeus.user.impl.UserLogger;
import com.zeus.user.impl.internal.UserSessionManager;
import com.zeus.user.impl.internal.auth.UserAuthState;
import com.zeus.user.impl.internal.data.UserDataManager;
import com.zeus.user.impl.internal.ui.PhoneLoginDialog;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    static final String LOG_TAG = LoginManager.class.getName();

    static boolean authFlag = false;
    /**
     * Set when a login starts and cleared by onLoginSuccess or onLoginFailed. While it is true,
     * login and loginWithChannel return without calling anyone back.
     */
    static boolean loginInProgress = false;
    /**
     * Overwritten by every login call, and read later by startPhoneLogin and the phone dialog.
     */
    static boolean bindAccount = false;
    static boolean switchAccount = false;
    static boolean activityResumed = false;
    /**
     * Replaced only by non-null callbacks, so a call that passes null keeps the callback
     * registered earlier.
     */
    static Callback<UserInfo> authCallback = null;
    private static boolean authorized = false;
    private static boolean dependableUserId = false;
    private static String token;
    /**
     * Zero means unknown; getLoginId and getUserId refill these from loginInfo when they are not
     * positive.
     */
    private static long loginId = 0;
    private static LoginInfo loginInfo = null;
    private static String userName = "";
    private static long userId = 0;
    private static String displayName;

    /**
     * Without an in-memory token, this falls back to the cached user id from LoginHelper, so the
     * value returned is not always a token.
     */
    public static String getCachedToken(Context context) {
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        return LoginHelper.getCachedUserId(context);
    }

    /**
     * 手机登录
     */
    public static void startPhoneLogin(Activity activity) {
        activityResumed = true;
        // 是否需要绑定账号
        long accountId = 0;
        // The account to bind is only looked up when binding is requested and the stored login
        // type is not already PHONE; in every other case, or when the id is missing, the dialog
        // gets 0.
        if (bindAccount && !LoginType.PHONE.equals(LoginStorage.getLoginType(ZeusSDK.getInstance().getContext()))) {
            final LoginInfo loginInfo = LoginStorage.getCurrentLoginInfo(activity);
            if (loginInfo != null) {
                // The account's user id takes precedence; the login id is used only when the login
                // info carries no account.
                final LoginAccount account = loginInfo.getAccount();
                if (account != null) {
                    accountId = account.getUserId() != null ? account.getUserId() : 0;
                } else {
                    accountId = loginInfo.getLoginId() != null ? loginInfo.getLoginId() : 0;
                }
            }
        }
        // 显示登录对话框
        showPhoneLoginDialog(activity, accountId);
    }

    /**
     * Reports the dialog's analytics events, then opens it with the account id (0 when there is
     * nothing to bind) and the current bind and switch flags. The dialog's result goes to
     * PhoneLoginCallback.
     */
    private static void showPhoneLoginDialog(Activity activity, long id) {
        LogUtils.d(LOG_TAG, "[start phone login] ");
        final LoginEvent event = new LoginEvent();
        event.setUserId("");
        event.setEvent("channel_login");
        Analytics.getInstance().reportLoginEvent(event);
        Analytics.getInstance().reportEvent("phone_login_show");
        new PhoneLoginDialog(activity, id, bindAccount, switchAccount).setCallback(new PhoneLoginCallback(activity)).show();
    }

    /**
     * Refreshes every cached field from the new login info before notifying listeners. For
     * example, with no account and login id 42, userId becomes 42 and userName becomes an empty
     * string.
     */
    public static void onLoginSuccess(LoginInfo loginInfo, boolean dependableUserId, boolean autoRefresh) {
        Context context = ZeusSDK.getInstance().getContext();
        authorized = true;
        loginInProgress = false;
        LoginManager.loginInfo = loginInfo;
        LoginManager.dependableUserId = dependableUserId;
        token = loginInfo.getToken();
        loginId = loginInfo.getLoginId() != null ? loginInfo.getLoginId() : 0;
        if (loginInfo.getAccount() != null) {
            userId = loginInfo.getAccount().getUserId() != null ? loginInfo.getAccount().getUserId() : 0;
            userName = loginInfo.getAccount().getUserName() != null ? loginInfo.getAccount().getUserName() : "";
        } else {
            userId = loginId;
            userName = "";
        }
        if (TextUtils.isEmpty(loginInfo.getNickName())) {
            displayName = loginInfo.getUserName();
        } else {
            displayName = loginInfo.getNickName();
        }
        // Dependable and guest storage are kept exclusive: saving one kind clears the other.
        if (dependableUserId) {
            LoginStorage.saveDependableLoginInfo(context, loginInfo);
            LoginStorage.clearGuestLoginInfo(context);
        } else {
            LoginStorage.saveGuestLoginInfo(context, loginInfo);
            LoginStorage.clearDependableLoginInfo(context);
        }
        onAuthSuccessNotify();
        final UserInfo userInfo = new UserInfo();
        if (loginInfo.getAccount() != null) {
            userInfo.setUserId(String.valueOf(loginInfo.getAccount().getUserId()));
        } else {
            userInfo.setUserId(String.valueOf(loginInfo.getLoginId()));
        }
        final String userName = loginInfo.getNickName();
        userInfo.setUserName(TextUtils.isEmpty(userName) ? loginInfo.getUserName() : userName);
        userInfo.setToken(loginInfo.getToken());
        userInfo.setDependableUserId(dependableUserId);
        // Showing the user info is posted to the main thread, because this method may run on a
        // network callback thread.
        ZeusSDK.getInstance().runOnMainThread(new ShowUserInfoTask(userInfo));
        final LoginEvent event = new LoginEvent();
        event.setUserId(String.valueOf(loginInfo.getLoginId()));
        // autoRefresh wins over dependableUserId: a refreshed token reports refresh_token_success
        // whatever its type. A generic login_success event with the detail always follows.
        event.setEvent(autoRefresh ? "refresh_token_success" : dependableUserId ? "third_login_success" : "auto_login_success");
        Analytics.getInstance().reportLoginEvent(event);

        final LoginEvent event2 = new LoginEvent();
        event2.setUserId(String.valueOf(loginInfo.getLoginId()));
        event2.setEvent("login_success");
        event2.setDetail(loginInfo.getDetail());
        Analytics.getInstance().reportLoginEvent(event2);
        UserDataManager.onLoginSuccess();
    }

    /**
     * Unlike login(), this skips the network and privacy checks. It marks the login in progress
     * itself before starting third login, and a null channel info is ignored silently.
     */
    public static void loginWithChannel(ChannelUserInfo channelUserInfo, Callback<UserInfo> callback) {
        if (loginInProgress) {
            return;
        }
        if (channelUserInfo == null) {
            return;
        }
        loginInProgress = true;
        if (callback != null) {
            authCallback = callback;
        }
        startThirdLogin(channelUserInfo.getChannelUserId(), channelUserInfo.getChannelUserName(), channelUserInfo.getChannelExtraInfo());
    }

    /**
     * Network and privacy failures call back at once and leave authCallback untouched. After those
     * checks the callback is stored before the in-progress test, so a call made during a running
     * login replaces authCallback even though its own request is dropped.
     */
    public static void login(boolean isGuest, boolean bindAccount, boolean switchAccount, final Callback<UserInfo> callback) {
        LogUtils.d(LOG_TAG, "[auth] guestAuth=" + isGuest + ",bindAccount=" + bindAccount + ",switchAccount=" + switchAccount);
        LoginManager.bindAccount = bindAccount;
        LoginManager.switchAccount = switchAccount;
        final Context context = ZeusSDK.getInstance().getContext();
        if (!NetworkUtils.isNetworkAvailable(context) || !NetworkUtils.isNetworkConnected(context)) {
            final String errMsg = "msg=[用户登录失败，网络异常，请连接网络后重试]";
            UserLogger.log(errMsg);
            if (null != callback) {
                callback.onFailed(-4, errMsg);
            }
            return;
        }
        if (!PrivacyPolicy.isAgreed()) {
            final String errMsg = "msg=[用户登录失败，未同意隐私协议，同意隐私协议后重试]";
            UserLogger.log(errMsg);
            if (null != callback) {
                callback.onFailed(-6, errMsg);
            }
            return;
        }
        if (null != callback) {
            authCallback = callback;
        }
        if (loginInProgress) {
            return;
        }
        final LoginEvent event = new LoginEvent();
        event.setUserId("");
        event.setEvent("login");
        Analytics.getInstance().reportLoginEvent(event);
        // Offline games without channel login support, and guest requests, go to auto login;
        // startAutoLogin sets loginInProgress itself.
        if ((ZeusSDK.getInstance().isOfflineGame() && !UserSessionManager.getInstance().supportsChannelLogin()) || isGuest) {
            startAutoLogin();
            return;
        }
        loginInProgress = true;
        final boolean isPhoneLogin = ParamsUtils.getBoolean("is_phone_login");
        // 判断是否缓存有登录信息
        LoginInfo info = LoginStorage.getDependableLoginInfo(context);
        boolean saved = true;
        if (info == null) {
            info = LoginStorage.getGuestLoginInfo(context);
            saved = false;
        }
        final String cacheToken = LoginStorage.getRefreshToken(context);
        // A token refresh is tried only when the pay platform matches a fixed value, cached info
        // and a refresh token exist, and neither bind nor switch was asked for. Otherwise the
        // is_phone_login parameter picks the phone page or channel login.
        if (!TextUtils.equals("chaos", PayConfig.getInstance().getPayPlatform()) || info == null || TextUtils.isEmpty(cacheToken) || bindAccount || switchAccount) {
            if (isPhoneLogin) {
                showLoginPage();
            } else {
                startChannelLogin();
            }
            return;
        }
        LogUtils.d(LOG_TAG, "[start refresh login info] ");
        final LoginEvent event2 = new LoginEvent();
        event2.setUserId("");
        event2.setEvent("refresh_token");
        Analytics.getInstance().reportLoginEvent(event2);
        // The refresh is flagged as a phone login when the stored login type is PHONE.
        LoginApi.refreshToken(cacheToken, LoginType.PHONE.equals(LoginStorage.getLoginType(ZeusSDK.getInstance().getContext())), new RefreshLoginCallback(info, saved, isPhoneLogin));
    }

    /**
     * Clears authorized and loginInProgress, resets indulgence and posts the failure to the main
     * thread. detail holds code and msg as JSON, and stays null if building it fails. The event
     * name is chosen by showLoginPage first, then autoRefresh.
     */
    static void onLoginFailed(int code, String message, boolean autoRefresh, boolean showLoginPage) {
        authorized = false;
        loginInProgress = false;
        resetIndulgence();
        ZeusSDK.getInstance().runOnMainThread(new LoginFailedTask(code, message));
        String detail = null;
        try {
            final JSONObject jo = new JSONObject();
            jo.put("code", code);
            jo.put("msg", message);
            detail = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final LoginEvent event = new LoginEvent();
        event.setUserId("");
        event.setEvent(showLoginPage ? "login_channel_failed" : autoRefresh ? "third_login_failed" : "auto_login_failed");
        Analytics.getInstance().reportLoginEvent(event);
        final LoginEvent event2 = new LoginEvent();
        event2.setUserId("");
        event2.setEvent("login_failed");
        event2.setDetail(detail);
        Analytics.getInstance().reportLoginEvent(event2);
    }

    public static void loginBindAccount(Callback<UserInfo> callback) {
        login(false, true, false, callback);
    }

    /**
     * Does not set loginInProgress; loginWithChannel does that before calling. Results arrive
     * through ThirdLoginCallback.
     */
    static void startThirdLogin(String userId, String userName, String extra) {
        LogUtils.d(LOG_TAG, "[start third login] ");
        final LoginEvent event = new LoginEvent();
        event.setUserId(userId);
        event.setEvent("third_login");
        Analytics.getInstance().reportLoginEvent(event);
        LoginHelper.thirdLogin(ZeusSDK.getInstance().getContext(), userId, userName, extra, new ThirdLoginCallback());
    }

    public static void guestLogin(Callback<UserInfo> callback) {
        login(true, false, false, callback);
    }

    public static void normalLogin(Callback<UserInfo> callback) {
        login(false, false, false, callback);
    }

    /**
     * Changes only the authorized flag; cached ids, token and storage are left as they are.
     */
    public static void setAuth(boolean isAuth) {
        LogUtils.d(LOG_TAG, "[setAuth] " + isAuth);
        authorized = isAuth;
    }

    public static void switchAccountLogin(Callback<UserInfo> callback) {
        login(false, false, true, callback);
    }

    /**
     * Sets loginInProgress without testing it first, so callers decide whether a login may start.
     */
    public static void startAutoLogin() {
        LogUtils.d(LOG_TAG, "[start auto login] ");
        final LoginEvent event = new LoginEvent();
        event.setUserId("");
        event.setEvent("auto_login");
        Analytics.getInstance().reportLoginEvent(event);
        loginInProgress = true;
        LoginHelper.autoLogin(ZeusSDK.getInstance().getContext(), new AutoLoginCallback());
    }

    /**
     * Acts only when not yet authorized, privacy is agreed and this is the main process.
     */
    public static void autoAuthIfNeeded() {
        if (!isAuth() && PrivacyPolicy.isAgreed()) {
            final Context context = ZeusSDK.getInstance().getContext();
            if (AppUtils.isMainProcess(context)) {
                applyDefaultAuth();
            }
        }
    }

    /**
     * Offline games only. It starts a normal login with a null callback, keeping any earlier
     * authCallback, when auth is disabled, when auth is not required, or when stored login info
     * already exists.
     */
    public static void applyDefaultAuth() {
        if (!ZeusSDK.getInstance().isOfflineGame()) {
            return;
        }
        if (!UserAuthState.isAuthEnabled() || !UserAuthState.isAuthRequired() || LoginStorage.getCurrentLoginInfo(ZeusSDK.getInstance().getContext()) != null) {
            LogUtils.d(LOG_TAG, "[defaultAuth] ");
            normalLogin(null);
        }
    }

    /**
     * A non-positive cached id is refilled from the account's user id, or from the login id when
     * there is no account. For example, loginInfo with no account and login id 7 gives 7.
     */
    public static long getUserId() {
        if (userId <= 0) {
            if (loginInfo != null && loginInfo.getAccount() != null) {
                userId = loginInfo.getAccount().getUserId() != null ? loginInfo.getAccount().getUserId() : 0;
            } else {
                userId = getLoginId();
            }
        }
        return userId;
    }

    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            if (loginInfo != null && loginInfo.getAccount() != null) {
                userName = loginInfo.getAccount().getUserName() != null ? loginInfo.getAccount().getUserName() : "";
            }
        }
        return userName;
    }

    public static long getLoginId() {
        if (loginId <= 0 && loginInfo != null) {
            loginId = loginInfo.getLoginId() != null ? loginInfo.getLoginId() : 0;
        }
        return loginId;
    }

    /**
     * Prefers the nickname, falling back to the user name when the nickname is empty; this is the
     * same choice onLoginSuccess makes.
     */
    public static String getDisplayName() {
        if (TextUtils.isEmpty(displayName)) {
            if (loginInfo != null) {
                if (TextUtils.isEmpty(loginInfo.getNickName())) {
                    displayName = loginInfo.getUserName();
                } else {
                    displayName = loginInfo.getNickName();
                }
            }
        }
        return displayName;
    }

    public static void registerLifecycleListener() {
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityListener());
    }

    /**
     * Logs every query, so callers that poll it add a log line per call.
     */
    public static boolean isAuth() {
        LogUtils.d(LOG_TAG, "[isAuth] " + authorized);
        return authorized;
    }

    public static boolean isDependableUserId() {
        LogUtils.d(LOG_TAG, "[isDependableUserId] " + dependableUserId);
        return dependableUserId;
    }

    private static void resetIndulgence() {
        IndulgenceManager.reset();
    }

    /**
     * Notifies the auth dispatcher, statistics, session reporter and event manager (event id 2),
     * then requests permissions on the platform's current activity.
     */
    private static void onAuthSuccessNotify() {
        AuthEventDispatcher.getInstance().onAuthSuccess();
        LoginStatistics.onAuthSuccess();
        SessionReporter.onAuthSuccess();
        ZeusEventManager.getInstance().onEvent(2, "auth success");
        ZeusSDK.getInstance().requestPermission(ZeusPlatform.getInstance().getActivity(), new PermissionCallback());
    }

    /**
     * Hands off to the channel SDK through UserSessionManager; the result arrives in
     * ChannelLoginCallback.
     */
    static void startChannelLogin() {
        LogUtils.d(LOG_TAG, "[start channel login] ");
        final LoginEvent event = new LoginEvent();
        event.setUserId("");
        event.setEvent("channel_login");
        Analytics.getInstance().reportLoginEvent(event);
        UserSessionManager.getInstance().login(new ChannelLoginCallback());
    }

    /**
     * The login page is shown through a task posted to the main thread.
     */
    static void showLoginPage() {
        ZeusSDK.getInstance().runOnMainThread(new ShowLoginPageTask());
    }
}
