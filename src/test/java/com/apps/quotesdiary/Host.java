package com.apps.quotesdiary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.utils.Constants;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stub.ApiServer;

/**
 * Does the host's part for the tests: runs the API replacement, the main looper and the clock, and
 * opens the app from its launcher activity.
 */
final class Host {

    private static ApiServer api;

    static void startApi() throws Exception {
        if (api == null) {
            api = ApiServer.start(Constants.TAG_HOST_URL);
        }
    }

    /** Runs the main looper, the clock and the app's threads until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Launches Splash and opens MainActivity as Splash asks, once its first screen shows. */
    static MainActivity openMain() throws Exception {
        startApi();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null);
        return main;
    }
}
