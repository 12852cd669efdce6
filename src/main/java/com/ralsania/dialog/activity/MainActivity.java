/*
 * Demo screen with five buttons. Four of them each open one activity that shows a share dialog
 * variant, in portrait or horizontal form. The fifth, the request button, calls Starter.start with
 * this activity. On Android M and later, onCreate also asks for the INTERNET permission at
 * runtime. All clicks go through the single onClick on this class.
 */
package com.ralsania.dialog.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralsania.dialog.R;
import com.ralsania.dialog.Starter;

public class MainActivity extends Activity implements View.OnClickListener {
    private Button btn_request;
    private Button btn_ui1;
    private Button btn_ui1_horizontal;
    private Button btn_ui2;
    private Button btn_ui2_horizontal;

    /**
     * Views must be looked up after setContentView, which is why onCreate calls this only after
     * setting the layout. Otherwise findViewById would return null and setOnClickListener would
     * throw.
     */
    private void init() {
        btn_request = findViewById(R.id.Button_request);
        btn_ui1 = findViewById(R.id.Button_dialog_ui_1);
        btn_ui1_horizontal = findViewById(R.id.Button_dialog_ui_1_horizontal);
        btn_ui2 = findViewById(R.id.Button_dialog_ui_2);
        btn_ui2_horizontal = findViewById(R.id.Button_dialog_ui_2_horizontal);

        btn_request.setOnClickListener(this);
        btn_ui1.setOnClickListener(this);
        btn_ui1_horizontal.setOnClickListener(this);
        btn_ui2.setOnClickListener(this);
        btn_ui2_horizontal.setOnClickListener(this);
        findViewById(R.id.floatWeb).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();

        // requestPermissions exists only from API 23, so older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.INTERNET}, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Any id without a case, such as floatWeb, falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.Button_dialog_ui_1:
                Intent intent = new Intent(MainActivity.this, UI1Activity.class);
                startActivity(intent);
                break;
            case R.id.Button_dialog_ui_1_horizontal:
                Intent intent1 = new Intent(MainActivity.this, UI1HorizontalActivity.class);
                startActivity(intent1);
                break;
            case R.id.Button_dialog_ui_2:
                Intent intent2 = new Intent(MainActivity.this, UI2Activity.class);
                startActivity(intent2);
                break;
            case R.id.Button_dialog_ui_2_horizontal:
                Intent intent3 = new Intent(MainActivity.this, UI2HorizontalActivity.class);
                startActivity(intent3);
                break;
            // Repeated taps are cheap after the first successful domain request, because
            // Starter.start returns at once while its isRequest flag is true.
            case R.id.Button_request://请求
                Starter.start(MainActivity.this);
                break;
        }
    }
}
