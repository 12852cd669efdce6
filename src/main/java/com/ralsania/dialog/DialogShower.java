/*
 * Stores a DialogConfig and a DialogContent passed to its constructor in private fields, and
 * nothing shown here reads them.
 */
package com.ralsania.dialog;

import com.ralsania.dialog.bean.DialogConfig;
import com.ralsania.dialog.bean.dialog.DialogContent;

public class DialogShower {
    private DialogConfig dialogConfig;
    private DialogContent dialogContent;

    public DialogShower(DialogConfig dialogConfig, DialogContent dialogContent) {
        this.dialogConfig = dialogConfig;
        this.dialogContent = dialogContent;
    }
}
