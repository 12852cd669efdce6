package com.ralsania.dialog.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message with an OK button.
 */
public class alert {
    public alert(Context context, String message) {
        // Shows from the constructor; the button has no listener and only closes.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }
}
