/*
 * Drives the ImageDetails screen under Robolectric after reaching it the way a user would.
 * openDetails opens MainActivity, shows the Latest grid, taps a tile and builds ImageDetails from
 * the intent MainActivity started. Each test then presses one of the screen's buttons and checks
 * what it leaves behind: the like label and the shared FragmentLatest list, files in the Quotes
 * Diaries folder or the cache, started share intents, the clipboard, the wallpaper, toasts and ad
 * log lines. The like URL swapped in to force a failure is put back in a finally block.
 */
package com.apps.quotesdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.example.utils.Constants;
import com.example.utils.TouchImageView;
import com.google.android.gms.ads.AdView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailsTest {

    /** Opens the quote at the position of the Latest grid, and waits for its image. */
    private static ImageDetails openDetails(int position) throws Exception {
        MainActivity main = Host.openMain();
        // Selecting nav_latest shows the Latest grid. Its tiles exist only after the grid is laid
        // out, which is why the test waits for a view holder at the position before tapping it.
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_latest, 0);
        Host.idleUntil(() -> main.findViewById(R.id.recyclerView_latest) != null && ((RecyclerView)
                main.findViewById(R.id.recyclerView_latest)).findViewHolderForAdapterPosition(position) != null);
        RecyclerView grid = main.findViewById(R.id.recyclerView_latest);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView_by_cat).performClick();
        // The tap only records the started intent. Building ImageDetails from that intent is what
        // opens the screen at the tapped position.
        ImageDetails details = Robolectric.buildActivity(ImageDetails.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Host.idleUntil(() -> {
            // Pages carry their position as their tag, so this finds the page now shown. The wait
            // ends once that page's image has become a bitmap drawable of width 120.
            TouchImageView page = (TouchImageView) details.viewPager.findViewWithTag(details.viewPager.getCurrentItem());
            return page != null && page.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 120;
        });
        // Drops the intents and toasts left from opening, so each test sees only what its own
        // actions start or show.
        shadowOf(details).clearNextStartedActivities();
        ShadowToast.reset();
        return details;
    }

    /**
     * Files the app writes land in the Quotes Diaries folder on external storage, under the
     * quote's image name.
     */
    private static File quotesDiaries(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/Quotes Diaries", name);
    }

    @Test
    public void detailsOpenAtTappedQuoteAndSwipeToTheNext() throws Exception {
        ImageDetails details = openDetails(1);
        assertEquals(1, details.viewPager.getCurrentItem());
        // The like button's label shows the likes of the current quote, read from the same list
        // the grid uses.
        assertEquals(FragmentLatest.arrayList.get(1).getLikes(), details.button_likeDislike.getLabelText());

        details.viewPager.setCurrentItem(2);
        // details.pos follows the pager only after the page change is handled, so the label is
        // read after the wait.
        Host.idleUntil(() -> details.pos == 2);
        assertEquals(FragmentLatest.arrayList.get(2).getLikes(), details.button_likeDislike.getLabelText());

        // Pages that are left are taken out of the pager whole.
        for (int page = 3; page < 8; page++) {
            // Jumps without animation. With the pager's default of one page kept on each side,
            // only page 7 and its two neighbours stay attached, so at most three children remain.
            details.viewPager.setCurrentItem(page, false);
        }
        Host.idleUntil(() -> details.pos == 7);
        assertTrue(details.viewPager.getChildCount() <= 3);
    }

    @Test
    public void likeTogglesOnTheServerAndChangesLabelAndGridByOne() throws Exception {
        ImageDetails details = openDetails(1);
        // Fixes the device id the app reads from secure settings; the like URL sends it as
        // device_id.
        Settings.Secure.putString(details.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        // Likes are held as strings, so the count is parsed to check a change of exactly one.
        int likes = Integer.parseInt(FragmentLatest.arrayList.get(1).getLikes());

        details.button_likeDislike.performClick();
        // The toast from the server's answer marks when the request is done, so label and list are
        // checked only after it.
        Host.idleUntil(() -> "liked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(likes + 1), details.button_likeDislike.getLabelText());
        // The grid's list changes too, so the grid shows the new count when the user goes back.
        assertEquals(String.valueOf(likes + 1), FragmentLatest.arrayList.get(1).getLikes());

        // A second tap on the same quote unlikes it and puts both values back to the starting
        // count.
        details.button_likeDislike.performClick();
        Host.idleUntil(() -> "Unliked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(likes), details.button_likeDislike.getLabelText());
        assertEquals(String.valueOf(likes), FragmentLatest.arrayList.get(1).getLikes());

        // A like that fails on the server changes nothing and says so.
        String like = Constants.TAG_LIKEDISLIKE_1;
        // Nothing listens on port 1 of the loopback address, so the request fails and the app
        // shows its error toast.
        Constants.TAG_LIKEDISLIKE_1 = "http://127.0.0.1:1/app/api_likes.php?like=1&device_id=";
        try {
            details.button_likeDislike.performClick();
            Host.idleUntil(() -> "Error occured. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored even if the wait fails, so later requests go to the real like URL again.
            Constants.TAG_LIKEDISLIKE_1 = like;
        }
        // After the failure both values still equal the count from before the tap.
        assertEquals(String.valueOf(likes), details.button_likeDislike.getLabelText());
        assertEquals(String.valueOf(likes), FragmentLatest.arrayList.get(1).getLikes());

        // An answer that comes after a swipe counts for the quote that was liked.
        String next = details.arrayList.get(2).getLikes();
        // The pager moves to page 2 right after the tap, before the answer comes. For example,
        // with 5 likes at the start, quote 1 must go to 6 while quote 2, and the label that now
        // shows quote 2, keep their counts.
        details.button_likeDislike.performClick();
        details.viewPager.setCurrentItem(2);
        Host.idleUntil(() -> "liked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(likes + 1), details.arrayList.get(1).getLikes());
        assertEquals(String.valueOf(likes + 1), FragmentLatest.arrayList.get(1).getLikes());
        assertEquals(next, details.arrayList.get(2).getLikes());
        assertEquals(next, details.button_likeDislike.getLabelText());

        ConnectivityManager connectivity = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app refuses at once, so the toast is checked without waiting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        details.button_likeDislike.performClick();
        assertEquals("Internet not connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheImageIntoQuotesDiariesAndDenialIsTold() throws Exception {
        ImageDetails details = openDetails(0);
        // Opening the screen asks for storage permission. The test answers it as denied through
        // onRequestPermissionsResult with the screen's request code.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        details.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot use save feature without requested permission", ShadowToast.getTextOfLatestToast());

        File file = quotesDiaries(details.arrayList.get(0).getImage());
        // Deleted first so a nonzero length proves this save wrote the file; File.length gives 0
        // for a missing file.
        file.delete();
        details.button_save.performClick();
        assertTrue(file.length() > 0);
        // The toast names the folder, not the file.
        assertEquals("Image saved to:" + file.getParent(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheImageFileOrTheQuoteText() throws Exception {
        ImageDetails details = openDetails(0);
        // The share dialog's positive button shares the image. The image is written into the
        // external cache and sent as EXTRA_STREAM inside the EXTRA_INTENT of the started chooser.
        details.button_share_image.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The intent is not started at once after the click, hence the wait instead of reading it
        // directly.
        Host.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent image = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File file = new File(details.getExternalCacheDir(), details.arrayList.get(0).getImage());
        assertEquals("image/*", image.getType());
        assertEquals(Uri.fromFile(file).getPath(), ((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.length() > 0);

        // Pressing share again and choosing the negative button shares the quote as plain text
        // through a chooser.
        details.button_share_image.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        // The text must start with the quote; anything after it is not checked.
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith(details.arrayList.get(0).getQuote()));
    }

    @Test
    public void copyPutsTheQuoteOnTheClipboard() throws Exception {
        // Using position 3 shows the copied text comes from the tapped quote, not the first one.
        ImageDetails details = openDetails(3);
        details.button_copy_text.performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(FragmentLatest.arrayList.get(3).getQuote(), clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void setWallpaperSetsTheShownImage() throws Exception {
        ImageDetails details = openDetails(0);
        details.button_setWall.performClick();
        // Setting the wallpaper also saves the image into the Quotes Diaries folder.
        assertTrue(quotesDiaries(details.arrayList.get(0).getImage()).length() > 0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(details)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void bitmapReturnedWithRequestCodeOneIsSaved() throws Exception {
        ImageDetails details = openDetails(0);
        // list() is null when the folder does not exist yet, which counts as zero files.
        int before = quotesDiaries("").list() == null ? 0 : quotesDiaries("").list().length;
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // For request code 1, the handler saves the bitmap found under the data extra as one new
        // file in the folder.
        details.onActivityResult(1, Activity.RESULT_OK, data);
        assertEquals(before + 1, quotesDiaries("").list().length);
    }

    @Test
    public void bannerShowsAndEveryThirdCountedActionShowsAnInterstitial() throws Exception {
        // The action counter is static and outlives a single test, so it is reset before opening.
        // With it at zero, the first copy shows no interstitial and the second does.
        Constants.ad_count = 0;
        ImageDetails details = openDetails(0);
        LinearLayout adLayout = details.findViewById(R.id.ll_adLayout_quotes);
        // The banner is added as the first child of the ad layout when the screen opens.
        assertTrue(adLayout.getChildAt(0) instanceof AdView);

        // Clears earlier log lines so only interstitials from these clicks count.
        ShadowLog.clear();
        details.button_copy_text.performClick();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        details.button_copy_text.performClick();
        // InterstitialAd.show logs "shown" followed by its ad unit id, so this also checks which
        // unit was set.
        assertEquals("shown inter-unit-1", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }
}
