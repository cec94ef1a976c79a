/*
 * A key-value store over one private SharedPreferences file shared by all keys. Each call opens
 * the file through ZeusSDK's Application, so nothing works before ZeusSDK.init. Absent keys read
 * as false or as empty text.
 */
package com.zeus.core.impl.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.impl.ZeusSDK;

/**
 * The SDK's small key-value store, kept in the app's shared preferences.
 */
public class ZeusStorageManager {
    private static final ZeusStorageManager INSTANCE = new ZeusStorageManager();

    public static ZeusStorageManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ZeusSDK.getInstance().getApplication().getSharedPreferences("zeus_storage", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
