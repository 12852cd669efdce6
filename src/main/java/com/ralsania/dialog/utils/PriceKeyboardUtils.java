/*
 * Hides the soft keyboard for the window that the given EditText is attached to; flags 0 asks for
 * no special hiding behaviour.
 */
package com.ralsania.dialog.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class PriceKeyboardUtils {
    public static void closeSoftKeyboard(EditText editText) {
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
