/*
 * Holds the SDK's single shared state: the Application, the config parsed from an asset JSON file,
 * and the callbacks waiting for privacy agreement. init must run first, because storage calls read
 * the Application from here. Before init the config is empty, so the config getters return empty
 * text or false. init also copies the config's boolean switches into ZeusStorageManager.
 * agreePrivacyPolicy stores the agreement there before calling each registered callback.
 */
package com.zeus.core.impl;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zeus.core.impl.base.PersonalizedSwitchListener;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The SDK core: reads the SDK config from assets, keeps the privacy agreement and tells the parts
 * that wait for it, and runs work on the main thread.
 */
public class ZeusSDK {
    private static final String TAG = ZeusSDK.class.getName();
    private static final String CONFIG_FILE = "zeus_sdk_config.json";
    private static final String PRIVACY_POLICY_KEY = "zeus_privacy_policy_agree";
    /**
     * Created eagerly when the class loads; every caller shares this one object and its fields.
     */
    private static final ZeusSDK INSTANCE = new ZeusSDK();

    private Application mApplication;
    /**
     * Starts empty rather than null, so config getters called before init give their defaults
     * instead of failing.
     */
    private JSONObject mConfig = new JSONObject();
    private final List<PrivatePolicyCallback> mPrivatePolicyCallbacks = new ArrayList<>();

    public static ZeusSDK getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Set before any storage write below, because ZeusStorageManager opens its preferences
        // through getApplication.
        mApplication = application;
        // Callbacks added before a repeated init are dropped, so each init starts with no waiters.
        mPrivatePolicyCallbacks.clear();
        try {
            mConfig = new JSONObject(readAsset(application, CONFIG_FILE));
        } catch (Exception e) {
            LogUtils.e(TAG, "[zeus sdk config error] " + e);
            // Reset so a failed init does not keep the config of an earlier init.
            mConfig = new JSONObject();
        }
        // The switches are stored, so the parts that read a stored switch (adguide) find them.
        JSONObject switches = mConfig.optJSONObject("switches");
        if (switches != null) {
            for (Iterator<String> keys = switches.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optBoolean gives false for a value it cannot read as a boolean, so a malformed
                // switch is stored as off.
                ZeusStorageManager.getInstance().saveBoolean(key, switches.optBoolean(key));
            }
        }
        LogUtils.d(TAG, "[zeus sdk init] channel=" + getChannelName());
    }

    /**
     * The text of a file in assets, or "" (logged) when it cannot be read.
     */
    public static String readAsset(Context context, String name) {
        // try-with-resources closes the stream on every path, including a failed read.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at end of stream. Bytes are decoded only after all are
            // collected, so a UTF-8 character split across two buffers still decodes whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e(TAG, "[asset not read] " + name + " " + e);
            return "";
        }
    }

    /**
     * Creates a plug-in named in the config, or null (logged) when the class cannot be made.
     */
    public static Object newInstance(String className) {
        try {
            // Needs a no-argument constructor; a missing class, an inaccessible constructor or one
            // that throws all end in the catch, so callers must check for null before casting.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LogUtils.e(TAG, "[plugin not found] " + className + " " + e);
            return null;
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public JSONObject getConfig() {
        return mConfig;
    }

    public String getChannelName() {
        // optString gives empty text when the key is absent; the boolean getters below likewise
        // read an absent key as false.
        return mConfig.optString("channel");
    }

    public String getChannelNameTag() {
        return mConfig.optString("channelTag");
    }

    public boolean isDebugMode() {
        return mConfig.optBoolean("debug");
    }

    public boolean isLandscapeGame() {
        return mConfig.optBoolean("landscape");
    }

    public boolean isAgreePrivacyPolicy() {
        // Persisted in shared preferences, so agreement survives restarts; false until
        // agreePrivacyPolicy runs.
        return ZeusStorageManager.getInstance().getBoolean(PRIVACY_POLICY_KEY);
    }

    /**
     * Stores the agreement, then tells every waiting part.
     */
    public void agreePrivacyPolicy() {
        // Stored before notifying, so a callback that checks isAgreePrivacyPolicy already sees
        // true.
        ZeusStorageManager.getInstance().saveBoolean(PRIVACY_POLICY_KEY, true);
        // Iterates a copy, so a callback that registers another callback does not break the loop
        // with a ConcurrentModificationException; one added during the loop is not called this
        // time.
        for (PrivatePolicyCallback callback : new ArrayList<>(mPrivatePolicyCallbacks)) {
            callback.onPrivacyPolicyAgree();
        }
    }

    public void addPrivatePolicyCallback(PrivatePolicyCallback callback) {
        // Only stores the callback: one added after agreement is not called for the agreement
        // already given.
        mPrivatePolicyCallbacks.add(callback);
    }

    public void addPersonalizedSwitchListener(PersonalizedSwitchListener listener) {
        // The listener is called at once and not kept; a missing key counts as personalized
        // (true).
        listener.personalizedSwitch(mConfig.optBoolean("personalized", true));
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        // Always posts, even with zero delay, so the runnable runs on a later main-loop turn,
        // never inline.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
