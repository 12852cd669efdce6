package com.ralsania.dialog.utils;

import android.content.Context;

import com.ralsania.dialog.cache.AppCache;

public class ServerUtils {

    /**
     * The setting dialog.server (a Java system property) points it at another server.
     */
    public static String getRawServerUrl(){
        return System.getProperty("dialog.server", "https://config.example/");
    }

    public static String getServerUrl(Context context) {
        return "https://"+AppCache.getDialogDomain(context)+"/";
    }
}
