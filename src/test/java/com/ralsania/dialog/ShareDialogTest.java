/*
 * Checks the share-gated dialogs that DialogManager shows from the sample config for dialogUIMode
 * 1 (Mode1Dialog) and 2 (Mode2Dialog). Host.show builds a MainActivity, hands it the config and
 * idles the main looper. The tests then read texts by tag, tap links and buttons, and check the
 * share count kept in AppCache. Losing window focus after the share intent stands for the user
 * being in the target app; the count rises only then. The enter control closes the dialog once the
 * count meets shareNum. Timer, landscape and hidden-row cases use the same sample config.
 */
package com.ralsania.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.ralsania.dialog.Host.tag;
import static com.ralsania.dialog.Host.tap;
import static com.ralsania.dialog.Host.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsania.dialog.activity.MainActivity;
import com.ralsania.dialog.bean.DialogConfig;
import com.ralsania.dialog.bean.dialog.DialogContent;
import com.ralsania.dialog.cache.AppCache;
import com.ralsania.dialog.dialog.CheckPsdDialog;
import com.ralsania.dialog.utils.DialogManager;
import com.ralsania.dialog.utils.DialogType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    /**
     * The application context under which AppCache keeps the share count and the show time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * Images point at localhost with no stub behind them, so this suits tests that never wait for
     * an image; a shareTime of 1 keeps the share wait short.
     */
    private DialogConfig config(int mode) throws Exception {
        DialogConfig config = Host.sample("localhost");
        config.setDialogUIMode(mode);
        config.getDialogContent().setShareTime(1);
        return config;
    }

    /**
     * Drives one full share flow: type is the expected dialog class, key is its entry in
     * DialogManager's shown set, and enter is the tag of the control that starts the share. The
     * StubServer lives only for this call.
     */
    private void shareGate(int mode, Class<? extends BaseDialog> type, DialogType key, String enter) throws Exception {
        try (StubServer stub = new StubServer(0, "stubs/configs")) {
            DialogConfig config = Host.sample("localhost:" + stub.port);
            config.setDialogUIMode(mode);
            DialogContent content = config.getDialogContent();
            // A target of one share makes the tip read 0/1 before a share and 1/1 after one
            // counted share.
            content.setShareNum(1);
            content.setShareTime(1);
            Host.show(config);
            BaseDialog dialog = Host.showing(type);
            assertTrue(DialogManager.newInstance().getDialogShow().contains(key));
            assertEquals("温馨提示", text(dialog, "TextView_warn"));
            assertEquals("分享给 QQ 好友后即可继续使用\n分享后请停留几秒再返回", text(dialog, "TextView_content"));
            assertEquals("联系作者", text(dialog, "TextView_contact_author"));
            assertEquals("加入群聊", text(dialog, "TextView_join_group"));
            assertEquals("您已经分享 0/1 次", text(dialog, "TextView_share_tip"));
            // The ad image loads from the stub off the main thread; a CheckPsdDialog must also be
            // showing at the same time.
            Host.until(() -> ((ImageView) tag(dialog, "ImageView_ad")).getDrawable() != null, 5000);
            assertNotNull(Host.showing(CheckPsdDialog.class));

            // Mode 1 takes the click on the image, mode 2 on the parent row; each tap returns the
            // intent it started, whose data is the configured link.
            assertEquals("https://example.com/author", tap(dialog, mode == 1 ? "ImageView_contact_author" : "LinearLayout_contact_author_parent").getDataString());
            // The group key arrives percent-encoded inside a longer link, so only the suffix is
            // checked.
            assertTrue(tap(dialog, mode == 1 ? "ImageView_join_group" : "LinearLayout_join_group_parent").getDataString().endsWith("%26k%3Dgroup-key-1"));
            assertEquals("https://example.com/ad", tap(dialog, "ImageView_ad").getDataString());

            // The share intent is aimed at a fixed package and carries the config's share content
            // as EXTRA_TEXT.
            Intent share = tap(dialog, enter);
            assertEquals("com.tencent.mobileqq", share.getComponent().getPackageName());
            assertEquals(content.getShareContent(), share.getStringExtra(Intent.EXTRA_TEXT));
            // Focus lost stands for the user being in the other app; the count in AppCache must
            // reach 1 within 4 seconds, and regaining focus redraws the tip.
            dialog.onWindowFocusChanged(false);
            Host.until(() -> AppCache.getShareNum(app) == 1, 4000);
            dialog.onWindowFocusChanged(true);
            assertEquals("您已经分享 1/1 次", text(dialog, "TextView_share_tip"));

            // With 1 of 1 shares done, enter now closes the dialog and drops its key from the
            // shown set.
            tag(dialog, enter).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(DialogManager.newInstance().getDialogShow().contains(key));
        }
    }

    @Test
    public void mode1GatesOnSharesToQQ() throws Exception {
        shareGate(1, Mode1Dialog.class, DialogType.MODE1, "ImageView_enter");
    }

    @Test
    public void mode2GatesOnSharesToQQ() throws Exception {
        shareGate(2, Mode2Dialog.class, DialogType.MODE2, "LinearLayout_enter_parent");
    }

    @Test
    public void landscapePicksTheHorizontalLayouts() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        Host.show(config(1));
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) tag(Host.showing(Mode1Dialog.class), "LinearLayout_root")).getOrientation());
        // A fresh DialogManager is set up before the mode 2 dialog is shown in the same test.
        Host.reset();
        Host.show(config(2));
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) tag(Host.showing(Mode2Dialog.class), "LinearLayout_root_second")).getOrientation());
    }

    @Test
    public void theTimerHoldsTheDialogUntilTheShowTimeIsReached() throws Exception {
        DialogConfig config = config(1);
        config.getDialogContent().setTimerDialogSwitch(true);
        config.getDialogContent().setTimerDialogTime(1);
        Host.show(config);
        // Nothing is showing right after show; within 4 seconds the dialog appears, and AppCache
        // records a show time of 1.
        assertNull(Host.showing(Mode1Dialog.class));
        Host.until(() -> Host.showing(Mode1Dialog.class) != null, 4000);
        assertEquals(1, AppCache.getShowTime(app));
    }

    @Test
    public void theTimerShowsNoDialogOnAnActivityThatIsGone() throws Exception {
        DialogConfig config = config(1);
        config.getDialogContent().setTimerDialogSwitch(true);
        config.getDialogContent().setTimerDialogTime(1);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        DialogManager.newInstance().onGetDialogConfig(first.get(), config);
        // The activity is destroyed before the timer fires; the show time still reaches 1. The
        // extra sleep and idle let any posted show run before the test checks that none appeared.
        first.pause().stop().destroy();
        Host.until(() -> AppCache.getShowTime(app) == 1, 4000);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Host.showing(Mode1Dialog.class));
    }

    @Test
    public void aShareCountsOnlyWhileTheDialogLacksFocus() throws Exception {
        Host.show(config(1));
        BaseDialog dialog = Host.showing(Mode1Dialog.class);
        // With focus held, the share never counts, even after a 2.5-second wait.
        dialog.onWindowFocusChanged(true);
        tap(dialog, "ImageView_enter");
        Thread.sleep(2500);
        assertEquals(0, AppCache.getShareNum(app));
    }

    @Test
    public void enterClosesTheDialogOnceTheTargetIsReachedOrZero() throws Exception {
        // A cached count of 2 already meets the sample's target, so the first tap on enter closes
        // the dialog without a share.
        AppCache.setShareNum(app, 2);
        Host.show(config(1));
        tap(Host.showing(Mode1Dialog.class), "ImageView_enter");
        assertNull(Host.showing(Mode1Dialog.class));
        assertFalse(DialogManager.newInstance().getDialogShow().contains(DialogType.MODE1));

        // Second case: a count of 0 against a target of 0 also closes on the first tap.
        AppCache.setShareNum(app, 0);
        Host.reset();
        DialogConfig config = config(1);
        config.getDialogContent().setShareNum(0);
        Host.show(config);
        tap(Host.showing(Mode1Dialog.class), "ImageView_enter");
        assertNull(Host.showing(Mode1Dialog.class));
    }

    @Test
    public void aDisabledButtonHidesItsRow() throws Exception {
        DialogConfig config = config(1);
        // Turning off btn1 hides the parent row of the contact-author text, while the join-group
        // row stays visible.
        config.getDialogContent().getBtn1().setEnabled(false);
        Host.show(config);
        BaseDialog dialog = Host.showing(Mode1Dialog.class);
        assertEquals(View.GONE, ((View) tag(dialog, "TextView_contact_author").getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) tag(dialog, "TextView_join_group").getParent()).getVisibility());
    }
}
