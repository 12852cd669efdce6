/*
 * Full-screen transparent dialog whose layout is inflated from a compiled XML file in the APK
 * assets, not through the R ids. Its child views are then located by tag strings. Builder collects
 * text, button labels, listeners and flags into a Param, and create hands that Param to a new
 * CommonDialog. onCreate reads the Param once to fill views, wire clicks, size the window and
 * place the content: centered in landscape, a third down in portrait. It then paints rounded
 * shapes and loads the top icon drawable from another asset XML.
 */
package com.ralsania.dialog.bean.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsania.dialog.utils.ScreenUtils;
import com.ralsania.dialog.utils.StringUtil;

import java.io.IOException;

public class CommonDialog extends Dialog {

    TextView tvContent;
    TextView tvCancel;
    TextView tvConfirm;
    FrameLayout flContent;
    LinearLayout llContent;
    ImageView ivTop;
    /**
     * This is assigned in onCreate from getContentView. Both findView overloads search it, so they
     * only work after that assignment.
     */
    View parentView = null;

    Context context;
    /**
     * This is the same object the Builder holds, not a copy. Builder setters called after create
     * still change what onCreate will read.
     */
    Param param;

    public CommonDialog(Context context, Param param) {
        super(context);
        this.context = context;
        this.param = param;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, so this line has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(parentView = getContentView());
        // Views are found by tag, so each tag string must match the tag in dialog_common.xml
        // exactly. A mismatch yields null, which the checks below tolerate for tvContent, tvCancel
        // and tvConfirm.
        tvContent = findView("TextView_tvContent");
        tvCancel = findView("TextView_tvCancel");
        tvConfirm = findView("TextView_tvConfirm");
        flContent = findView("FrameLayout_flContent");
        llContent = findView("LinearLayout_llContent");
        ivTop = findView("ImageView_ivTop");
        if (param.content != null && tvContent != null) {
            // The content passes through StringUtil.unescape before display, so escaped sequences
            // in the source string are converted first.
            tvContent.setText(StringUtil.unescape(param.content));
        }
        if (tvCancel != null) {
            if (param.cancelButton != null) {
                tvCancel.setText(param.cancelButton);
            }
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (param.cancelClickListener != null) {
                        param.cancelClickListener.onClick(view);
                    }
                    // autoDismiss defaults to true, so Cancel closes the dialog after its listener
                    // runs. Confirm has no such step, so its listener must dismiss if it wants to.
                    if (param.autoDismiss) {
                        dismiss();
                    }
                }
            });
        }
        if (tvConfirm != null) {
            // Unlike cancel, the label is set even when confirmButton is null. TextView treats a
            // null text as empty, so an unset label shows blank.
            tvConfirm.setText(param.confirmButton);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (param.confirmClickListener != null) {
                        param.confirmClickListener.onClick(view);
                    }
                }
            });
        }

        if (param.singleButton) {
            tvCancel.setVisibility(View.GONE);
            // Stretching confirm to MATCH_PARENT and clearing its start margin lets the one
            // remaining button fill the row the two shared.
            ViewGroup.MarginLayoutParams confirmParams = (ViewGroup.MarginLayoutParams) tvConfirm.getLayoutParams();
            confirmParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            confirmParams.setMarginStart(0);
            tvConfirm.setLayoutParams(confirmParams);
        }

        // isCancel defaults to false, so by default back presses and outside taps do not close the
        // dialog.
        setCancelable(param.isCancel);

        Window window = getWindow();
        if (null != window) {
            // The window is made transparent and MATCH_PARENT in both directions. The dialog's own
            // layout, not the window, then decides where the visible card sits.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        if (flContent != null) {
            if (ScreenUtils.isScreenLandSpace(context)) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flContent.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                flContent.setLayoutParams(layoutParams);
            } else {
                // In portrait the content starts one third down the screen
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                // For example, a 1920-pixel-high display gives a top margin of 640 pixels. Integer
                // division drops any remainder, so 2000 gives 666.
                int heightThird = outMetrics.heightPixels / 3;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) flContent.getLayoutParams();
                layoutParams.topMargin = heightThird;
                flContent.setLayoutParams(layoutParams);
            }
        }
        // initShape runs after the tag lookups because it sets backgrounds on llContent, tvCancel
        // and tvConfirm.
        initShape();

        // If the asset cannot be read, getDrawableFromXml returns an empty ColorDrawable, so the
        // image gets a blank background rather than throwing.
        ivTop.setBackground(getDrawableFromXml("res/layout/ic_icon_check_pwd.xml"));
    }

    protected <T extends View> T findView(int viewId) {
        return parentView.findViewById(viewId);
    }

    protected <T extends View> T findView(String tag) {
        return parentView.findViewWithTag(tag);
    }

    private void initShape() {
        GradientDrawable shape = new GradientDrawable();
        // Corner radii are raw pixels, not dp, so the rounding looks smaller on denser screens.
        shape.setCornerRadius(24f);
        shape.setColor(Color.parseColor("#FFFFFF"));
        llContent.setBackground(shape);

        GradientDrawable shapeButton = new GradientDrawable();
        shapeButton.setCornerRadius(16f);
        shapeButton.setColor(Color.parseColor("#000000"));
        tvCancel.setBackground(shapeButton);

        // Both buttons get the same GradientDrawable instance, so they share its drawable state.
        tvConfirm.setBackground(shapeButton);
    }


    Drawable getDrawableFromXml(String file) {
        Drawable drawable;
        // Any exception, including a missing asset or bad XML, falls back to an empty
        // ColorDrawable. The parser is closed by try-with-resources either way.
        try (XmlResourceParser xmlResourceParser = context.getAssets().openXmlResourceParser(file)) {
            drawable = Drawable.createFromXml(context.getResources(), xmlResourceParser);
        } catch (Exception e) {
            e.printStackTrace();
            drawable = new ColorDrawable();
        }
        return drawable;
    }


    public View getContentView() {
        String name = "res/layout/dialog_common.xml";
        // The path names a compiled binary XML inside the APK, which openXmlResourceParser can
        // read. Inflating with a null parent means the root's layout params come from the window,
        // not from a container.
        try (XmlResourceParser xmlResourceParser = context.getAssets().openXmlResourceParser(name)) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            return layoutInflater.inflate(xmlResourceParser, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only an IOException leads here. The caller then gets null as the content view.
        return null;

    }

    public static class Builder {
        Param param;

        public Builder() {
            this.param = new Param();
        }

        /**
         * The setters take boxed Booleans. A null value is stored as is and throws when onCreate
         * unboxes it in an if or in setCancelable.
         */
        public Builder setIsCancel(Boolean is) {
            param.isCancel = is;
            return this;
        }

        public Builder setIsAutoDismiss(Boolean is) {
            param.autoDismiss = is;
            return this;
        }

        public Builder setSingleButton(Boolean is) {
            param.singleButton = is;
            return this;
        }

        public Builder setContent(String content) {
            param.content = content;
            return this;
        }

        public Builder setCancelButton(String txt) {
            param.cancelButton = txt;
            return this;
        }

        public Builder setConfirmContent(String txt) {
            param.confirmButton = txt;
            return this;
        }

        public Builder setCancelClickListener(View.OnClickListener listener) {
            param.cancelClickListener = listener;
            return this;
        }

        public Builder setConfirmClickListener(View.OnClickListener listener) {
            param.confirmClickListener = listener;
            return this;
        }

        /**
         * Every create call on the same Builder passes the same Param instance. Dialogs made from
         * one Builder therefore share, and see later changes to, its settings.
         */
        public CommonDialog create(Context context) {
            return new CommonDialog(context, this.param);
        }
    }

    /**
     * Defaults: autoDismiss true, singleButton false, isCancel false. All strings and listeners
     * start as null.
     */
    static class Param {
        String content;
        String cancelButton, confirmButton;
        View.OnClickListener cancelClickListener;
        View.OnClickListener confirmClickListener;
        Boolean autoDismiss = true;
        Boolean singleButton = false;
        Boolean isCancel = false;
    }
}
