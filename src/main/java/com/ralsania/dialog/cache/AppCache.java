/*
 * Static accessors over one preference file named "conf", reached through SPUtils, for two
 * counters, a first-open flag, a domain string, two tokens and a user tag. The add methods read
 * the current stored value through the matching getter and write the new total back through the
 * matching setter.
 */
package com.ralsania.dialog.cache;

import android.content.Context;

import com.ralsania.dialog.utils.SPUtils;

public class AppCache {
    public static int getShareNum(Context context) {
        return SPUtils.getInt(context, "conf", "share_num");
    }

    public static void setShareNum(Context context, int num) {
        SPUtils.putInt(context, "conf", "share_num", num);
    }

    /**
     * Read, add one, write back: a stored 3 becomes 4.
     */
    public static void addShareNum(Context context) {
        int num = getShareNum(context);
        num++;
        setShareNum(context, num);
    }

    public static int getShowTime(Context context) {
        return SPUtils.getInt(context, "conf", "ShowTime");
    }

    public static void setShowTime(Context context, int num) {
        SPUtils.putInt(context, "conf", "ShowTime", num);
    }

    /**
     * Adds the given amount to the stored value, so a stored 10 with add 5 leaves 15; a negative
     * add lowers it.
     */
    public static void addShowTime(Context context, int add) {
        int num = getShowTime(context);
        num += add;
        setShowTime(context, num);
    }

    /**
     * Returns true only on a call that finds the flag unset, and sets it in that same call, so
     * every later call returns false until something else clears "isFirstOpen".
     */
    public static boolean isFirstOpen(Context context) {
        boolean hasIsFirstOpen = SPUtils.getBoolean(context, "conf", "isFirstOpen");
        if (!hasIsFirstOpen) {
            SPUtils.putBoolean(context, "conf", "isFirstOpen", true);
            return true;
        }
        return false;
    }

    // 获取
    public static String getDialogDomain(Context context) {
        return SPUtils.getString(context, "conf", "DialogDomain");
    }

    public static void setDialogDomain(Context context, String url) {
        SPUtils.putString(context, "conf", "DialogDomain", url);
    }

    public static String getAppToken(Context context) {
        return SPUtils.getString(context, "conf", "apptoken");
    }

    public static void setAppToken(Context context, String token) {
        SPUtils.putString(context, "conf", "apptoken", token);
    }

    public static String getUserToken(Context context) {
        return SPUtils.getString(context, "conf", "usertoken");
    }

    public static void setUserToken(Context context, String token) {
        SPUtils.putString(context, "conf", "usertoken", token);
    }

    public static void setUserTag(Context context, String tag) {
        SPUtils.putString(context, "conf", "user_tag", tag);
    }

    public static String getUserTag(Context context) {
        return SPUtils.getString(context, "conf", "user_tag");
    }

}
