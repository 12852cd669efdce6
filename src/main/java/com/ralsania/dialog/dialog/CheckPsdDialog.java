/*
 * Shows a centered password dialog that cannot be cancelled, built from an XML layout read from
 * the app's assets. getContentView inflates the layout, initView looks views up by string names,
 * styles them with rounded shapes and positions the card, and onCreate wires the two buttons.
 * onCreate uses fields that initView assigns, so initView must run first. The left button opens
 * the task's URL. The right button compares the typed text with the task's password; on a match it
 * stores true under key_check_psd in "conf", calls the optional confirm listener and dismisses.
 */
package com.ralsania.dialog.dialog;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsania.dialog.BaseDialog;
import com.ralsania.dialog.bean.dialog.Task;
import com.ralsania.dialog.utils.PriceKeyboardUtils;
import com.ralsania.dialog.utils.SPUtils;
import com.ralsania.dialog.utils.ScreenUtils;
import com.ralsania.dialog.utils.StringUtil;
import com.ralsania.dialog.utils.ToastUtil;
import com.ralsania.dialog.utils.YinliuUtils;

import java.io.IOException;

public class CheckPsdDialog extends BaseDialog {

    /**
     * Preference key in "conf" where a successful password check is recorded as true.
     */
    String KEY_CHECK_PSD = "key_check_psd";
    Task task;

    public CheckPsdDialog(Context context, Task task) {
        super(context);
        this.task = task;
    }

    /**
     * Optional callback run after a correct password and before dismiss; null means no callback.
     */
    View.OnClickListener onConfirmClick;

    @Override
    public View getContentView() {
        // The parser is closed by try-with-resources after inflation; if opening it throws
        // IOException, the method returns null.
        String xmlPath = "res/layout/dialog_psd.xml";
        try (XmlResourceParser parser = context.getAssets().openXmlResourceParser(xmlPath)) {
            LayoutInflater inflater = LayoutInflater.from(context);

            return inflater.inflate(parser, null);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    //--------------------- 根据资源ID查找控件 ---------------------
    View flContent = null;

    ImageView ivTop;
    TextView tvTitle, tvLeft, tvRight;
    EditText editText;
    View llContent;

    @Override
    public void initView() {
        // Each lookup result is dereferenced below without a null check, so every name must exist
        // in dialog_psd.xml.
        flContent = findView("FrameLayout_flContent");
        llContent = findView("LinearLayout_llContent");

        tvTitle = findView("TextView_title");
        editText = findView("EditText_etPsd");
        tvLeft = findView("TextView_left");
        tvRight = findView("TextView_right");

        ivTop = findView("ImageView_top");

        {
            // getDrawableFromXml returns an empty ColorDrawable when loading fails, so the icon
            // then has a blank background.
            String xmlPath = "res/layout/ic_icon_check_pwd.xml";
            Drawable drawable = getDrawableFromXml(xmlPath);
            ivTop.setBackground(drawable);
        }

        {
            initShape();
        }

        // 设置居中或者上下 margin
        if (ScreenUtils.isScreenLandSpace(context)) {
            // 居中
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flContent.getLayoutParams();
            // Landscape: the cast needs FrameLayout params on flContent, and gravity centers the
            // card.
            params.gravity = Gravity.CENTER;
            flContent.setLayoutParams(params);
        } else {
            // Portrait: the top margin is a quarter of the screen height, so 2400 px tall gives a
            // 600 px margin.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int topMargin = outMetrics.heightPixels / 4;
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) flContent.getLayoutParams();
            param.topMargin = topMargin;
            flContent.setLayoutParams(param);
        }
    }

    /**
     * Builds three backgrounds in code, with radii in pixels: a white card with radius 24, black
     * buttons with radius 12, and a white input with radius 16 and a 2 px teal stroke. One
     * drawable instance is shared by both buttons.
     */
    private void initShape() {
        {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(24f);
            shape.setColor(Color.parseColor("#FFFFFF"));
            llContent.setBackground(shape);
        }
        {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12f);
            shape.setColor(Color.parseColor("#000000"));
            tvLeft.setBackground(shape);
            tvRight.setBackground(shape);
        }
        {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(16f);
            shape.setColor(Color.parseColor("#FFFFFF"));
            shape.setStroke(2, Color.parseColor("#009688"));
            editText.setBackground(shape);
        }
    }

    /**
     * Catches any exception while parsing, logs it and returns an empty ColorDrawable, so callers
     * always get a non-null drawable.
     */
    Drawable getDrawableFromXml(String xmlPath) {
        Drawable iconDrawable = null;
        // 从xml文件中获取图标的drawable
        try (XmlResourceParser xmlPullParser = context.getAssets().openXmlResourceParser(xmlPath)) {
            iconDrawable = Drawable.createFromXml(context.getResources(), xmlPullParser);
        } catch (Exception e) {
            e.printStackTrace();
            iconDrawable = new ColorDrawable();
        }
        return iconDrawable;
    }

    @Override
    public void onCreate() {
        // 初始化 text
        {
            // The tip text is passed through StringUtil.unescape before it is shown.
            tvTitle.setText(StringUtil.unescape(task.getTaskTip()));
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YinliuUtils.openUrl(context, task.getTaskUrl());
                }
            });
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard is closed before the input is read, whatever the result.
                    PriceKeyboardUtils.closeSoftKeyboard(editText);
                    String txt = editText.getText().toString();
                    // TextUtils.equals compares by content, and getText().toString() is not null,
                    // so a null task password matches no input.
                    if (TextUtils.equals(txt, task.getTaskPasswd())) {
                        // The flag is written before the listener runs, so the listener can read
                        // it.
                        SPUtils.putBoolean(context, "conf", KEY_CHECK_PSD, true);
                        ToastUtil.showCenter(context, "校验成功");
                        if (onConfirmClick != null) {
                            onConfirmClick.onClick(view);
                        }
                        // Dismissal happens only on a match; a wrong password shows a toast and
                        // keeps the dialog open.
                        dismiss();
                    } else {
                        ToastUtil.showCenter(context, "密码错误");
                    }
                }
            });
        }
    }

    /**
     * Store the listener before the user confirms; null is allowed.
     */
    public void setOnConfirmClick(View.OnClickListener onConfirmClick) {
        this.onConfirmClick = onConfirmClick;
    }

    @Override
    public void onFocused() {
    }

    @Override
    public Config config() {
        Config config = new Config();
        // Not cancelable, and within this class dismiss is reached only after a correct password.
        config.setCanCancelable(false);
        config.setHasBgShadow(true);
        config.setGravity(Gravity.CENTER);
        return config;
    }
}
