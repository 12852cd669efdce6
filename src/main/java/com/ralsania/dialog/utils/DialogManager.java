/*
 * Decides which notice dialogs to show from a DialogConfig and records each open one in a static
 * set of DialogType, so it can show them again after their host Activity is gone. init registers
 * lifecycle callbacks that track the resumed Activity and run any pending show runnable when an
 * Activity stops. onGetDialogConfig stores the config and builds that one-shot runnable, running
 * it at once if a live Activity exists. The runnable shows a Mode1 or Mode2 dialog, or goes
 * through dialogCheckShow. dialogCheckShow may wait for an accumulated time before
 * showContentDialog runs each content step in a fixed order. The dialogConfig field is set by
 * onGetDialogConfig and the static config field by dialogCheckShow, and different show methods
 * read different ones.
 */
package com.ralsania.dialog.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralsania.dialog.Mode1Dialog;
import com.ralsania.dialog.Mode2Dialog;
import com.ralsania.dialog.ParamRunnable;
import com.ralsania.dialog.bean.DialogConfig;
import com.ralsania.dialog.bean.dialog.CommonDialog;
import com.ralsania.dialog.bean.dialog.DialogContent;
import com.ralsania.dialog.bean.dialog.PackageCheckItem;
import com.ralsania.dialog.bean.dialog.SecondDialog;
import com.ralsania.dialog.bean.dialog.UpdateDialog;
import com.ralsania.dialog.bean.dialog.WebFloatBean;
import com.ralsania.dialog.cache.AppCache;
import com.ralsania.dialog.dialog.CheckPsdDialog;
import com.ralsania.dialog.dialog.WebViewDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class DialogManager {
    /**
     * Set only by dialogCheckShow. resumeDialog and the password, second and update dialogs read
     * it, so resumeDialog does nothing until dialogCheckShow has run once.
     */
    private static DialogConfig config;
    private final String TAG = "DialogManager:";
    Application application;
    Activity currentActivity;// 当前的Activity,
    WeakReference<Activity> containerActivity;// 主Activity 容器
    /**
     * Each show method adds its type and the dialog's button listeners remove it. A non-empty set
     * makes checkResumeDialog try to restore dialogs. Being a set, two open download dialogs share
     * one DOWN entry, so closing either clears it.
     */
    static Set<DialogType> dialogShow = new HashSet<>(); //是否正在 展示 Dialog

    /**
     * Returns the shared static set itself, which callers add to directly.
     */
    public Set<DialogType> getDialogShow() {
        return dialogShow;
    }

    /**
     * Each call registers one more set of callbacks on the Application, and resume tracking starts
     * only after the first call.
     */
    public void init(Activity activity) {
        Log.d(TAG, "init: " + activity);
        application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d(TAG, "onActivityCreated: " + activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(TAG, "onActivityStarted: " + activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(TAG, "onActivityResumed: " + activity);
                // The resumed Activity is the fallback host for every show method given a null
                // context, and the host for restored dialogs.
                currentActivity = activity;
                checkResumeDialog();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(TAG, "onActivityPaused: " + activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d(TAG, "onActivityStopped: " + activity);
                // Cleared only when the stopped Activity is the tracked one, because a newly
                // resumed Activity may already have replaced it before the old one stops.
                if (activity == currentActivity) {
                    currentActivity = null;
                }
                //检查启动Dialog
                if (paramRunnable != null) {
                    paramRunnable.run(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d(TAG, "onActivityDestroyed: " + activity);
            }
        });
    }

    /**
     * volatile makes the double-checked locking in newInstance publish a fully built instance.
     */
    volatile static DialogManager instance;

    private DialogManager() {
    }

    /**
     * The lazy singleton is checked once without the lock and again inside it, so at most one
     * instance is created even with concurrent first calls.
     */
    public static DialogManager newInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Pending one-shot show task. It is null when nothing is pending, after it has run, or when
     * the config's switch is off.
     */
    ParamRunnable<Activity> paramRunnable;

    /**
     * A null, destroyed or finishing Activity all count as unable to host a dialog.
     */
    public static boolean isRecycled(Activity activity) {
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }

    private DialogConfig dialogConfig;

    public void onGetDialogConfig(Activity activity, DialogConfig dialogConfig) {
        this.dialogConfig = dialogConfig;
        // With the switch off, no runnable is created, and any runnable from an earlier config is
        // dropped, since it would read this config.
        if (!dialogConfig.isDialogSwitch()) {
            paramRunnable = null;
            return;
        }
        createDialogShowRunnable();
        // A host is chosen in two steps: the given Activity, then currentActivity. If both are
        // unusable, nothing shows now and the runnable waits for the next onActivityStopped.
        Activity enableActivity = activity;
        if (isRecycled(activity)) {
            enableActivity = currentActivity;
        }
        if (!isRecycled(enableActivity)) {
            if (paramRunnable != null) {
                paramRunnable.run(enableActivity);
            }
        }
    }

    private void createDialogShowRunnable() {
        // The runnable reads the dialogConfig field when it runs, not when it is built, so a later
        // config replaces what it shows.
        paramRunnable = new ParamRunnable<Activity>() {
            @Override
            public void run(Activity activity) {
                // The runnable clears itself before showing anything, so a stop during the show
                // cannot run it a second time.
                paramRunnable = null;
                // The host is stored as the container, so checkResumeDialog restores nothing while
                // this Activity is alive.
                newInstance().saveContainerActivity(activity);
                DialogContent dialogContent = dialogConfig.getDialogContent();
                if (dialogContent.isShareDialogSwitch()) {
                    // UI modes other than 1 and 2 show nothing in this branch.
                    switch (dialogConfig.getDialogUIMode()) {
                        case 2:
                            Mode2Dialog dialog2 = new Mode2Dialog(activity, dialogConfig);
                            newInstance().getDialogShow().add(DialogType.MODE2);
                            dialog2.show();
                            break;
                        case 1:
                            Mode1Dialog dialog1 = new Mode1Dialog(activity, dialogConfig);
                            newInstance().getDialogShow().add(DialogType.MODE1);
                            dialog1.show();
                            break;

                    }
                } else {
                    //其余的Dialog展示
                    newInstance().dialogCheckShow(dialogConfig, activity,true);
                }
            }
        };
    }

    /**
     * Acts only when some dialog is recorded open and the container Activity is gone. Mode dialogs
     * take priority: MODE1, then MODE2, and only then every other recorded type.
     */
    public void checkResumeDialog() {
        if (dialogShow.isEmpty()) return;
        if (containerActivity == null || containerActivity.get() == null || containerActivity.get().isDestroyed() || containerActivity.get().isFinishing()) {
            // Making the current Activity the container stops the next resume from restoring the
            // same dialogs again while it lives.
            saveContainerActivity(currentActivity); //尝试恢复Dialog
            if (dialogShow.contains(DialogType.MODE1)) {
                resumeDialog(DialogType.MODE1);
            } else if (dialogShow.contains(DialogType.MODE2)) {
                resumeDialog(DialogType.MODE2);
            } else {
                // TIME_DELAY has no case in resumeDialog, so a pending timer is neither restarted
                // nor affected here.
                for (DialogType type : dialogShow) {
                    Log.d(TAG, "checkResumeDialog: " + type);
                    resumeDialog(type);
                }
            }
        }
    }

    /**
     * Needs a live currentActivity and a non-null config. Each show call passes null, so the
     * dialog falls back to currentActivity.
     */
    public void resumeDialog(DialogType dialogType) {
        if (currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed()) {
            Log.d(TAG, "resumeDialog: currentActivity,异常" + currentActivity);
            return;
        }
        if (config == null) {
            Log.d(TAG, "resumeDialog: 数据 config 为空");
            return;
        }
        switch (dialogType) {
            case CHECK_PWD:
                showCheckPwdDialog(null);
                break;
            case SECOND:
                showSecondDialog(null);
                break;
            case UPDATE:
                showUpdateDialog(null);
                break;
            case DOWN:
                // The installed packages are checked again, and a download dialog shows for every
                // package still missing. isPackageCheckSwitch is not consulted here.
                for (PackageCheckItem item : config.getDialogContent().getPackageCheck()) {
                    if (!CheckUtils.checkPackage(currentActivity, item.getPackageName())) {
                        showDownDialog(currentActivity, item);
                    }
                }
                break;
            case WEB:
                showWebDialog(null);
                break;
            case MODE1:
                Mode1Dialog dialog1 = new Mode1Dialog(currentActivity, config);
                newInstance().getDialogShow().add(DialogType.MODE1);
                dialog1.show();
                break;
            case MODE2:
                Mode2Dialog dialog2 = new Mode2Dialog(currentActivity, config);
                newInstance().getDialogShow().add(DialogType.MODE2);
                dialog2.show();
                break;
        }
    }

    public void saveContainerActivity(Activity activity) {
        // The weak reference lets a destroyed container be collected. checkResumeDialog treats a
        // cleared reference as a lost container.
        this.containerActivity = new WeakReference<>(activity);
    }

    /**
     * With checkTime false the timer is skipped. Otherwise, when the timer switch is on and the
     * stored time is below the threshold, a background thread adds one per second. For example,
     * threshold 5 and stored 2 gives about three seconds before the dialogs show.
     */
    public void dialogCheckShow(DialogConfig config, Context context,boolean checkTime) {
        this.config = config;
        DialogContent content = config.getDialogContent();
        if(!checkTime){
            showContentDialog(config, context);
            return;
        }
        int timerDialogTime = content.getTimerDialogTime();

        if (content.isTimerDialogSwitch() && AppCache.getShowTime(context) < timerDialogTime) {
            // Marks a pending timer. This entry alone makes checkResumeDialog run, but it restores
            // nothing.
            dialogShow.add(DialogType.TIME_DELAY);
            new Thread() {
                @Override
                public void run() {
                    // The loop leaves only through the return once the threshold is reached.
                    // Exceptions from the sleep or the cache are swallowed and counting goes on.
                    while (true) {
                        try {
                            Thread.sleep(1000);
                            AppCache.addShowTime(context, 1);
                            if (AppCache.getShowTime(context) >= content.getTimerDialogTime()) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogShow.remove(DialogType.TIME_DELAY);
                                        // The Activity may be gone by now: the resumed one then
                                        // hosts the dialogs. With none, the next config shows
                                        // them at once, the stored time being reached.
                                        Context host = isRecycled((Activity) context) ? currentActivity : context;
                                        if (!isRecycled((Activity) host)) showContentDialog(config, host);
                                    }
                                });
                                return;
                            }
                        } catch (Exception exception) {
                        }
                    }
                }
            }.start();
        } else {
            showContentDialog(config, context);
        }
    }

    /**
     * Every enabled step runs, so several dialogs can stack. The clipboard copy repeats on each
     * call, while the app jump and the browser open happen at most once per day by stored
     * timestamp.
     */
    private void showContentDialog(DialogConfig config, Context context) {
        DialogContent content = config.getDialogContent();
        //自动复制
        if (content.getText() != null && content.getText().isEnabled() && content.getText().isCurrentEnable(context)) {
            YinliuUtils.copyTxtToClip(context, content.getText().getText());
        }
        // 跳转到第三方App的时间
        long timeExtra = SPUtils.getLong(context, "conf", "key_extra_app_time");
        if (!TimeUtil.isToday(timeExtra)) {
            if (content.getApp() != null && content.getApp().isEnabled() && content.getApp().isCurrentEnable(context)) {
                // The stamp is written before the jump, so the jump counts for today even if it
                // does not succeed.
                SPUtils.putLong(context, "conf", "key_extra_app_time", System.currentTimeMillis());
                YinliuUtils.jumpToExtraApp(context, content.getApp().getText());
            }
        }

        // 口令
        boolean isCache = SPUtils.getBoolean(context, "conf", "key_check_psd");
        if (!isCache && content.getTask() != null && content.getTask().isEnabled() && content.getTask().isCurrentEnable(context)) {
            showCheckPwdDialog(context);
        }
        // 二次询问
        if (config.isSecondDialogSwitch()) {
            showSecondDialog(context);
        }

        // 强制更新
        if (content.isUpdateDialogSwitch()) {
            showUpdateDialog(context);
        }

        // 下载
        if (content.isPackageCheckSwitch()) {
            // One download dialog shows per missing package.
            for (PackageCheckItem item : content.getPackageCheck()) {
                if (!CheckUtils.checkPackage(context, item.getPackageName())) {
                    showDownDialog(context, item);
                }
            }
        }
        //跳转浏览器
        long timeWeb = SPUtils.getLong(context, "conf", "key_web_url_time");
        if (!TimeUtil.isToday(timeWeb)) {
            if (content.getUrl() != null && content.getUrl().isEnabled() && content.getUrl().isCurrentEnable(context)) {
                SPUtils.putLong(context, "conf", "key_web_url_time", System.currentTimeMillis());
                YinliuUtils.openUrl(context, content.getUrl().getText());
            }
        }
        // webview
        if (hasCount(config, context)) {
            showWebDialog(context);
        }
    }

    /**
     * Gives today's local date as year.month.day, which is compared with the first part of the
     * stored count record.
     */
    private String getToday() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return simpleDateFormat.format(new Date());
    }

    /**
     * The record takes the form "day&count". With cpnum "3" and a record for today with count 2, 2
     * < 3 gives true; a count of 3 gives false. An empty record, a different day, or not exactly
     * two parts gives true. A non-numeric cpnum or count, or a cpnum of 0 or less, gives false.
     */
    private boolean hasCount(DialogConfig dialogConfig, Context context) {
        WebFloatBean cpgg = dialogConfig.getDialogContent().getCpgg();
        if (cpgg == null || !cpgg.isEnabled()) return false;
        String cpnum = cpgg.getCpnum();
        Log.d("====", "hasCount: cpnum=" + cpnum);
        try {
            int count = Integer.parseInt(cpnum);
            if (count <= 0) return false;
            String countRecord = SPUtils.getString(context, "conf", "key_web_dialog_count");
            if (countRecord.isEmpty()) return true;
            String[] split = countRecord.split("&");
            String today = getToday();
            if (split.length != 2) return true;
            if (!TextUtils.equals(split[0], today)) {
                return true;
            }
            int cur = Integer.parseInt(split[1]);
            Log.d("====", "hasCount: cur=" + cur);
            return cur < count;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void showWebDialog(Context context) {
        // The web dialog reads the dialogConfig field, unlike the other dialogs here, which read
        // config.
        WebViewDialog dialog = new WebViewDialog(context == null ? currentActivity : context, dialogConfig.getDialogContent().getCpgg());
        dialog.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShow.remove(DialogType.WEB);
            }
        });
        dialog.show();
        // WEB is recorded after show and removed only by the close listener.
        dialogShow.add(DialogType.WEB);
    }

    private void showCheckPwdDialog(Context context) {
        CheckPsdDialog dialog = new CheckPsdDialog(context == null ? currentActivity : context, config.getDialogContent().getTask());
        dialogShow.add(DialogType.CHECK_PWD);
        // CHECK_PWD is removed only on confirm, so the type stays recorded until then.
        dialog.setOnConfirmClick(v -> dialogShow.remove(DialogType.CHECK_PWD));
        dialog.show();
    }

    private void showSecondDialog(Context context) {
        Context con = context == null ? currentActivity : context;
        SecondDialog secondDialog = config.getDialogContent().getSecondDialog();
        // With the button disabled, no dialog is built and SECOND is not recorded.
        if (!secondDialog.getBtn().isEnabled()) return;
        CommonDialog commonDialog = new CommonDialog.Builder().setIsCancel(false)
                .setContent(secondDialog.getContent())
                .setCancelButton("取消")
                .setConfirmContent(secondDialog.getBtn().getName())
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShow.remove(DialogType.SECOND);

                    }
                })
                .setConfirmClickListener(view -> {
                    dialogShow.remove(DialogType.SECOND);
                    String btnValue = secondDialog.getBtn().getValue();
                    // A value starting with http opens as a URL; any other value goes to
                    // joinQQGroup.
                    if (btnValue.startsWith("http")) {
                        YinliuUtils.openUrl(con, btnValue);
                    } else {
                        YinliuUtils.joinQQGroup(con, btnValue);
                    }
                }).create(con);
        dialogShow.add(DialogType.SECOND);
        commonDialog.show();
    }

    private void showUpdateDialog(Context context) {
        Context con = context == null ? currentActivity : context;
        UpdateDialog updateDialog = config.getDialogContent().getUpdateDialog();
        // The dialog cannot be cancelled and has a single button.
        CommonDialog commonDialog = new CommonDialog.Builder().setIsCancel(false).setContent(updateDialog.getContent())
                .setSingleButton(true)
                .setConfirmContent(updateDialog.getBtn().getName())
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShow.remove(DialogType.UPDATE);
                    }
                })
                .setConfirmClickListener(view -> {
                    dialogShow.remove(DialogType.UPDATE);
                    String btnValue = updateDialog.getBtn().getValue();
                    if (btnValue.startsWith("http")) {
                        YinliuUtils.openUrl(con, btnValue);
                    } else {
                        YinliuUtils.joinQQGroup(con, btnValue);
                    }
                }).create(con);
        dialogShow.add(DialogType.UPDATE);
        commonDialog.show();
    }

    private void showDownDialog(Context context, PackageCheckItem item) {
        Context con = context == null ? currentActivity : context;
        // Auto-dismiss is on. Every download dialog records the same DOWN entry.
        CommonDialog commonDialog = new CommonDialog.Builder().setIsCancel(false)
                .setContent(item.getTip())
                .setCancelButton("取消")
                .setIsAutoDismiss(true)
                .setConfirmContent("下载")
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShow.remove(DialogType.DOWN);
                    }
                })
                .setConfirmClickListener(view -> {
                    dialogShow.remove(DialogType.DOWN);
                    YinliuUtils.openUrl(con, item.getDownloadUrl());
                }).create(con);
        dialogShow.add(DialogType.DOWN);
        commonDialog.show();
    }

}
