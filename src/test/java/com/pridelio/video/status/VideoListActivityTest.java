/*
 * Tests the video grid. The first page comes from the backend and hides the spinner, and an upward
 * drag on the swipe layout appends the next page. An empty page or a failed request still removes
 * the spinner. No network means a toast and no request, and a tap opens the player with the item's
 * video and name.
 */
package com.pridelio.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.status.video.radheradhestatus.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class VideoListActivityTest extends AppTest {

    /**
     * Binds the given position into a holder with a throwaway parent and returns the name the
     * adapter would show there, without laying out the grid.
     */
    static String nameAt(RecyclerView list, int position) {
        VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
        VideoListAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(list.getContext()), 0);
        adapter.onBindViewHolder(holder, position);
        return holder.name.getText().toString();
    }

    @Test
    public void firstPageFillsTheGridAndAPullAtTheBottomAddsTheNext() throws Exception {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> grid.getAdapter() != null);
        // The first page has three items, with position 0 first in the order served.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("bansuri", nameAt(grid, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_progressbar).getVisibility());

        View swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // Moves the finger 500 px upward in ten 50 px steps, with the moves timed 50 to 500 ms
        // after the press and the release at 600 ms.
        long time = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int y = 550; y >= 100; y -= 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 600 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, 100, 100, 0));
        // Five items means the two of the next page were appended after the first three: position
        // 0 is unchanged, and position 3 is the first new item.
        idleUntil(() -> grid.getAdapter().getItemCount() == 5);
        assertEquals("bansuri", nameAt(grid, 0));
        assertEquals("radhe-krishna-1", nameAt(grid, 3));
    }

    @Test
    public void anEmptyPageOrAFailedRequestTakesTheSpinnerAway() throws Exception {
        // Each offset is written on the built activity before setup, so the first request uses it;
        // in both runs the spinner must end up GONE.
        for (String offset : new String[]{"99", "not-a-number"}) {
            ShadowToast.reset();
            ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class);
            controller.get().offset = offset;
            View spinner = controller.setup().get().findViewById(R.id.layout_progressbar);
            idleUntil(() -> spinner.getVisibility() == View.GONE);
        }
        // The reset at the top of the last pass means this toast comes from the run with the
        // non-numeric offset.
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkShowsToastAndSendsNoRequest() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkUtils.isNetworkAvailable return false, so the toast
        // and the hidden spinner are expected straight after setup.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_progressbar).getVisibility());
        // Sleeping and then idling give any reply time to arrive; the adapter still being null
        // shows that no list was loaded.
        Thread.sleep(500);
        shadowOf(activity.getMainLooper()).idle();
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void tapOpensThePlayerWithTheVideoAndName() throws Exception {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> grid.getAdapter() != null);

        // Tapping the third item must start the player with that item's video file and name as
        // extras.
        tap(grid, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("radha-rani.mp4", intent.getStringExtra("video"));
        assertEquals("radha-rani", intent.getStringExtra("name"));
    }
}
