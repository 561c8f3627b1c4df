/*
 * Robolectric tests of the splash screen and the main screen. The splash fetches its id config
 * from a MockWebServer, and each test checks the ids set in static fields and cached in "bdcPref".
 * Other tests cover the consent form in the EEA and the timed move to COM_BLFOUR_MainActivity. The
 * last test checks that the main screen's start button opens the home screen.
 */
package com.syvelix.archivertool.Activity;

import static android.os.Looper.getMainLooper;
import static com.syvelix.archivertool.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.syvelix.archivertool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAndMainTest {

    private final MockWebServer server = new MockWebServer();
    private Context context;
    private ActivityController<COM_BLFOUR_SplashActivity> splashController;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Points the splash at the local server. The request path is checked in startSplash.
        COM_BLFOUR_SplashActivity.configAddress = server.url("/").toString();
        context = RuntimeEnvironment.getApplication();
        // Cached ids are set before each start to tell fetched values from cached ones. commit
        // writes synchronously, so they are stored before the splash reads them.
        context.getSharedPreferences("bdcPref", Context.MODE_PRIVATE).edit()
                .putString("appopen", "C1").putString("banner_AllZip", "C2").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The EEA flag is reset so that the next test starts outside the EEA.
        ConsentSDK.setUserLocationWithinEea(false);
    }

    /**
     * Starts the launcher activity from the manifest; returns it once the config request has been
     * answered and the splash has gone on as far as the condition says.
     */
    private Activity startSplash(BooleanSupplier ready) throws Exception {
        // Using the launch intent also checks that the manifest names the splash as launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        splashController = Robolectric.buildActivity(COM_BLFOUR_SplashActivity.class, intent).setup();
        Activity splash = splashController.get();
        // The config is fetched as "/" plus the package name plus ".txt".
        assertEquals("/com.syvelix.archivertool.txt", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        waitFor(ready);
        return splash;
    }

    /**
     * True once goToMain has asked for the app-open ad, which the stand-in never fills.
     */
    private boolean countdownStarted() {
        return ((MyApplication) context).appOpenAdManager.isFaildLoadingAd;
    }

    private void assertOpensMain(Activity splash) {
        // Moving the main looper's clock ten seconds runs delayed posts, so a timed start of the
        // main screen fires.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(COM_BLFOUR_MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void fetchedIdsAreSetAndSavedThenMainOpens() throws Exception {
        // Entries are split by "#" and each key from its value by "$". banner_AllZip and pubid
        // take the new values, the empty appopen value keeps the cached C1, and the unknown key is
        // ignored. banner_Fav, absent from both reply and cache, is saved as "11".
        server.enqueue(new MockResponse().setBody("banner_AllZip$A1#appopen$#pubid$P9#unknown$x\n"));
        Activity splash = startSplash(this::countdownStarted);
        SharedPreferences prefs = context.getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        assertEquals("A1", COM_BLFOUR_SplashActivity.banner_AllZip);
        assertEquals("P9", COM_BLFOUR_SplashActivity.pubid);
        assertEquals("A1", prefs.getString("banner_AllZip", null));
        assertEquals("P9", prefs.getString("pubid", null));
        assertEquals("C1", prefs.getString("appopen", null));
        assertEquals("11", prefs.getString("banner_Fav", null));
        assertOpensMain(splash);

        ImageView logo = splash.findViewById(R.id.txtlogo);
        Drawable shown = logo.getDrawable();
        // Destroying the splash and running two more seconds must leave the logo's drawable
        // untouched, so nothing posted earlier changes it after destroy.
        splashController.destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(shown, logo.getDrawable());
    }

    @Test
    public void failedReplyKeepsCachedIdsAndMainOpens() throws Exception {
        // A 500 reply is ignored even with a body, so the cached C2 stays and pubid is never
        // saved.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("pubid$P9"));
        Activity splash = startSplash(this::countdownStarted);
        SharedPreferences prefs = context.getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        assertEquals("C2", COM_BLFOUR_SplashActivity.banner_AllZip);
        assertEquals("C2", prefs.getString("banner_AllZip", null));
        assertEquals(null, prefs.getString("pubid", null));
        assertOpensMain(splash);
    }

    @Test
    public void consentFormShowsOnceInEea() throws Exception {
        ConsentSDK.setUserLocationWithinEea(true);
        server.enqueue(new MockResponse().setResponseCode(404));
        // Inside the EEA, the splash shows the consent form before going on.
        Activity splash = startSplash(() -> ShadowDialog.getLatestDialog() != null);
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        ((AlertDialog) form).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click, which records "isDone" in "consentpreff".
        shadowOf(getMainLooper()).idle();
        assertTrue(context.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));
        assertOpensMain(splash);

        server.enqueue(new MockResponse().setResponseCode(404));
        int shown = ShadowDialog.getShownDialogs().size();
        // A second start with "isDone" stored goes straight on, and the count of shown dialogs
        // does not grow.
        assertOpensMain(startSplash(this::countdownStarted));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void mainStartButtonOpensHomeScreen() {
        // The main screen needs no server or cached ids to start.
        Activity main = Robolectric.buildActivity(COM_BLFOUR_MainActivity.class).setup().get();
        main.findViewById(R.id.start).performClick();
        assertEquals(COM_BLFOUR_StartActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
