/*
 * Reports whether the current configuration is landscape; any other orientation value gives false.
 */
package com.ralsania.dialog.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {
    public static boolean isScreenLandSpace(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
