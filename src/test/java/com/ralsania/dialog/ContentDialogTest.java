/*
 * Robolectric tests of the dialogs that a DialogConfig drives. Each test starts from the
 * Host.sample config with those dialogs switched off, turns one feature on, shows the config, and
 * checks what the user would get: started intents, clipboard text, toasts, preference values and
 * which dialogs are showing. Daily limits are tested by rewriting stored times or counts in the
 * "conf" preferences. The later tests drive DialogManager directly across two MainActivity
 * instances to check that dialogs follow the activity that replaces a destroyed one.
 */
package com.ralsania.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static com.ralsania.dialog.Host.tag;
import static com.ralsania.dialog.Host.tap;
import static com.ralsania.dialog.Host.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsania.dialog.activity.MainActivity;
import com.ralsania.dialog.bean.DialogConfig;
import com.ralsania.dialog.bean.dialog.CommonDialog;
import com.ralsania.dialog.bean.dialog.DialogContent;
import com.ralsania.dialog.bean.dialog.PackInfo;
import com.ralsania.dialog.bean.dialog.PackageCheckItem;
import com.ralsania.dialog.dialog.CheckPsdDialog;
import com.ralsania.dialog.dialog.WebViewDialog;
import com.ralsania.dialog.utils.DialogManager;
import com.ralsania.dialog.utils.DialogShowHelper;
import com.ralsania.dialog.utils.DialogType;
import com.ralsania.dialog.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ContentDialogTest {
    /**
     * Started intents, clipboard and preferences are all read through this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DialogConfig config;
    private DialogContent content;

    /**
     * The sample config with the share dialog and every content dialog off.
     */
    @Before
    public void setUp() throws Exception {
        Host.reset();
        config = Host.sample("localhost");
        config.setSecondDialogSwitch(false);
        content = config.getDialogContent();
        content.setShareDialogSwitch(false);
        content.getText().setEnabled(false);
        content.getApp().setEnabled(false);
        content.getTask().setEnabled(false);
        content.getUrl().setEnabled(false);
        content.getCpgg().setEnabled(false);
        content.setUpdateDialogSwitch(false);
        content.setPackageCheckSwitch(false);
    }

    /**
     * Each call removes the earliest queued intent, so calls in a row return the intents in the
     * order they started; null means none is left.
     */
    private String lastViewed() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /**
     * Registers the package with Robolectric's package manager so that checks by package name find
     * it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void textIsCopiedWhenItsConditionHolds() {
        content.getText().setEnabled(true);
        // With condition 1 and one listed package, the test expects no copy while the package is
        // missing and a copy once it is installed.
        content.getText().setCondition(1);
        PackInfo pack = new PackInfo();
        pack.setPackName("com.example.needed");
        content.getText().setConditionData(new ArrayList<>(Arrays.asList(pack)));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        Host.show(config);
        // This is the first show, made before the package is installed.
        assertFalse(clipboard.hasPrimaryClip());
        install("com.example.needed");
        Host.show(config);
        assertEquals("复制到剪贴板的口令", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void appAndUrlOpenAtMostOnceADay() {
        content.getApp().setEnabled(true);
        content.getUrl().setEnabled(true);
        // Both links open on the first show, in the order that the next two asserts check.
        Host.show(config);
        assertEquals("https://example.com/news", lastViewed());
        assertEquals("https://example.com/open", lastViewed());
        Host.show(config);
        // A second show on the same day opens neither link.
        assertNull(lastViewed());
        // 24 * 3600 * 1000 = 86,400,000 ms puts both stored times one day back, so both links open
        // again.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        SPUtils.putLong(app, "conf", "key_extra_app_time", yesterday);
        SPUtils.putLong(app, "conf", "key_web_url_time", yesterday);
        Host.show(config);
        assertEquals("https://example.com/news", lastViewed());
        assertEquals("https://example.com/open", lastViewed());
    }

    @Test
    public void thePasswordDialogStaysUntilTheRightPasswordIsRemembered() {
        content.getTask().setEnabled(true);
        Host.show(config);
        CheckPsdDialog dialog = Host.showing(CheckPsdDialog.class);
        assertEquals("输入口令后继续使用", text(dialog, "TextView_title"));
        // tap's result is read as the intent it started; the left button opens the task link.
        assertEquals("https://example.com/task", tap(dialog, "TextView_left").getDataString());
        ((EditText) tag(dialog, "EditText_etPsd")).setText("0000");
        tap(dialog, "TextView_right");
        // With a wrong password, only a toast appears and the dialog stays open.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) tag(dialog, "EditText_etPsd")).setText("1234");
        tap(dialog, "TextView_right");
        assertEquals("校验成功", ShadowToast.getTextOfLatestToast());
        // The right password closes the dialog and removes CHECK_PWD from the manager's shown set.
        assertFalse(dialog.isShowing());
        assertFalse(DialogManager.newInstance().getDialogShow().contains(DialogType.CHECK_PWD));
        // After Host.reset the password dialog does not come back, so the accepted password
        // outlasts that reset.
        Host.reset();
        Host.show(config);
        assertNull(Host.showing(CheckPsdDialog.class));
    }

    @Test
    public void theAskDialogJoinsTheGroupAndADisabledButtonShowsNone() {
        config.setSecondDialogSwitch(true);
        Host.show(config);
        CommonDialog dialog = Host.showing(CommonDialog.class);
        assertEquals("要加入我们的交流群吗？", text(dialog, "TextView_tvContent"));
        assertEquals("取消", text(dialog, "TextView_tvCancel"));
        assertEquals("加入", text(dialog, "TextView_tvConfirm"));
        // The group key is appended after the percent-encoded "&k=" of the group URL.
        assertTrue(tap(dialog, "TextView_tvConfirm").getDataString().endsWith("%26k%3Dgroup-key-2"));
        assertFalse(DialogManager.newInstance().getDialogShow().contains(DialogType.SECOND));

        Host.reset();
        // The old dialog is dismissed first so that Host.showing cannot find it; with the button
        // disabled, no ask dialog appears.
        dialog.dismiss();
        content.getSecondDialog().getBtn().setEnabled(false);
        Host.show(config);
        assertNull(Host.showing(CommonDialog.class));
    }

    @Test
    public void theUpdateDialogHasOneButtonThatOpensItsLink() {
        content.setUpdateDialogSwitch(true);
        Host.show(config);
        CommonDialog dialog = Host.showing(CommonDialog.class);
        assertEquals("发现新版本，请更新", text(dialog, "TextView_tvContent"));
        // The cancel button is GONE, which leaves the update dialog with one button.
        assertEquals(View.GONE, tag(dialog, "TextView_tvCancel").getVisibility());
        assertEquals("更新", text(dialog, "TextView_tvConfirm"));
        assertEquals("https://example.com/update.apk", tap(dialog, "TextView_tvConfirm").getDataString());
    }

    @Test
    public void eachMissingPackageGetsADownloadDialog() {
        // One installed package is added to the sample's list. Only one download dialog is
        // expected and none after it closes, so the installed item gets no dialog.
        PackageCheckItem installed = new PackageCheckItem();
        installed.setPackageName("com.example.installed");
        content.getPackageCheck().add(installed);
        install("com.example.installed");
        content.setPackageCheckSwitch(true);
        Host.show(config);
        CommonDialog dialog = Host.showing(CommonDialog.class);
        assertEquals("请先安装配套工具", text(dialog, "TextView_tvContent"));
        assertEquals("https://example.com/tool.apk", tap(dialog, "TextView_tvConfirm").getDataString());
        dialog.dismiss();
        assertNull(Host.showing(CommonDialog.class));
    }

    private static String today() {
        // The same format as the day part of the stored count, which is stored as the day and the
        // count joined by '&'.
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date());
    }

    @Test
    public void theWebDialogLoadsItsPageAndCountsEachShowing() {
        content.getCpgg().setEnabled(true);
        // The limit is given as a string; the next test shows that no dialog appears once the
        // count for today reaches it.
        content.getCpgg().setCpnum("2");
        Host.show(config);
        WebViewDialog dialog = Host.showing(WebViewDialog.class);
        WebView web = (WebView) tag(dialog, "WebView_webView");
        assertEquals("https://localhost/page.html", shadowOf(web).getLastLoadedUrl());
        // The first showing stores today with a count of 1.
        assertEquals(today() + "&1", SPUtils.getString(app, "conf", "key_web_dialog_count"));
        // A second page is loaded and canGoBack is forced, so back must call goBack once instead
        // of closing.
        web.loadUrl("https://localhost/other.html");
        shadowOf(web).setCanGoBack(true);
        tap(dialog, "ImageView_back");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        tap(dialog, "ImageView_refresh");
        // Refresh loads the original URL again, not the page currently shown.
        assertEquals("https://localhost/page.html", shadowOf(web).getLastLoadedUrl());
        tap(dialog, "ImageView_close");
        assertFalse(dialog.isShowing());
        assertFalse(DialogManager.newInstance().getDialogShow().contains(DialogType.WEB));
    }

    @Test
    public void theWebDialogStopsAtCpnumAndStartsAgainOnANewDay() {
        content.getCpgg().setEnabled(true);
        content.getCpgg().setCpnum("2");
        // Today's count already equals the limit of 2, so no web dialog appears.
        SPUtils.putString(app, "conf", "key_web_dialog_count", today() + "&2");
        Host.show(config);
        assertNull(Host.showing(WebViewDialog.class));
        // A count stored for an earlier day no longer blocks: the dialog shows and the count
        // restarts at 1 for today.
        SPUtils.putString(app, "conf", "key_web_dialog_count", "2000.01.01&2");
        Host.show(config);
        assertNotNull(Host.showing(WebViewDialog.class));
        assertEquals(today() + "&1", SPUtils.getString(app, "conf", "key_web_dialog_count"));
    }

    @Test
    public void theTimerHoldsTheContentDialogs() throws Exception {
        content.setUpdateDialogSwitch(true);
        content.setTimerDialogSwitch(true);
        // With the timer on, nothing shows at once and TIME_DELAY is recorded; the test then
        // waits, up to the limit given to Host.until, for the update dialog to appear.
        content.setTimerDialogTime(1);
        Host.show(config);
        assertNull(Host.showing(CommonDialog.class));
        assertTrue(DialogManager.newInstance().getDialogShow().contains(DialogType.TIME_DELAY));
        Host.until(() -> Host.showing(CommonDialog.class) != null, 4000);
        assertFalse(DialogManager.newInstance().getDialogShow().contains(DialogType.TIME_DELAY));
    }

    /**
     * Closes the activity that holds the dialogs and resumes a new one.
     */
    private MainActivity moveOn(ActivityController<MainActivity> old) {
        // The old activity is fully destroyed before the new one is built, so any dialog that
        // shows must belong to the new one.
        old.pause().stop().destroy();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void aDialogWhoseActivityIsGoneShowsAgainOnTheNextOne() {
        content.setUpdateDialogSwitch(true);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // DialogManager is driven directly here, with the first activity passed to both init and
        // onGetDialogConfig.
        DialogManager.newInstance().init(first.get());
        DialogManager.newInstance().onGetDialogConfig(first.get(), config);
        CommonDialog shown = Host.showing(CommonDialog.class);
        shown.dismiss();
        MainActivity next = moveOn(first);
        CommonDialog again = Host.showing(CommonDialog.class);
        // The dialog's context wraps the activity, so the base context is unwrapped and compared
        // with the new activity; the instance must also be a new one.
        assertTrue(again != shown && ((ContextWrapper) again.getContext()).getBaseContext() == next);
    }

    @Test
    public void timedDialogsWhoseActivityIsGoneShowOnTheResumedOne() throws Exception {
        content.setUpdateDialogSwitch(true);
        content.setTimerDialogSwitch(true);
        content.setTimerDialogTime(1);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        DialogManager.newInstance().init(first.get());
        DialogManager.newInstance().onGetDialogConfig(first.get(), config);
        // The activity is replaced before the timer fires, so the timed dialog must appear on the
        // new one.
        MainActivity next = moveOn(first);
        Host.until(() -> Host.showing(CommonDialog.class) != null, 4000);
        assertSame(next, ((ContextWrapper) Host.showing(CommonDialog.class).getContext()).getBaseContext());
    }

    @Test
    public void theShareDialogTakesPrecedenceWhenDialogsShowAgain() {
        content.setShareDialogSwitch(true);
        content.setUpdateDialogSwitch(true);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        DialogManager.newInstance().init(first.get());
        DialogManager.newInstance().onGetDialogConfig(first.get(), config);
        // Both dialogs are dismissed; after the move the share dialog shows again together with
        // exactly one update dialog.
        Host.showing(Mode1Dialog.class).dismiss();
        Host.showing(CommonDialog.class).dismiss();
        moveOn(first);
        assertNotNull(Host.showing(Mode1Dialog.class));
        int updates = 0;
        // getShownDialogs also lists dialogs that were dismissed earlier, so only those still
        // showing are counted.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            updates += dialog instanceof CommonDialog && dialog.isShowing() ? 1 : 0;
        }
        assertEquals(1, updates);
    }

    @Test
    public void showMode2DialogShowsAndRecordsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the share switch off nothing shows; once it is on, the dialog shows and MODE2 is
        // recorded.
        new DialogShowHelper().showMode2Dialog(activity, config);
        assertNull(Host.showing(Mode2Dialog.class));
        content.setShareDialogSwitch(true);
        new DialogShowHelper().showMode2Dialog(activity, config);
        assertNotNull(Host.showing(Mode2Dialog.class));
        assertTrue(DialogManager.newInstance().getDialogShow().contains(DialogType.MODE2));
    }
}
