/*
 * Typed wrappers over the app's default SharedPreferences. Each put writes one key through an
 * editor with apply, each get reads one key with a default from the caller, and removeValue
 * deletes a key. Every call looks up the preferences again from the given Context, so this class
 * keeps no instance of its own.
 */
package com.braveno.app.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 读写应用默认的 SharedPreferences。App 的 saveString/getString 用的是同一份，
 * 所以两边按同一个键（如 select_hm_city22、select_village）读写的是同一个值。
 */
public class SharedPrefsUtil {

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putValue(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after a put already sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void putValue(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).apply();
    }

    public static void putValue(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * SharedPreferences throws ClassCastException when a key is read with a different type than it
     * was stored with, so a key must be written and read through the same overload.
     */
    public static String getValue(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static int getValue(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static float getValue(Context context, String key, float defValue) {
        return getPrefs(context).getFloat(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void removeValue(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }
}
