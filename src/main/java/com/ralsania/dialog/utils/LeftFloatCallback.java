/*
 * This callback interface carries two events: a single tap and a leftward scroll.
 */
package com.ralsania.dialog.utils;

public interface LeftFloatCallback {
    void onSingleTap();

    void onLeftScroll();
}
