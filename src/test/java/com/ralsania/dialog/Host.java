package com.ralsania.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ralsania.dialog.utils.DialogManager;
import com.ralsania.dialog.utils.WindowHelper;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests do in the host's place: a fresh start for the app's singletons, and waiting for
 * the app's threads while the main looper runs.
 */
public class Host {
    public static void reset() {
        Starter.isRequest = false;
        DialogManager.newInstance().getDialogShow().clear();
        ReflectionHelpers.setStaticField(DialogManager.class, "instance", null);
        ReflectionHelpers.setStaticField(WindowHelper.class, "instance", null);
    }

    /**
     * Runs the main looper until condition holds; fails after ms.
     */
    public static void until(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The showing dialog of that class, or null.
     */
    public static <T extends Dialog> T showing(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return type.cast(dialog);
        }
        return null;
    }
}
