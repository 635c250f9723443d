package com.apps.quotesdiary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not part of the test suite: runs the API replacement, launches Splash under
 * Robolectric as a device would, runs the main looper until MainActivity shows its first screen,
 * and prints that screen's title and the texts it lists. Run: mvn -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        MainActivity main = Host.openMain();
        Host.idleUntil(() -> !Constants.arrayList_categoryItem.isEmpty());
        System.out.println("Screen: " + main.getSupportActionBar().getTitle());
        print(main.findViewById(R.id.frame_layout));
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
