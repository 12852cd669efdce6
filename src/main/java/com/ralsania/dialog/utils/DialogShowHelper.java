package com.ralsania.dialog.utils;

import android.content.Context;

import com.ralsania.dialog.Mode2Dialog;
import com.ralsania.dialog.bean.DialogConfig;

/**
 * Shows a Mode2Dialog for a config, recorded as MODE2 in DialogManager's set as DialogManager does.
 */
public class DialogShowHelper {
    public void showMode2Dialog(Context context, DialogConfig dialogConfig) {
        Mode2Dialog dialog = new Mode2Dialog(context, dialogConfig);
        DialogManager.newInstance().getDialogShow().add(DialogType.MODE2);
        dialog.show();
    }
}
