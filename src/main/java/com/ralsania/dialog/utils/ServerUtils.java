package com.ralsania.dialog.utils;

import android.content.Context;

import com.ralsania.dialog.cache.AppCache;

public class ServerUtils {

    public static String getRawServerUrl(){
        return "https://config.example/";
    }

    public static String getServerUrl(Context context) {
        return "https://"+AppCache.getDialogDomain(context)+"/";
    }
}
