/*
 * Checks the Splash screen's start-up. With the API up, it fills the app and language lists in
 * Constants, starts MainActivity and finishes. With the host pointed at an unreachable address, it
 * shows a Network Error dialog whose buttons retry or close. The last test leaves splash screens
 * early and checks that no dialog appears afterwards.
 */
package com.apps.quotesdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.example.utils.Constants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void startLoadsAppsAndLanguagesThenOpensMain() throws Exception {
        Host.startApi();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // MainActivity is started only after loading, so the test waits for the started intent.
        Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(2, Constants.arrayList_appItem.size());
        assertEquals("http://apps.example/notes", Constants.arrayList_appItem.get(0).getAppUrl());
        assertEquals(2, Constants.arrayList_languageItem.size());
        assertEquals("English", Constants.arrayList_languageItem.get(0).getLanguageName());
    }

    @Test
    public void serverDownShowsNetworkErrorAndConnectTriesAgain() throws Exception {
        String host = Constants.TAG_HOST_URL;
        // Nothing listens on port 1 of the loopback address, so every request fails.
        Constants.TAG_HOST_URL = "http://127.0.0.1:1/app/";
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Network Error", ((TextView) first.findViewById(R.id.alertTitle)).getText().toString());

            // The positive button retries. With the host still down, a new Network Error dialog
            // replaces the first and the splash stays open.
            first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idleUntil(() -> ShadowDialog.getLatestDialog() != first);
            AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(second.isShowing());
            assertFalse(splash.isFinishing());

            // The negative button gives up and finishes the splash.
            second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Host.idleUntil(splash::isFinishing);
        } finally {
            // Restored so later tests reach the real host.
            Constants.TAG_HOST_URL = host;
        }
    }

    @Test
    public void splashLeftBeforeTheServerAnswersShowsNoDialog() throws Exception {
        String host = Constants.TAG_HOST_URL;
        Constants.TAG_HOST_URL = "http://127.0.0.1:1/app/";
        try {
            // One is left within its first 2 seconds, the other while its request is out.
            Robolectric.buildActivity(Splash.class).setup().pause().stop().destroy();
            ActivityController<Splash> connecting = Robolectric.buildActivity(Splash.class).setup();
            // Starts a request at once instead of waiting for the splash's delay, then destroys
            // the screen while the request is out.
            connecting.get().getConnection();
            connecting.pause().stop().destroy();
            // Runs 25 rounds of 20 ms real sleep and 100 ms of looper time. The 2.5 s of looper
            // time passes the first splash's 2-second mark, and the sleeps give the failing
            // request time to post its result.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // Neither destroyed splash may show the error dialog.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            Constants.TAG_HOST_URL = host;
        }
    }
}
