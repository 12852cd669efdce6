/*
 * Shows two floating image overlays, a right-side ad button and a left-side expandable panel, over
 * whichever activity is in the foreground, driven by a DialogConfig. monitorActivity must run
 * first: it inflates both views from asset layouts and registers lifecycle callbacks that add the
 * views to each resumed activity's decor view and remove them on stop. updateConfig then stores
 * the config and, after an optional accumulated timer, fills the views with images and click
 * handlers and attaches them. A main-thread handler replays a short bounce every five seconds.
 * isEnableShow and isLeftEnableShow decide which views each add and remove touches.
 */
package com.ralsania.dialog.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsania.dialog.bean.DialogConfig;
import com.ralsania.dialog.bean.dialog.Advertisement;
import com.ralsania.dialog.bean.dialog.DialogContent;
import com.ralsania.dialog.bean.dialog.WebFloatBean;
import com.ralsania.dialog.cache.AppCache;
import com.ralsania.dialog.dialog.WebViewDialog;
import com.ralsania.dialog.view.LeftFloatImageView;
import com.ralsania.dialog.view.NetImageView;

import java.io.IOException;
import java.io.InputStream;

public class WindowHelper {
    String TAG = "WindowHelper:";
    /**
     * Volatile so the double-checked locking in newInstance never sees a half-built object.
     */
    static volatile WindowHelper instance;

    Application application;
    /**
     * The activity whose decor view holds the overlays. It is also the context for dialogs, toasts
     * and the show timer.
     */
    Activity currentActivity;

    /**
     * Created once in monitorActivity and moved from activity to activity, never recreated.
     */
    View floatView;
    View floatLeftView;

    /**
     * Bound to the main looper so the bounce animation always runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    float lastX, lastY;

    /**
     * 60dp in pixels, set in monitorActivity before the views are created, because createFloatView
     * sizes its layout params from these.
     */
    int width = 0;
    int height = 0;

    /**
     * Null until updateConfig, so both enable checks return false and lifecycle attaches add
     * nothing before a config arrives.
     */
    DialogConfig config;

    private WindowHelper() {
    }

    /**
     * Lazily creates one shared instance and returns that same object on every call.
     */
    public static WindowHelper newInstance() {
        if (instance == null) {
            synchronized (WindowHelper.class) {
                if (instance == null) {
                    instance = new WindowHelper();
                }
            }
        }
        return instance;
    }

    public void monitorActivity(Activity activity) {
        // Example: at density 2.0, 60dp becomes (int)(120 + 0.5) = 120 px.
        this.width = dip2px(activity, 60);
        this.height = dip2px(activity, 60);

        this.application = activity.getApplication();
        // The monitored activity is already resumed, so it is the current one.
        this.currentActivity = activity;

        // Both views are built here from asset layouts; if a layout fails to inflate, the field
        // stays null.
        this.floatView = createFloatView(activity);
        this.floatLeftView = createFloatViewLeft(activity);
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * If the timer switch is on and the accumulated show time is below the target, a thread adds 1
     * each second until it reaches the target, then shows the overlays on the UI thread. Otherwise
     * it shows them at once. Example: target 30 and cached 25 gives about 5 seconds of waiting.
     */
    public void updateConfig(final DialogConfig dialogConfig) {
        this.config = dialogConfig;
        if (isEnableShow() || isLeftEnableShow()) {
            final DialogContent dialogContent = dialogConfig.getDialogContent();
            // dialogContent is non-null here because either enable check passing already required
            // getDialogContent() != null.
            if (currentActivity != null && dialogContent.isTimerDialogSwitch() && AppCache.getShowTime(currentActivity) < dialogContent.getTimerDialogTime()) {
                new Thread() {
                    @Override
                    public void run() {
                        while (true) {
                            try {
                                Thread.sleep(1000);
                                AppCache.addShowTime(currentActivity, 1);
                                // Show time lives in AppCache, so progress made before counts
                                // towards the threshold.
                                if (AppCache.getShowTime(currentActivity) >= dialogContent.getTimerDialogTime()) {
                                    currentActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Re-checks against the config field, which a later
                                            // updateConfig may have replaced during the wait.
                                            if (isEnableShow() || isLeftEnableShow())
                                                showTotalFloatWindow(dialogConfig);
                                        }
                                    });
                                    return;
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }.start();
            } else {
                showTotalFloatWindow(dialogConfig);
            }
        }
    }

    /**
     * Fills the enabled views, attaches them to the current activity and starts the bounce loop
     * one second later.
     */
    private void showTotalFloatWindow(DialogConfig dialogConfig) {

        if (isEnableShow())
            configFloatView(dialogConfig);
        if (isLeftEnableShow()) {
            configLeftFloatView(dialogConfig);
        }
        if (this.currentActivity != null) {
            // attachFloatToActivity first detaches from currentActivity, which is this same
            // activity here, so the views are never added twice.
            attachFloatToActivity(this.currentActivity);
        }
        handler.postDelayed(animatorRunnable, 1000L);
    }

    /**
     * Looks up views by the tags set in the asset layout. The close icon comes from an asset
     * bitmap, and the ad picture is loaded from its URL.
     */
    private void configFloatView(final DialogConfig dialogConfig) {
        final Advertisement advertisement = dialogConfig.getDialogContent().getAdvertisement();
        NetImageView ad = floatView.findViewWithTag("ImageView_Ad");
        ImageView ivClose = floatView.findViewWithTag("ImageView_close");
        ivClose.setBackground(new BitmapDrawable(assetBitmap("bqb/icon/ui1/icon_close.png")));
        ad.setImageURL(advertisement.getPicurl());

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no left panel, closing tears everything down: the bounce loop stops, the
                // callbacks are unregistered and the views leave the current activity. Otherwise
                // only the right view is removed, and since the callbacks stay registered, the
                // next resumed activity gets it again.
                if (!isLeftEnableShow()) {
                    handler.removeCallbacksAndMessages(null);
                    application.unregisterActivityLifecycleCallbacks(callbacks);
                    detachFloatFromActivity(currentActivity);
                } else if (currentActivity != null && !currentActivity.isDestroyed() && isEnableShow()) {
                    ViewGroup decorView = (ViewGroup) currentActivity.getWindow().getDecorView();
                    decorView.removeView(floatView);
                }
            }
        });

        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentActivity != null) {
                    // A click shows the ad text as a centered toast and opens the target URL.
                    ToastUtil.showCenter(currentActivity, advertisement.getContent());
                    YinliuUtils.openUrl(currentActivity, advertisement.getTzurl());
                }
            }
        });

    }

    /**
     * The small view shows picture B and the large view shows picture A. Tapping either opens a
     * WebViewDialog for the same bean, and a left swipe on the large one collapses it into the
     * small one.
     */
    private void configLeftFloatView(DialogConfig dialogConfig) {


        final WebFloatBean webFloatBean = dialogConfig.getDialogContent().getCpgg();
        Log.d(TAG, "configLeftFloatView: " + webFloatBean.toString());
        final NetImageView small = floatLeftView.findViewWithTag("ImageView_small");
        final LeftFloatImageView large = floatLeftView.findViewWithTag("ImageView_large");
        small.setImageURL(webFloatBean.getCpPicurlB());
        large.setImageURL(webFloatBean.getCpPicurlA());

        small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog webViewDialog = new WebViewDialog(currentActivity, webFloatBean);
                webViewDialog.show();
            }
        });

        large.setLeftFloatCallback(new LeftFloatCallback() {
            @Override
            public void onSingleTap() {
                WebViewDialog webViewDialog = new WebViewDialog(currentActivity, webFloatBean);
                webViewDialog.show();
            }

            @Override
            public void onLeftScroll() {
                // The small view is made visible at alpha 0, so its fade starts from invisible.
                small.setAlpha(0f);
                small.setVisibility(View.VISIBLE);
                //动画效果
                large.setPivotX(0);
                // Pivot at the left edge and mid-height, so the shrink collapses toward the screen
                // edge.
                large.setPivotY(large.getHeight() / 2f);
                ObjectAnimator largeXAnim = ObjectAnimator.ofFloat(large, "scaleX", 1f, 0.5f);
                ObjectAnimator largeYAnim = ObjectAnimator.ofFloat(large, "scaleY", 1f, 0.5f);
                ObjectAnimator large2Gone = ObjectAnimator.ofFloat(large, "alpha", 1f, 0f);
                ObjectAnimator small2show = ObjectAnimator.ofFloat(small, "alpha", 0f, 0.5f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(largeXAnim, largeYAnim, small2show, large2Gone);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    // Both cancel and end set GONE, so the large view does not stay in the layout
                    // as an invisible, touchable view.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        large.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        large.setVisibility(View.GONE);
                    }
                });
                // All four animations run together over 200 ms; large ends at half scale and
                // transparent, small at half opacity.
                animatorSet.setDuration(200L);
                animatorSet.start();

            }
        });
    }

    /**
     * Reposts itself every 5000 ms, forever, until the close handler calls
     * removeCallbacksAndMessages(null).
     */
    Runnable animatorRunnable = new Runnable() {
        @Override
        public void run() {
            animator();
            handler.postDelayed(this, 5000);
        }
    };

    private void animator() {
        if (floatView != null) {
            // CycleInterpolator(1.5) maps progress t to sin(3πt), so the view swings up and down
            // one and a half times and ends at sin(3π) = 0, its original place.
            floatView.animate().translationY(10).setDuration(200).setInterpolator(new CycleInterpolator(1.5f)).start();
        }

        if (floatLeftView != null) {
            floatLeftView.animate().translationY(10).setDuration(200).setInterpolator(new CycleInterpolator(1.5f)).start();
        }
    }

    /**
     * Returns null if the asset cannot be opened or decoded. It needs application, which
     * monitorActivity sets; try-with-resources closes the stream.
     */
    public Bitmap assetBitmap(String path) {
        Bitmap bitmap = null;
        try (InputStream in = application.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest. Example: density 2.75, 60dp gives
        // 165.5, which becomes 165.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 实现了 ActivityLifecycleCallbacks 简单来说就可以在 Activity 声明周期的时候进行一些处理
     */
    Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // On Android the next activity resumes before the previous one stops, so the views
            // have already moved here by the time the old activity's stop arrives.
            attachFloatToActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // By then currentActivity is usually the new activity, so this stop of the old one
            // finds no match and removes nothing.
            detachFloatFromActivity(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Detaches from the previous activity first, because a View can have only one parent and
     * addView on an attached view throws.
     */
    void attachFloatToActivity(Activity activity) {
        Log.d(TAG, "attachFloatToActivity: " + activity);
        detachFloatFromActivity(currentActivity);
        currentActivity = activity;
        if (isEnableShow()) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(floatView);
        }
        if (isLeftEnableShow()) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(floatLeftView);
        }
    }

    void detachFloatFromActivity(Activity activity) {
        // Does nothing when no activity is held, when it is destroyed, or when the given activity
        // is not the current one.
        if (currentActivity == null || currentActivity.isDestroyed()) {
            return;
        }
        if (currentActivity == activity) {
            if (isEnableShow()) {
                ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
                parent.removeView(floatView);
            }

            if (isLeftEnableShow()) {
                ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
                parent.removeView(floatLeftView);
            }
        }
    }

    private boolean isEnableShow() {
        // A null-safe chain: any missing level, a master switch that is off, or a disabled
        // advertisement hides the right view.
        return config != null && config.isDialogSwitch() && config.getDialogContent() != null && config.getDialogContent().getAdvertisement() != null && config.getDialogContent().getAdvertisement().isEnabled();
    }

    private boolean isLeftEnableShow(){
        // Same chain for the left panel, ending at the cpgg entry.
        return config != null && config.isDialogSwitch() && config.getDialogContent() != null
                && config.getDialogContent().getCpgg() != null
                && config.getDialogContent().getCpgg().isEnabled();
    }

    /**
     * 设置拖动监听
     */
    private static class TouchListener implements View.OnTouchListener {
        /**
         * Finger position at ACTION_DOWN, relative to the view.
         */
        private float downX;
        private float downY;
        private boolean isMove;

        /**
         * 长按后才可拖动标记
         */
        private boolean canDrag;
        /**
         * 长按后才可拖动时间threshold
         */
        private long delay;
        /**
         * 按下的时刻
         */
        private long downTime;

        /**
         * No delay, so dragging starts on the first move.
         */
        private TouchListener() {
            this(0);
        }

        private TouchListener(long delay) {
            this.delay = delay;
        }

        private boolean haveDelay() {
            return delay > 0;
        }

        /**
         * Down records position and time. Move, once dragging is allowed, shifts the view's bounds
         * by the finger's offset from the down point.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    isMove = false;
                    downTime = System.currentTimeMillis();
                    if (haveDelay()) {
                        canDrag = false;
                    } else {
                        canDrag = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (haveDelay() && !canDrag) {
                        long currMillis = System.currentTimeMillis();
                        //延迟判断
                        if (currMillis - downTime >= delay) {
                            canDrag = true;
                        }
                    }

                    if (!canDrag) {
                        break;
                    }

                    float xDistance = event.getX() - downX;
                    float yDistance = event.getY() - downY;
                    // Both offsets must be non-zero, so a move like (5, 0) is ignored.
                    if (xDistance != 0 && yDistance != 0) {
                        // Event coordinates are relative to the view; after the view moves under
                        // the finger, that offset stays near downX and downY, so the down point
                        // remains the anchor.
                        int l = (int) (v.getLeft() + xDistance);
                        int r = l + v.getWidth();
                        int t = (int) (v.getTop() + yDistance);
                        int b = t + v.getHeight();
                        v.setLeft(l);
                        v.setTop(t);
                        v.setRight(r);
                        v.setBottom(b);
                        isMove = true;
                    }
                    break;
            }
            // Consumes every event, so the view's own click handling never sees the touch.
            return true;
        }
    }

    /**
     * Inflates the right overlay, sized width by height and anchored to the right edge at vertical
     * center. Returns null if inflation fails.
     */
    View createFloatView(Context context) {
        View view = getContentView(context, "res/layout/item_float_view.xml");
        if (view != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            view.setLayoutParams(lp);
        }
        return view;
    }

    /**
     * Same as createFloatView, but anchored to the left edge.
     */
    View createFloatViewLeft(Context context) {
        View view = getContentView(context, "res/layout/item_left_float_view.xml");
        if (view != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            view.setLayoutParams(lp);
        }
        return view;
    }

    /**
     * Makes a solid blue oval background width pixels across.
     */
    private void initShape(View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(width, width);
        drawable.setColor(Color.parseColor("#0000FF"));
        view.setBackground(drawable);
    }

    /**
     * Reads a compiled layout from the APK assets. Inflating with a null root drops the XML root's
     * layout params, which is why the create methods set their own. Only IOException is caught;
     * other failures propagate.
     */
    public View getContentView(Context context, String assetPath) {
        try (XmlResourceParser parser = context.getAssets().openXmlResourceParser(assetPath)) {

            LayoutInflater inflater = LayoutInflater.from(context);

            return inflater.inflate(parser, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
