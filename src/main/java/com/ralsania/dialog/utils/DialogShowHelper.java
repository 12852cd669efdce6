package com.ralsania.dialog.utils;

import android.content.Context;

import com.ralsania.dialog.bean.DialogConfig;

/**
 * The method body is empty; calling it shows nothing.
 */
public class DialogShowHelper {
    public void showMode2Dialog(Context context, DialogConfig dialogConfig) {

    }
}
