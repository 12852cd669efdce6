/*
 * Debug logging under one fixed tag, so all messages can be filtered together.
 */
package com.ralsania.dialog.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "Dialog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
