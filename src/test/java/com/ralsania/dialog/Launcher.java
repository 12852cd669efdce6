package com.ralsania.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralsania.dialog.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;

/**
 * The start (README): Robolectric hosts the app as a phone would. It creates MainActivity, taps the
 * views named in -Dtap (comma separated; an id name or a view tag, looked up on the top activity's
 * showing dialogs, newest first, then on the activity; NAME=TEXT types TEXT into that view, NAME< swipes it
 * leftward), and writes a PNG of each window on screen into
 * target/screen/. The config server stand-in (stubs/) serves the folder named by -Dstub.configs
 * (stubs/configs when unset), and the app is pointed at it; -Dqualifiers (e.g. +land) turns the
 * phone. Run only as `mvn test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Launcher {
    /**
     * Upper bound for one settle, so a hung thread cannot stall the run.
     */
    private static final long SETTLE_MS = 5000;
    /**
     * Top activity first: push adds to the front and peek reads it.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final Application application = RuntimeEnvironment.getApplication();
    private int toasts;
    private View focused;
    /**
     * True while the user is in another app that a tap opened: no window of the app has focus.
     */
    private boolean away;

    @Test
    public void start() throws Exception {
        try (StubServer stub = new StubServer(0, System.getProperty("stub.configs", "stubs/configs"))) {
            // Set before MainActivity is built, so the app reads the stub's address.
            System.setProperty("dialog.server", stub.url());
            run();
        }
    }

    private void run() throws Exception {
        // Qualifiers are applied before any activity exists, so the first one is created in that
        // configuration.
        if (System.getProperty("qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        // A snapshot of the threads, so settle waits only on threads this step started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        activities.push(Robolectric.buildActivity(MainActivity.class).setup());
        settle(before);
        for (String name : System.getProperty("tap", "").split(",")) {
            if (name.isEmpty()) continue;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a person's pace between taps
            // Limit 2 keeps any later '=' in the text: "Name=a=b" types "a=b".
            String[] typed = name.trim().split("=", 2);
            // The trailing '<' only marks a swipe and is no part of the name.
            View view = find(typed[0].replace("<", ""));
            if (view == null) {
                System.out.println("no view named " + typed[0] + " on screen");
                continue;
            }
            before = Thread.getAllStackTraces().keySet();
            if (typed.length == 2) {
                System.out.println("type " + typed[1] + " into " + typed[0]);
                ((TextView) view).setText(typed[1]);
            } else if (name.endsWith("<")) {
                System.out.println("swipe left on " + typed[0]);
                float half = view.getWidth() / 2f;
                // Moves from the middle to the left edge in fifths. For width 200, half is 100,
                // giving x = 100, 80, 60, 40, 20, 0.
                Host.touch(view, half, half * 4 / 5, half * 3 / 5, half * 2 / 5, half / 5, 0);
            } else {
                System.out.println("tap " + name);
                Host.touch(view, view.getWidth() / 2f);
            }
            settle(before);
        }
        screenshots();
    }

    /**
     * The windows on screen, top first: the top activity's showing dialogs, newest first, then the
     * activity itself. The dialogs of the activities below are hidden with them.
     */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        Activity top = activities.peek().get();
        // Walking backward puts the newest dialog first.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            // Unwraps theme and other wrappers to reach the owning Activity, so only the top
            // activity's dialogs are kept.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && context == top) windows.add(dialogs.get(i).getWindow().getDecorView());
        }
        windows.add(top.getWindow().getDecorView());
        return windows;
    }

    private View find(String name) {
        // getIdentifier returns 0 for an unknown id name, and then only the tag is tried.
        int id = application.getResources().getIdentifier(name, "id", application.getPackageName());
        for (View window : windows()) {
            View view = id != 0 ? window.findViewById(id) : null;
            if (view == null) view = window.findViewWithTag(name);
            if (view != null) return view;
        }
        return null;
    }

    /**
     * Idles the main looper while the threads started since before run, for SETTLE_MS at most;
     * starts the app's own activities as the system would and prints other intents and toasts. An
     * intent to another app takes the user away until the threads are done.
     */
    private void settle(Set<Thread> before) throws Exception {
        long end = System.currentTimeMillis() + SETTLE_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            report();
            focus();
            boolean busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only live, non-daemon threads started since the snapshot count as busy.
                busy |= !before.contains(thread) && thread.isAlive() && !thread.isDaemon();
            }
            // Stops once nothing is busy or SETTLE_MS has passed, whichever comes first.
            if (!busy || System.currentTimeMillis() > end) break;
            Thread.sleep(100);
        }
        // A last idle runs what the finished threads posted.
        shadowOf(Looper.getMainLooper()).idle();
        report();
        // The user comes back from any other app, so the top window gets focus again.
        away = false;
        focus();
        // Runs what the focus change posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives window focus to the top window, as the system would, and to none while away.
     */
    private void focus() {
        View top = away ? null : windows().get(0);
        // No change means no events, so focus callbacks fire only when focus moves.
        if (top == focused) return;
        // The old window loses focus before the new one gains it, as on a device.
        if (focused != null) focused.dispatchWindowFocusChanged(false);
        if (top != null) top.dispatchWindowFocusChanged(true);
        focused = top;
    }

    private void report() throws Exception {
        // Counts shown toasts, so several toasts within one step print only the latest.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Deque<Intent> started = new ArrayDeque<>();
        // Drains every started intent first. The push then handles them in the reverse of the
        // order they were returned.
        for (Intent next; (next = shadowOf(application).getNextStartedActivity()) != null; ) {
            started.push(next);
        }
        for (Intent intent : started) {
            // An intent for this app's own component is started in-process as an activity.
            if (intent.getComponent() != null && application.getPackageName().equals(intent.getComponent().getPackageName())) {
                System.out.println("start activity " + intent.getComponent().getShortClassName());
                // The order is pause below, create and resume the new one, then stop below, as the
                // system does.
                ActivityController<? extends Activity> below = activities.peek();
                below.pause();
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activities.push(Robolectric.buildActivity(type, intent).setup());
                below.stop();
            } else {
                // Any other intent means the user left the app, so focus is withheld until settle
                // ends.
                away = true;
                System.out.println("intent: action=" + intent.getAction() + " data=" + intent.getData()
                        + (intent.hasExtra(Intent.EXTRA_TEXT) ? " text=" + intent.getStringExtra(Intent.EXTRA_TEXT) : "")
                        + " package=" + (intent.getComponent() != null ? intent.getComponent().flattenToShortString() : intent.getPackage()));
            }
        }
    }

    private void screenshots() throws Exception {
        File dir = new File("target/screen");
        dir.mkdirs();
        List<View> windows = windows();
        // The activity, last in windows(), moves to the front, so file 0 is the activity and the
        // dialogs follow newest first.
        windows.add(0, windows.remove(windows.size() - 1));
        for (int i = 0; i < windows.size(); i++) {
            View window = windows.get(i);
            // At least 1×1, because createBitmap throws on a zero size, as for a window never laid
            // out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File file = new File(dir, i + (i == 0 ? "-activity" : "-dialog") + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + file.getAbsolutePath());
        }
    }
}
