/*
 * Thin wrapper over one private SharedPreferences file, reached through a singleton made on first
 * call. Each call fetches the file from the KK SDK's context, so KKSDK must hold a context before
 * any use.
 */
package com.hzy.tvmao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldeno.sdk.KKSDK;

/**
 * The KK SDK's preferences (file kk_use).
 */
public class DataStoreUtil {

    private static DataStoreUtil instance;

    public static DataStoreUtil i() {
        if (instance == null) {
            instance = new DataStoreUtil();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return KKSDK.getContext().getSharedPreferences("kk_use", Context.MODE_PRIVATE);
    }

    public void remove(String key) {
        // apply writes to memory at once and to disk in the background. A read right after sees
        // the new value, but a crash may lose the write.
        prefs().edit().remove(key).apply();
    }

    public float getFloat(String key, float def) {
        return prefs().getFloat(key, def);
    }

    public void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
