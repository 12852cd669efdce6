/*
 * Base for the library's dialogs: subclasses supply the view tree and a Config, and the base turns
 * that Config into window settings (cancelable, dim behind, a full-width wrap-content window at
 * the chosen gravity). Focus changes are mirrored into isFocused and passed to onFocused only when
 * focus is gained. Views are looked up by tag inside the stored content view, so findView works
 * only once onCreate(Bundle) has stored it.
 */
package com.ralsania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.InputStream;

/**
 * Dialog whose subclasses give their content view and views by tag; onCreate(Bundle) sets the
 * content view, applies config(), then runs initView() and onCreate().
 */
public abstract class BaseDialog extends Dialog {
    /**
     * The context given to the constructor; assetBitmap reads assets through it.
     */
    protected Context context;
    /**
     * True while this dialog's window has focus; read from the share threads.
     */
    protected volatile boolean isFocused;
    /**
     * Null until onCreate(Bundle) runs; findView dereferences it, so a lookup before then throws
     * NullPointerException.
     */
    private View contentView;

    public BaseDialog(Context context) {
        super(context, R.style.commons_base_style_dialog_transparent);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is stored before initView() runs, so findView already works inside initView()
        // and onCreate().
        setContentView(contentView = getContentView());
        // config() is called once per onCreate(Bundle) and its values are only read here; changing
        // the Config object afterwards has no effect on the window.
        Config config = config();
        setCancelable(config.canCancelable);
        Window window = getWindow();
        if (config.hasBgShadow) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Width fills the screen and height wraps the content, whatever the gravity.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(config.gravity);
        initView();
        onCreate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isFocused = hasFocus;
        if (hasFocus) {
            // This runs on every gain of focus, not only the first, for example again after
            // another window took focus and gave it back.
            onFocused();
        }
    }

    /**
     * Returns null when no view carries the tag. The cast to T is unchecked, so a view of the
     * wrong type fails with ClassCastException where the caller assigns it.
     */
    protected <T extends View> T findView(String tag) {
        return contentView.findViewWithTag(tag);
    }

    /**
     * Returns null when the asset is missing.
     */
    public Bitmap assetBitmap(String path) {
        // The stream is closed either way; the result is also null when the bytes cannot be
        // decoded, because decodeStream returns null then.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract View getContentView();

    public abstract void initView();

    public abstract void onCreate();

    public abstract void onFocused();

    public abstract Config config();

    /**
     * Defaults are cancelable, dimmed background and centered, so a subclass sets only what
     * differs.
     */
    public static class Config {
        boolean canCancelable = true;
        boolean hasBgShadow = true;
        int gravity = Gravity.CENTER;

        public void setCanCancelable(boolean canCancelable) {
            this.canCancelable = canCancelable;
        }

        public void setHasBgShadow(boolean hasBgShadow) {
            this.hasBgShadow = hasBgShadow;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }
    }
}
