/*
 * Activity whose only work is setting one fixed layout resource as its content; no views are bound
 * or filled in.
 */
package com.ralsania.dialog.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralsania.dialog.R;

/**
 * Shows the second share layout.
 */
public class UI2Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bqb_dialog_share_ui_2);
    }
}
