/*
 * Checks the fetch that MainActivity's Button_request starts. The app takes its server from the
 * dialog.server system property, asks it for a domain and the dialog config, caches the domain and
 * user tag, reports stats, and shows Mode1Dialog. The tests read the stub's logged request lines
 * through lines(...) and count or compare them. The last test calls Request.configHttpParam
 * directly to see which tags it sends.
 */
package com.ralsania.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;

import com.ralsania.dialog.activity.MainActivity;
import com.ralsania.dialog.cache.AppCache;
import com.ralsania.dialog.utils.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StarterTest {
    /**
     * Stays null in the test that needs no server, hence the check in tearDown.
     */
    private StubServer stub;

    @Before
    public void setUp() {
        Host.reset();
    }

    @After
    public void tearDown() {
        if (stub != null) stub.close();
        // Cleared so that a later test does not point at a closed stub.
        System.clearProperty("dialog.server");
    }

    private MainActivity request(String server) {
        // Set before the activity is built and the button clicked, so the request reads this
        // server.
        System.setProperty("dialog.server", server);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.Button_request).performClick();
        return activity;
    }

    @Test
    public void requestFetchesTheConfigAndShowsItsDialog() throws Exception {
        stub = new StubServer(0, "stubs/configs");
        MainActivity activity = request(stub.url());
        Host.until(() -> Host.showing(Mode1Dialog.class) != null, 10000);
        // The stats post can land after the dialog shows, so it gets its own wait.
        Host.until(() -> !stub.lines("stats type=8001 count=1").isEmpty(), 5000);
        assertEquals("localhost:" + stub.port, AppCache.getDialogDomain(activity));
        assertEquals("stub-user", AppCache.getUserTag(activity));
        // The logged bodies carry the tags from the config asset, and the detail call adds the
        // package and software name.
        assertTrue(stub.lines("POST /software/stats/updateStats").get(0).contains("globalAppTag=cfg-global, type=8001, userAppTag=cfg-app"));
        assertEquals("POST /dialogConfig/detail {globalAppTag=cfg-global, packName=com.ralsania.dialog, softwareName=Dialog, userAppTag=cfg-app, userTag=cfg-user}",
                stub.lines("POST /dialogConfig/detail").get(0));
    }

    @Test
    public void aFailedFirstDomainRequestFallsBackToDialogExampleAndRetries() throws Exception {
        // The stub listens on 443 while the first server points at port 1, where nothing answers.
        // The test expects the fallback domain dialog.example to be cached and exactly one domain
        // request to reach the stub.
        stub = new StubServer(443, "stubs/configs");
        MainActivity activity = request("https://localhost:1/");
        Host.until(() -> Host.showing(Mode1Dialog.class) != null, 10000);
        assertEquals(1, stub.lines("POST /dialogConfig/domain").size());
        assertEquals("dialog.example", AppCache.getDialogDomain(activity));
    }

    @Test
    public void aDetailAnswerOtherThanOneIsRetriedOnceThenFails() throws Exception {
        // An empty folder gives the stub no config to serve, so the detail answer is never one.
        stub = new StubServer(0, Files.createTempDirectory("no-configs").toString());
        request(stub.url());
        Host.until(() -> stub.lines("POST /dialogConfig/detail").size() == 2, 10000);
        // The extra second and idle make sure no third attempt and no dialog follow the two.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, stub.lines("POST /dialogConfig/detail").size());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void configHttpParamPicksTheTags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppCache.setUserTag(app, "cached-user");
        // With false, the user tag comes from the config asset even though one is cached; with
        // true, the cached one is used.
        Map<String, String> params = Request.configHttpParam(app, false);
        assertEquals("cfg-user", params.get("userTag"));
        assertEquals("cfg-app", params.get("userAppTag"));
        assertEquals("cfg-global", params.get("globalAppTag"));
        assertEquals("cached-user", Request.configHttpParam(app, true).get("userTag"));

        // An empty AssetManager made by reflection hides the config asset: userTag falls back to
        // the cache, userAppTag is put with null, and globalAppTag is left out.
        AssetManager noAssets = AssetManager.class.newInstance();
        params = Request.configHttpParam(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return noAssets;
            }
        }, false);
        assertEquals("cached-user", params.get("userTag"));
        assertNull(params.get("userAppTag"));
        assertFalse(params.containsKey("globalAppTag"));
    }
}
