/*
 * Starts the remote dialog flow for an activity. It first sets up window monitoring and the dialog
 * manager, then asks Request for a domain, and after that fetches the dialog configuration. The
 * configuration is handed to WindowHelper and then to DialogManager. The static flag isRequest is
 * the only state shared between calls.
 */
package com.ralsania.dialog;

import android.app.Activity;
import android.util.Log;

import com.ralsania.dialog.bean.DialogConfig;
import com.ralsania.dialog.utils.DialogManager;
import com.ralsania.dialog.utils.LogUtil;
import com.ralsania.dialog.utils.Request;
import com.ralsania.dialog.utils.WindowHelper;

public class Starter {
    /**
     * This flag is set only when the first domain request succeeds. The retry callbacks leave it
     * false, so a later call to start runs the whole sequence again.
     */
    public static boolean isRequest = false;

    /**
     * This returns at once after an earlier domain request has succeeded. Otherwise it registers
     * the activity with WindowHelper and DialogManager before any network call, so both are ready
     * by the time a configuration arrives.
     */
    public static void start(final Activity activity) {
        if (isRequest) {
            return;
        }
        LogUtil.d("start,activity:" + activity);
        WindowHelper.newInstance().monitorActivity(activity);
        DialogManager.newInstance().init(activity);

        Request.getDomain(activity, new Request.RequestDomainResultListener() {
            @Override
            public void onSuccess() {
                isRequest = true;
                startDialog(activity);
            }

            @Override
            public void onFailure() {
                // A failed domain request is retried once. Success and failure of the retry both
                // go on to startDialog, so the configuration is fetched either way.
                Request.retryGetDomain(activity, new Request.RequestDomainResultListener() {
                    @Override
                    public void onSuccess() {
                        startDialog(activity);
                    }

                    @Override
                    public void onFailure() {
                        startDialog(activity);
                    }
                });
            }
        });

    }

    private static void startDialog(final Activity activity) {
        // The stats post with code 8001 is sent before the configuration request on every pass.
        Request.postStats(activity, 8001);
        Request.getDialogConfig(activity, new Request.RequestResultListener() {
            @Override
            public void onSuccess(DialogConfig dialogConfig) {
                // WindowHelper gets the configuration before DialogManager acts on it. If the
                // request fails, this only logs and nothing is shown.
                WindowHelper.newInstance().updateConfig(dialogConfig);
                DialogManager.newInstance().onGetDialogConfig(activity, dialogConfig);
            }

            @Override
            public void onFailure() {
                Log.d("", "onFailure: ");
            }
        });
    }
}
