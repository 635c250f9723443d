/*
 * Unit tests for three helpers in com.example.utils: JSONParser's requests against a local
 * ApiServer, EndlessRecyclerViewScrollListener's rule for asking for more rows, and
 * TouchImageView's pinch zoom. Each view test builds its view in a plain Activity under
 * Robolectric and drives it by hand with scrolls or made-up touch events. It idles the main looper
 * where layout must happen first. pinch builds the multi-touch events the zoom test feeds in.
 */
package com.example.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void jsonParserSendsParamsByGetOrPostAndGivesNullOnFailure() throws Exception {
        // The server answers on a fixed local port and is stopped in finally, so the last request
        // finds nothing listening.
        ApiServer api = ApiServer.start("http://127.0.0.1:18090/");
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("language_id", "2"));
            // The same params work by POST and by GET: language_id 2 gives Vida as the first
            // category, and two entries under Quotes.
            JSONObject post = new JSONParser().makeHttpRequest("http://127.0.0.1:18090/api.php", "POST", params);
            assertEquals("Vida", post.getJSONArray("Quotes").getJSONObject(0).getString("category_name"));
            JSONObject get = new JSONParser().makeHttpRequest("http://127.0.0.1:18090/api.php", "GET", params);
            assertEquals(2, get.getJSONArray("Quotes").length());
        } finally {
            api.stop();
        }
        // With the server gone, the parser returns null instead of throwing.
        assertNull(new JSONParser().makeHttpRequest("http://127.0.0.1:18090/api.php", "POST", new ArrayList<>()));
    }

    @Test
    public void endlessScrollLoadsMoreAgainOnlyAfterTheCountGrew() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Integer> items = new ArrayList<>();
        // Ten items laid out in two columns.
        for (int i = 0; i < 10; i++) {
            items.add(i);
        }
        RecyclerView recyclerView = new RecyclerView(activity);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // A minimum height gives each row real size, so the list has a length to scroll
                // through.
                view.setMinimumHeight(100);
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        final List<Integer> loads = new ArrayList<>();
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loads.add(totalItemsCount);
            }
        });
        activity.setContentView(recyclerView);
        // Runs layout so the grid has rows before scrolling.
        ShadowLooper.idleMainLooper();

        // Reaching the end asks for more once, with the count 10. Scrolling back and to the end
        // again with the count unchanged must not ask again.
        recyclerView.scrollBy(0, 10000);
        recyclerView.scrollBy(0, -100);
        recyclerView.scrollBy(0, 100);
        assertEquals(List.of(10), loads);

        // Two more items take the count to 12. After relayout, the next scroll to the end asks
        // again, this time with 12.
        items.add(10);
        items.add(11);
        recyclerView.getAdapter().notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        recyclerView.scrollBy(0, 10000);
        assertEquals(List.of(10, 12), loads);
    }

    @Test
    public void touchImageViewZoomsWithTwoFingersAndThenKeepsSidewaysDrags() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TouchImageView image = new TouchImageView(activity);
        image.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        activity.setContentView(image);
        ShadowLooper.idleMainLooper();
        // Unzoomed, the image fits the view and cannot be dragged sideways.
        assertFalse(image.canScrollHorizontally(1));

        long t = SystemClock.uptimeMillis();
        // The first finger goes down at x 100. The second goes down 100 px to its right, marked as
        // pointer index 1 in the action bits.
        image.onTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 1, 100));
        image.onTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100));
        // Five moves widen the gap by 40 each, from 100 to 300, three times the starting span.
        for (int i = 1; i <= 5; i++) {
            image.onTouchEvent(pinch(t + 20 * i, MotionEvent.ACTION_MOVE, 2, 100 + 40 * i));
        }
        // The zoom switches the view to MATRIX scaling, and the enlarged image can now scroll
        // right. A parent that asks canScrollHorizontally therefore leaves that drag to the image.
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        assertTrue(image.canScrollHorizontally(1));
    }

    /** A touch of one or two fingers, the second the given distance right of the first. */
    private static MotionEvent pinch(long downTime, int action, int fingers, float span) {
        // Pointer ids match their index, 0 and 1.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger i sits at x 100 + i × span on the row y 200, so span is the distance between
            // the two fingers.
            coords[i].x = 100 + i * span;
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The event time is now, while downTime stays at the gesture's start. Precision is 1, and
        // the zeros leave meta state, buttons, device, edges, source and flags unset.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }
}
