/*
 * These are the dialog kinds recorded in DialogManager's shared set of open dialogs.
 */
package com.ralsania.dialog.utils;

public enum DialogType {
    TIME_DELAY, CHECK_PWD, SECOND, UPDATE, DOWN, WEB, MODE1, MODE2
}
