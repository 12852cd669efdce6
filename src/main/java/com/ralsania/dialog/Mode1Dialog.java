/*
 * Builds a non-cancelable share-gate dialog from a DialogConfig. getContentView inflates a
 * packaged layout chosen by screen orientation, initView finds views by name and loads asset
 * bitmaps, and onCreate fills in text, the ad image and the button actions from the cached
 * DialogContent. show either displays the dialog at once or starts a background timer that adds to
 * a persisted show time until a threshold is reached. The enter button starts a QQ text share and
 * a polling thread that credits one share when the dialog is unfocused after shareTime seconds. It
 * closes the dialog once the stored count meets the target. The isStart field is shared between
 * that thread and its UI callbacks.
 */
package com.ralsania.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class Mode1Dialog extends BaseDialog {

    private LinearLayout ln_root;
    private ImageView img_title;
    private ImageView img_circle;
    private TextView tv_warn;
    private TextView tv_content;
    private TextView tv_share_tip;
    private NetImageView img_ad;
    private ImageView img_contact_author;
    private TextView tv_contact_author;
    private ImageView img_join_group;
    private TextView tv_join_group;
    private ImageView img_enter;
    private TextView tv_enter;
    private DialogContent dialogContent;
    /**
     * Loop flag for the share polling thread. It is cleared by the thread after shareTime seconds
     * or by its UI callback once the target is reached. Every share thread this dialog starts
     * reads the same flag, so clearing it stops all of them.
     */
    boolean isStart = false;
    private DialogConfig dialogConfig;

    /**
     * dialogConfig must be non-null. Its DialogContent is read once here, and every later step
     * uses that cached object.
     */
    public Mode1Dialog(Context context, DialogConfig dialogConfig) {
        super(context);
        this.dialogConfig = dialogConfig;
        this.dialogContent = dialogConfig.getDialogContent();
    }

    @Override
    public View getContentView() {
        // Opened outside the try so the finally block can close it whether inflation succeeds or
        // throws. inflate reads the parser completely before returning, so closing it afterwards
        // is fine.
        XmlResourceParser parser = null;
        try {
            String layoutID;
            // Landscape screens get the horizontal layout and portrait screens get the vertical
            // one. Both must contain every view name that initView looks up.
            if (ScreenUtils.isScreenLandSpace(context)) {
                layoutID = "bqb_dialog_share_ui_1_horizontal_no_photo";
            } else {
                layoutID = "bqb_dialog_share_ui_1_no_photo";
            }
            // Opens the compiled layout XML inside the APK by its path rather than by a generated
            // resource ID, so the file name must match the packaged entry exactly.
            parser = context.getAssets().openXmlResourceParser("res/layout/" + layoutID + ".xml");
            LayoutInflater inflater = LayoutInflater.from(context);
            // With a null root, the inflated tree has no parent, and its top-level layout params
            // are not resolved against a container.
            return inflater.inflate(parser, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (parser != null) parser.close();
        }


        // Returned only after an IOException, so callers receive no content view when the layout
        // entry cannot be opened.
        return null;
    }

    @Override
    public void initView() {
        // Looks up views by name string, so this must run after the content view exists. onCreate
        // then relies on every field set here.
        ln_root = findView("LinearLayout_root");
        img_title = findView("ImageView_title");
        img_circle = findView("ImageView_circle");
        tv_warn = findView("TextView_warn");
        tv_content = findView("TextView_content");
        tv_share_tip = findView("TextView_share_tip");
        img_ad = findView("ImageView_ad");
        img_contact_author = findView("ImageView_contact_author");
        tv_contact_author = findView("TextView_contact_author");
        img_join_group = findView("ImageView_join_group");
        tv_join_group = findView("TextView_join_group");
        img_enter = findView("ImageView_enter");
        tv_enter = findView("TextView_enter");
        // Background and icon images come from asset files under bqb/icon/ui1 rather than drawable
        // resources.
        ln_root.setBackground(new BitmapDrawable(assetBitmap("bqb/icon/ui1/bg.png")));
        img_title.setImageBitmap(assetBitmap("bqb/icon/ui1/title.png"));
        img_circle.setImageBitmap(assetBitmap("bqb/icon/ui1/circle.png"));
        img_contact_author.setImageBitmap(assetBitmap("bqb/icon/ui1/msg.png"));
        img_join_group.setImageBitmap(assetBitmap("bqb/icon/ui1/group.png"));
        img_enter.setImageBitmap(assetBitmap("bqb/icon/ui1/enter.png"));
    }

    @Override
    public void onCreate() {
        // Warn and content text are unescaped before display, so escaped sequences in the config
        // show as real characters.
        tv_warn.setText(StringUtil.unescape(dialogContent.getWarn()));
        tv_content.setText(StringUtil.unescape(dialogContent.getContent()));
        img_ad.setImageURL(dialogContent.getAdPhotoUrl());
        img_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YinliuUtils.openUrl(context, dialogContent.getAdJumpUrl());
            }
        });
        // Portrait only: post defers the resize until after layout, so getMeasuredWidth is
        // non-zero. A 600px-wide ad gets 300px of height, a 2:1 banner.
        if (!ScreenUtils.isScreenLandSpace(context)) {
            img_ad.post(() -> {
                ViewGroup.LayoutParams layoutParams = img_ad.getLayoutParams();
                layoutParams.height = img_ad.getMeasuredWidth() / 2;
                img_ad.setLayoutParams(layoutParams);
            });
        }
        // A button value starting with "http" opens as a URL, and any other value goes to
        // joinQQGroup. The value must be non-null when the button is clicked.
        Btn1 btn1 = dialogContent.getBtn1();
        tv_contact_author.setText(StringUtil.unescape(btn1.getName()));
        img_contact_author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = btn1.getValue();

                if (value.startsWith("http")) {
                    YinliuUtils.openUrl(context, value);
                } else {
                    YinliuUtils.joinQQGroup(context, value);
                }
            }
        });
        Btn2 btn2 = dialogContent.getBtn2();
        tv_join_group.setText(btn2.getName());

        img_join_group.setOnClickListener(new View.OnClickListener() {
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
        // Shows the starting counter, built from the persisted count and the configured target.
        setShareContent(tv_share_tip, String.valueOf(dialogContent.getShareNum()));

        // Three cases. A target of zero or less closes the dialog at once. A stored count below
        // the target starts a share. Otherwise the dialog closes. Example: with a target of 3, a
        // stored count of 1 shares and a stored count of 3 closes.
        img_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogContent.getShareNum() > 0) {
                    if (AppCache.getShareNum(context) < dialogContent.getShareNum()) {
                        share(dialogContent.getShareContent(), dialogContent.getShareNum() + "", tv_share_tip,dialogContent.getShareTime());
                    } else {
                        // MODE1 is removed from DialogManager's shown collection before
                        // dismissing, so the manager no longer counts this dialog as showing.
                        DialogManager.newInstance().getDialogShow().remove(DialogType.MODE1);
                        dismiss();
                    }
                } else {
                    DialogManager.newInstance().getDialogShow().remove(DialogType.MODE1);
                    dismiss();
                }
            }
        });
        // Visibility is set on the label's parent container, so everything inside that container
        // shows or hides with the label.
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

    /**
     * Requests a dialog that cannot be cancelled and has a dimmed background shadow.
     */
    @Override
    public Config config() {
        Config config = new Config();
        config.setCanCancelable(false);
        config.setHasBgShadow(true);
        return config;
    }

    /**
     * Builds text such as "您已经分享 2/3 次" (11 characters) and colors indices 5 to 9, the " 2/3"
     * part, orange. The end index length - 2 leaves out the trailing " 次".
     */
    private void setShareContent(TextView tvShare, String shareSum) {
        String shareText = "您已经分享 " + AppCache.getShareNum(context) + "/" + shareSum + " 次";

        SpannableString spannableString = new SpannableString(shareText);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), 5, shareText.length() - 2, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvShare.setText(spannableString);
    }

    /**
     * Refreshes the counter when the dialog regains focus, such as on returning from QQ, so a
     * share credited while away shows up.
     */
    @Override
    public void onFocused() {
        setShareContent(tv_share_tip, String.valueOf(dialogContent.getShareNum()));
    }

    /**
     * The dialog itself appears only when shareDialogSwitch is on, but dialogCheckShow runs in
     * both cases, handing control back to DialogManager.
     */
    private void myShow() {
        if (dialogContent.isShareDialogSwitch()){
            super.show();
        }
        DialogManager.newInstance().dialogCheckShow(dialogConfig, context,false);
    }

    @Override
    public void show() {
        // With the timer switch on, a stored show time below the threshold defers display.
        // Example: with a threshold of 30 and 12 stored, the timer runs about 18 more seconds.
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
     * Each second adds 1 to the persisted show time, so the wait carries over between runs.
     * context must be an Activity for runOnUiThread. Exceptions inside the loop are swallowed, and
     * the loop keeps ticking.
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
                            // Leaves the loop after posting once, so a single timer triggers
                            // myShow at most one time.
                            break;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }.start();
    }


    /**
     * shareSum must be the numeric target as a string. Trace with shareTime 5: the ticks run i = 1
     * to 5. At i = 5, an unfocused dialog earns one credit and the loop stops. A focused one stops
     * at i = 6 with no credit. The loop ends before another UI refresh, so a credit that meets the
     * target is closed later by the enter button's else branch.
     */
    public void share(String content, final String shareSum, final TextView textView, int shareTime) {

        AndroidShare share = new AndroidShare(context);
        // Sends the share content as text with an empty title.
        share.shareQQFriend("", content, AndroidShare.TEXT, null);
        new Thread() {
            @Override
            public void run() {

                // Set on the worker thread before polling starts. Each UI callback and tick
                // condition below can clear it.
                isStart = true;
                int i = 0;
                while (true) {
                    // Checked before each tick, so a clear from the UI callback or a previous tick
                    // ends the thread on the next pass.
                    if (!isStart) break;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Each tick first posts a counter refresh and target check to the UI
                            // thread, then sleeps.
                            setShareContent(textView, shareSum);
                            // Reaching the target shows a notice, removes MODE1 and dismisses.
                            // shareSum must be numeric or parseInt throws.
                            if (AppCache.getShareNum(context) >= Integer.parseInt(shareSum)) {
                                new alert(context, "你已完成分享！");
                                DialogManager.newInstance().getDialogShow().remove(DialogType.MODE1);
                                dismiss();
                                isStart = false;
                                // Returns only from the UI runnable. The worker thread stops at
                                // its next isStart check.
                                return;
                            }
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i += 1;
                    // Only the first qualifying tick credits a share, because isStart becomes
                    // false and the loop breaks before i grows again.
                    if (i >= shareTime && !isFocused) {
                        AppCache.addShareNum(context);
                        isStart = false;
                    }
                    // Upper bound: at shareTime + 1 ticks the thread stops whether or not a share
                    // was credited.
                    if (i >= shareTime + 1) {
                        isStart = false;
                    }
                }
            }
        }.start();
    }
}
