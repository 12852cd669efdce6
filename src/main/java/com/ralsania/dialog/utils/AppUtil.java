package com.ralsania.dialog.utils;

import android.content.Context;

public class AppUtil {
    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        // Falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
