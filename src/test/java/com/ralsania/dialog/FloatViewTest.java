/*
 * Checks the floating views that WindowHelper adds to the monitored activity's window: an ad float
 * tagged ImageView_Ad with a close button tagged ImageView_close, and a left float whose large
 * image can give way to a small one. Each test clears the app's singletons, serves the sample
 * config's images from a StubServer and builds a resumed MainActivity. It may then edit the config
 * before calling start(). Views are found by tag in MainActivity's decor view, and image loads are
 * awaited with Host.until, which idles the main looper between polls.
 */
package com.ralsania.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ralsania.dialog.activity.MainActivity;
import com.ralsania.dialog.activity.UI1Activity;
import com.ralsania.dialog.bean.DialogConfig;
import com.ralsania.dialog.bean.dialog.CommonDialog;
import com.ralsania.dialog.dialog.WebViewDialog;
import com.ralsania.dialog.utils.DialogManager;
import com.ralsania.dialog.utils.WindowHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * NATIVE graphics makes Canvas draw real pixels, which the promo test reads back from a Bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened fresh in setUp and closed in tearDown; its port goes into the config, so the float
     * images are fetched from it.
     */
    private StubServer stub;
    private DialogConfig config;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Clears the static singletons so no float or dialog state carries over from an earlier
        // test.
        Host.reset();
        stub = new StubServer(0, "stubs/configs");
        config = Host.sample("localhost:" + stub.port);
        // setup() takes the activity through create, start and resume, so the floats have a
        // resumed activity to join.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        stub.close();
    }

    /**
     * Hands the config to WindowHelper as Starter does.
     */
    private void start() {
        WindowHelper.newInstance().monitorActivity(main.get());
        WindowHelper.newInstance().updateConfig(config);
    }

    private View onScreen(String tag) {
        // Returns null when no view carries the tag, which the assertNull checks rely on.
        return main.get().getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void theAdFloatFollowsTheResumedActivityAndOpensItsLink() throws Exception {
        start();
        ImageView ad = (ImageView) onScreen("ImageView_Ad");
        // The image comes from the stub on another thread, so the test polls for up to 5 seconds
        // until the drawable is set.
        Host.until(() -> ad.getDrawable() != null, 5000);
        // Pause, build the next activity, then stop, in the lifecycle order of a real activity
        // switch; the float must end up in UI1Activity's window.
        main.pause();
        UI1Activity next = Robolectric.buildActivity(UI1Activity.class).setup().get();
        main.stop();
        // The ad image sits in a container whose parent is the decor view, so the grandparent
        // shows which window now holds the float.
        assertSame(next.getWindow().getDecorView(), ad.getParent().getParent());
        ad.performClick();
        assertEquals("限时活动", ShadowToast.getTextOfLatestToast());
        assertEquals("https://example.com/float", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void thePromoFloatOpensTheWebDialogAndShrinksAwayToTheSmallImage() throws Exception {
        start();
        View large = onScreen("ImageView_large");
        ImageView small = (ImageView) onScreen("ImageView_small");
        Host.until(() -> ((ImageView) large).getDrawable() != null && small.getDrawable() != null, 5000);
        // A single x gives a down and an up at x = 30 with no move, so it counts as a tap; the 500
        // ms idle lets the dialog open.
        Host.touch(large, 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(Host.showing(WebViewDialog.class));
        Host.showing(WebViewDialog.class).dismiss();
        // Down at x = 40, moves to 30, 20 and 10 in 20 ms steps, up at 10: a 30-pixel drag
        // leftward, which must hide the large image and show the small one.
        Host.touch(large, 40, 30, 20, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, large.getVisibility());
        assertEquals(View.VISIBLE, small.getVisibility());
        // The bitmap takes the small image's laid-out size, so the image needs a non-zero width
        // and height; its centre pixel is compared with a fixed ARGB value.
        Bitmap drawn = Bitmap.createBitmap(small.getWidth(), small.getHeight(), Bitmap.Config.ARGB_8888);
        small.draw(new Canvas(drawn));
        assertEquals(0xFF795548, drawn.getPixel(small.getWidth() / 2, small.getHeight() / 2));
        small.performClick();
        assertNotNull(Host.showing(WebViewDialog.class));
    }

    @Test
    public void theTimerHoldsTheFloats() throws Exception {
        // With the timer on and a time of 1, neither float is there at start, and both must appear
        // within the 4-second wait.
        config.getDialogContent().setTimerDialogSwitch(true);
        config.getDialogContent().setTimerDialogTime(1);
        start();
        assertNull(onScreen("ImageView_Ad"));
        Host.until(() -> onScreen("ImageView_Ad") != null && onScreen("ImageView_large") != null, 4000);
    }

    @Test
    public void theTimerReleasesALeftFloatAlone() throws Exception {
        // With the ad disabled, only the left float is held by the timer and then released on its
        // own.
        config.getDialogContent().getAdvertisement().setEnabled(false);
        config.getDialogContent().setTimerDialogSwitch(true);
        config.getDialogContent().setTimerDialogTime(1);
        start();
        assertNull(onScreen("ImageView_large"));
        Host.until(() -> onScreen("ImageView_large") != null, 4000);
    }

    @Test
    public void anAdWithoutALeftFloatShowsAloneBesideTheDialogs() {
        // Dropping the left float's config and the share dialog leaves the ad float next to a
        // CommonDialog from DialogManager.
        config.getDialogContent().setCpgg(null);
        config.getDialogContent().setShareDialogSwitch(false);
        start();
        DialogManager.newInstance().onGetDialogConfig(main.get(), config);
        assertNotNull(onScreen("ImageView_Ad"));
        assertNull(onScreen("ImageView_large"));
        assertNotNull(Host.showing(CommonDialog.class));
    }

    @Test
    public void closingTheAdFloatKeepsTheLeftOne() {
        start();
        onScreen("ImageView_close").performClick();
        assertNull(onScreen("ImageView_Ad"));
        assertNotNull(onScreen("ImageView_large"));
    }

    @Test
    public void closingTheAdFloatWithoutALeftOneStopsBoth() {
        // With the left float disabled, closing the ad leaves nothing to show, so the next
        // activity gets no float either.
        config.getDialogContent().getCpgg().setEnabled(false);
        start();
        onScreen("ImageView_close").performClick();
        assertNull(onScreen("ImageView_Ad"));
        main.pause();
        UI1Activity next = Robolectric.buildActivity(UI1Activity.class).setup().get();
        assertNull(next.getWindow().getDecorView().findViewWithTag("ImageView_Ad"));
    }

    @Test
    public void theFloatsLeaveAStoppedActivity() {
        start();
        View ad = onScreen("ImageView_Ad");
        main.pause().stop();
        // ad.getParent() is still set here, but its container has no parent once the activity has
        // stopped.
        assertNull(ad.getParent().getParent());
        assertNull(onScreen("ImageView_large"));
    }
}
