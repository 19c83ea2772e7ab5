/*
 * Exercises the home screen after a full Robolectric setup. It covers the other-apps carousel
 * filled from the backend and a tap on one of its apps, the start, rate and share buttons, and the
 * double back press that exits. Each test gets a fresh MainActivity from openHome, opened after
 * the base class has saved the ad ids.
 */
package com.pridelio.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.status.video.radheradhestatus.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends AppTest {

    ActivityController<MainActivity> controller;
    MainActivity home;

    @Before
    public void openHome() {
        // setup runs create, start and resume and makes the window visible, so the carousel's load
        // begins here.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
    }

    @Test
    public void carouselFillsWithTheOtherAppsAndOpensTheTappedOne() throws Exception {
        RecyclerView carousel = home.findViewById(R.id.recycle_ad);
        // This test treats the adapter being set as the sign that the other-apps reply has been
        // handled.
        idleUntil(() -> carousel.getAdapter() != null);

        MoreAppsAdapter adapter = (MoreAppsAdapter) carousel.getAdapter();
        assertEquals(3, adapter.getItemCount());
        String[] names = {"Krishna Bhajan", "Shiv Status", "Ganesh Aarti"};
        for (int i = 0; i < names.length; i++) {
            // Each row is bound by hand into a throwaway parent, so names are checked in list
            // order without laying out the carousel.
            MoreAppsAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(home), 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(names[i], holder.name.getText().toString());
        }

        // The tap on the second app must start a view intent for that app's store page.
        tap(carousel, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.shivstatus", intent.getDataString());

        controller.pause().stop().destroy();
        // Three seconds of looper time after destroy run any posts still queued; the item count
        // must still be 3 afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("the auto scroll went on after the screen was gone", 3, adapter.getItemCount());
    }

    @Test
    public void startOpensVideoList() {
        home.findViewById(R.id.iv_start).performClick();
        assertEquals(VideoListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensMarketAndShareOpensChooser() {
        home.findViewById(R.id.iv_rate).performClick();
        assertEquals("market://details?id=com.status.video.radheradhestatus",
                shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.iv_Share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.status.video.radheradhestatus"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        // The first back press only shows the toast and keeps the screen; a second press right
        // after finishes it.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
