/*
 * Static wrappers over SharedPreferences that look the file up by name on every call, so reads see
 * a value only under the same file name and key it was written with. Writes use apply(), which
 * updates memory at once and saves to disk in the background; a read right after a put returns the
 * new value, but a crash soon after can lose the save.
 */
package com.ralsania.dialog.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one key of the SharedPreferences file named by the second argument; missing
 * keys read as 0, false or "".
 */
public class SPUtils {
    private static SharedPreferences sp(Context context, String name) {
        // MODE_PRIVATE restricts the file to this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String name, String key) {
        // A stored 0 and a missing key read the same.
        return sp(context, name).getInt(key, 0);
    }

    public static void putInt(Context context, String name, String key, int value) {
        sp(context, name).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String name, String key) {
        return sp(context, name).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        sp(context, name).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String name, String key) {
        return sp(context, name).getString(key, "");
    }

    /**
     * Passing null removes the key, so a later getString returns "".
     */
    public static void putString(Context context, String name, String key, String value) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String name, String key) {
        return sp(context, name).getLong(key, 0);
    }

    public static void putLong(Context context, String name, String key, long value) {
        sp(context, name).edit().putLong(key, value).apply();
    }
}
