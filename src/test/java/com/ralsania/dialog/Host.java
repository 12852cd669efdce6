package com.ralsania.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralsania.dialog.activity.MainActivity;
import com.ralsania.dialog.bean.DialogConfig;
import com.ralsania.dialog.utils.DialogManager;
import com.ralsania.dialog.utils.WindowHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests do in the host's place: a fresh start for the app's singletons, and waiting for
 * the app's threads while the main looper runs.
 */
public class Host {
    /**
     * The sample config of stubs/configs, its images named on host.
     */
    public static DialogConfig sample(String host) throws IOException {
        // The path is relative to the working directory, the module root when Maven runs the
        // tests.
        String json = new String(Files.readAllBytes(Paths.get("stubs/configs/com.ralsania.dialog.json")), StandardCharsets.UTF_8);
        // Every "{host}" is replaced before parsing, so image and link addresses name the given
        // host.
        return JSON.parseObject(json.replace("{host}", host), DialogConfig.class);
    }

    /**
     * Hands the config to DialogManager as Starter does, from a fresh MainActivity.
     */
    public static MainActivity show(DialogConfig config) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogManager.newInstance().init(activity);
        DialogManager.newInstance().onGetDialogConfig(activity, config);
        // Dialogs the config posts to the main looper are showing by the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void reset() {
        // Cleared so that a later request can start again.
        Starter.isRequest = false;
        // The current instance's set is cleared before the instance is dropped. Otherwise a
        // reference held elsewhere would keep the old entries.
        DialogManager.newInstance().getDialogShow().clear();
        // With the fields null, the next newInstance() builds a fresh singleton.
        ReflectionHelpers.setStaticField(DialogManager.class, "instance", null);
        ReflectionHelpers.setStaticField(WindowHelper.class, "instance", null);
    }

    /**
     * Runs the main looper until condition holds; fails after ms.
     */
    public static void until(BooleanSupplier condition, long ms) throws InterruptedException {
        // The wall clock is used because the app's threads run in real time, while the looper's
        // clock only moves by idleFor.
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives background threads real time. idleFor then moves the looper clock 50
            // ms and runs what fell due.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * A finger down at the first x, moved through the others and lifted at the last, at mid-height.
     */
    public static void touch(View view, float... xs) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // xs needs at least one value. With none, xs[0] throws.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            // Events are 20 ms apart. For four xs, the moves come at +20, +40 and +60, and the
            // lift at +80.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
    }

    public static View tag(Dialog dialog, String tag) {
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    public static String text(Dialog dialog, String tag) {
        return ((TextView) tag(dialog, tag)).getText().toString();
    }

    /**
     * Clicks the view of that tag and returns the intent that the app started last, or null.
     */
    public static Intent tap(Dialog dialog, String tag) {
        tag(dialog, tag).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only what came
        // after the previous one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The showing dialog of that class, or null.
     */
    public static <T extends Dialog> T showing(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps dialogs that were shown and later dismissed, so isShowing is
            // checked too.
            if (type.isInstance(dialog) && dialog.isShowing()) return type.cast(dialog);
        }
        return null;
    }
}
