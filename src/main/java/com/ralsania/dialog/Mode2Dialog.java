/*
 * Shows a second styled variant of the share-gate dialog. LinearLayout containers with asset
 * backgrounds act as the buttons, and the share counter is plain text. getContentView inflates the
 * layout, initView looks up views and sets backgrounds, and onCreate, which needs the fields
 * initView sets, wires text and clicks from the cached DialogContent. show displays at once or
 * waits on a timer thread that adds to persisted show time. Pressing enter starts a QQ text share
 * and a one-second polling thread that credits a share if the dialog is unfocused after shareTime
 * seconds, closing once the stored count reaches the target.
 */
package com.ralsania.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsania.dialog.bean.DialogConfig;
import com.ralsania.dialog.bean.dialog.Btn1;
import com.ralsania.dialog.bean.dialog.Btn2;
import com.ralsania.dialog.bean.dialog.DialogContent;
import com.ralsania.dialog.cache.AppCache;
import com.ralsania.dialog.utils.AndroidShare;
import com.ralsania.dialog.utils.DialogManager;
import com.ralsania.dialog.utils.DialogType;
import com.ralsania.dialog.utils.ScreenUtils;
import com.ralsania.dialog.utils.StringUtil;
import com.ralsania.dialog.utils.YinliuUtils;
import com.ralsania.dialog.utils.alert;
import com.ralsania.dialog.view.NetImageView;

import java.io.IOException;
import java.util.List;

public class Mode2Dialog extends BaseDialog {
    private LinearLayout ln_root;
    private LinearLayout ln_root_second;
    private LinearLayout ln_warn_parent;
    private LinearLayout ln_content_parent;
    private LinearLayout ln_share_tip_parent;
    private LinearLayout ln_contact_author_parent;
    private LinearLayout ln_join_group_parent;
    private LinearLayout ln_enter_parent;
    private TextView tv_warn;
    private TextView tv_content;
    private TextView tv_share_tip;
    private NetImageView img_ad;

    private TextView tv_contact_author;
    private TextView tv_join_group;
    private TextView tv_enter;
    private DialogContent dialogContent;
    /**
     * Running flag shared by every share thread and its UI callbacks. Any one clearing it stops
     * all polling loops on their next check.
     */
    boolean isStart = false;
    private DialogConfig dialogConfig;

    /**
     * The DialogContent is taken from the non-null dialogConfig once and used by every later
     * method.
     */
    public Mode2Dialog(Context context, DialogConfig dialogConfig) {
        super(context);
        this.dialogConfig = dialogConfig;
        this.dialogContent = dialogConfig.getDialogContent();
    }

    @Override
    public View getContentView() {
        // Declared outside the try so the finally block closes it after inflate has consumed it or
        // after a failure.
        XmlResourceParser parser = null;
        try {
            String layoutID ;
            // Orientation picks between two packaged layouts, and both need the same view names
            // for initView.
            if (ScreenUtils.isScreenLandSpace(context)) {
                layoutID = "bqb_dialog_share_ui_2_horizontal_no_photo";
            } else {
                layoutID = "bqb_dialog_share_ui_2_no_photo";
            }
            // The layout is read by its path inside the APK, so a renamed or missing entry lands
            // in the IOException branch.
            parser = context.getAssets().openXmlResourceParser("res/layout/" + layoutID + ".xml");
            LayoutInflater inflater = LayoutInflater.from(context);
            return inflater.inflate(parser, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (parser != null) parser.close();
        }

        // Reached only when the layout cannot be opened, leaving the dialog without a content
        // view.
        return null;
    }

    @Override
    public void initView() {
        // Name-based lookups need the inflated view. Every container found here gets an asset
        // background below, and onCreate uses all of these fields.
        ln_root = findView("LinearLayout_root");
        ln_root_second = findView("LinearLayout_root_second");

        ln_warn_parent = findView("LinearLayout_warn_parent");
        ln_content_parent = findView("LinearLayout_content_parent");
        ln_share_tip_parent = findView("LinearLayout_share_tip_parent");

        tv_warn = findView("TextView_warn");
        tv_content = findView("TextView_content");
        tv_share_tip = findView("TextView_share_tip");

        img_ad = findView("ImageView_ad");
        ln_contact_author_parent = findView("LinearLayout_contact_author_parent");
        ln_join_group_parent = findView("LinearLayout_join_group_parent");
        ln_enter_parent = findView("LinearLayout_enter_parent");

        tv_contact_author = findView("TextView_contact_author");
        tv_join_group = findView("TextView_join_group");
        tv_enter = findView("TextView_enter");

        // The three button containers share the same ui2_bg_btn.png background, each decoded
        // separately.
        ln_root.setBackground(new BitmapDrawable(assetBitmap("bqb/icon/ui2/ui2_bg.png")));
        ln_root_second.setBackground(new BitmapDrawable(assetBitmap("bqb/icon/ui2/ui2_card_mianze.png")));
        ln_warn_parent.setBackground(new BitmapDrawable(assetBitmap("bqb/icon/ui2/ui2_bg_content.png")));
        ln_content_parent.setBackground(new BitmapDrawable(assetBitmap("bqb/icon/ui2/ui2_bg_content.png")));
        ln_share_tip_parent.setBackground(new BitmapDrawable(assetBitmap("bqb/icon/ui2/ui2_bg_share_text.png")));

        ln_contact_author_parent.setBackground(new BitmapDrawable(assetBitmap("bqb/icon/ui2/ui2_bg_btn.png")));
        ln_join_group_parent.setBackground(new BitmapDrawable(assetBitmap("bqb/icon/ui2/ui2_bg_btn.png")));
        ln_enter_parent.setBackground(new BitmapDrawable(assetBitmap("bqb/icon/ui2/ui2_bg_btn.png")));

    }

    @Override
    public void onCreate() {
        // Warn and content are unescaped. The button names below are set as given.
        tv_warn.setText(StringUtil.unescape(dialogContent.getWarn()));
        tv_content.setText(StringUtil.unescape(dialogContent.getContent()));


        // The ad image loads from a URL, and a tap opens the configured ad jump URL.
        img_ad.setImageURL(dialogContent.getAdPhotoUrl());
        img_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YinliuUtils.openUrl(context, dialogContent.getAdJumpUrl());
            }
        });
        // Clicks go to the container rather than the label. A value starting with "http" opens as
        // a URL, anything else goes to joinQQGroup, and the value must be non-null.
        Btn1 btn1 = dialogContent.getBtn1();
        tv_contact_author.setText(btn1.getName());
        ln_contact_author_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String value = btn1.getValue();

                if (value.startsWith("http")) {
                    YinliuUtils.openUrl(context, value);
                } else {
                    YinliuUtils.joinQQGroup(context, value);
                }
            }
        });
        Btn2 btn2 = dialogContent.getBtn2();
        tv_join_group.setText(btn2.getName());

        ln_join_group_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = btn2.getValue();

                if (value.startsWith("http")) {
                    YinliuUtils.openUrl(context, value);
                } else {
                    YinliuUtils.joinQQGroup(context, value);
                }
            }
        });
        // Plain text only. Example: 1 stored share and a target of 3 show "您已经分享 1/3 次".
        tv_share_tip.setText("您已经分享 " + AppCache.getShareNum(context) + "/" + dialogContent.getShareNum() + " 次");

        // A target of zero or less, or a stored count already at the target, removes MODE2 and
        // closes. Otherwise a share begins, for example a stored count of 2 below a target of 5.
        ln_enter_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogContent.getShareNum() > 0) {
                    if (AppCache.getShareNum(context) < dialogContent.getShareNum()) {
                        share(dialogContent.getShareContent(), dialogContent.getShareNum() + "", tv_share_tip, dialogContent.getShareTime());
                    } else {
                        // Removing MODE2 from DialogManager's shown collection before dismissing
                        // keeps the manager from treating this dialog as still open.
                        DialogManager.newInstance().getDialogShow().remove(DialogType.MODE2);
                        dismiss();
                    }
                } else {
                    DialogManager.newInstance().getDialogShow().remove(DialogType.MODE2);
                    dismiss();
                }
            }
        });
        // Hides or shows the label's whole parent container, which here is also the clickable
        // button area.
        if (btn1.isEnabled()){
            //显示
            ((View) tv_contact_author.getParent()).setVisibility(View.VISIBLE);
        }else{
            //不显示
            ((View) tv_contact_author.getParent()).setVisibility(View.GONE);
        }
        if (btn2.isEnabled()){
            //显示
            ((View) tv_join_group.getParent()).setVisibility(View.VISIBLE);
        }else{
            //不显示
            ((View) tv_join_group.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public Config config() {
        // Requests a non-cancelable dialog with a background shadow.
        Config config = new Config();
        config.setCanCancelable(false);
        config.setHasBgShadow(true);
        return config;
    }


    /**
     * Rebuilds the counter on regaining focus, so a credit earned while QQ was open appears
     * without reopening.
     */
    @Override
    public void onFocused() {

        tv_share_tip.setText("您已经分享 " + AppCache.getShareNum(context) + "/" + dialogContent.getShareNum() + " 次");
    }

    /**
     * shareDialogSwitch only controls whether this dialog appears. DialogManager's dialogCheckShow
     * is called regardless.
     */
    private void myShow() {
        if (dialogContent.isShareDialogSwitch()){
            super.show();
        }
        DialogManager.newInstance().dialogCheckShow(dialogConfig, context,false);
    }

    @Override
    public void show() {
        // Display waits while the persisted show time is below timerDialogTime. Once that time has
        // been reached, later calls show at once.
        if (dialogContent.isTimerDialogSwitch()) {
            if (AppCache.getShowTime(context) < dialogContent.getTimerDialogTime()) {
                timerShow();
            } else {
                myShow();
            }
        } else {
            myShow();
        }
    }

    /**
     * Adds 1 to the persisted show time per second, so with a threshold of 20 and 15 stored, the
     * dialog appears after about 5 seconds. Any exception in the loop is ignored, and ticking
     * continues.
     */
    public void timerShow() {
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                        AppCache.addShowTime(context, 1);
                        if (AppCache.getShowTime(context) >= dialogContent.getTimerDialogTime()) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A finished or destroyed Activity can no longer show it.
                                    if (!DialogManager.isRecycled((Activity) context))
                                        myShow();
                                }
                            });
                            // Breaks right after posting, so at most one myShow is queued per
                            // timer thread.
                            break;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }.start();
    }

    /**
     * Starts a QQ text share, then polls once per second. With shareTime 3, an unfocused dialog at
     * tick 3 earns one credit and stops. A focused one stops at tick 4 with no credit. shareSum
     * must be numeric.
     */
    public void share(String content, final String shareSum, final TextView textView, int shareTime) {
        AndroidShare share = new AndroidShare(context);
        share.shareQQFriend("", content, AndroidShare.TEXT, null);
        new Thread() {
            @Override
            public void run() {

                // Raised before the loop. The UI callback or the tick checks below lower it to end
                // polling.
                isStart = true;
                int i = 0;
                while (true) {
                    // A lowered flag ends the thread before it posts another UI refresh.
                    if (!isStart) break;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Runs on the UI thread each tick, refreshing the counter and checking
                            // the stored count against the target.
                            textView.setText("您已经分享 " + AppCache.getShareNum(context) + "/" + shareSum + " 次");
                            // Once the stored count reaches shareSum, shows a notice, removes
                            // MODE2 and dismisses. shareSum must parse as an int.
                            if (AppCache.getShareNum(context) >= Integer.parseInt(shareSum)) {
                                new alert(context, "你已完成分享！");
                                DialogManager.newInstance().getDialogShow().remove(DialogType.MODE2);
                                dismiss();
                                isStart = false;
                                // Exits only this runnable. The worker thread ends at its next
                                // flag check.
                                return;
                            }
                        }
                    });
                    // The one-second sleep sets the polling interval. An interrupt is only logged,
                    // and the tick still counts.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i += 1;
                    // A credit is given only if focus is lost at or after shareTime ticks.
                    // Clearing the flag means at most one credit per thread.
                    if (i >= shareTime && !isFocused) {
                        AppCache.addShareNum(context);
                        isStart = false;
                    }
                    // Hard stop one tick after shareTime, so a dialog that stays focused never
                    // earns a credit.
                    if (i >= shareTime + 1) {
                        isStart = false;
                    }
                }
            }
        }.start();
    }

    /**
     * Asks ActivityManager for at most one running task and returns the class name of its top
     * activity. It expects a non-empty list, since get(0) on an empty one throws. Newer Android
     * releases limit getRunningTasks to the caller's own tasks.
     */
    public String getTopActivity() { //得到栈顶的Activity ，也就是用户正在操作的Activity。
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        ComponentName cn = runningTaskInfo.get(0).topActivity;
        return cn.getClassName();
    }
}
