/*
 * Shared base of the Robolectric tests. The backend server is started once from system properties,
 * ad ids are saved before each test, and two helpers drive the app. idleUntil polls a condition
 * while running the main looper, so replies from worker threads get handled. tap lays out a
 * RecyclerView and taps the centre of one item.
 */
package com.pridelio.video.status;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.StubBackend;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Starts the stand-in backend once for all tests and lets the main looper run while the app waits on it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Folder of served files, which tests also read to compare downloads. Without the backend.data
     * property, Paths.get receives null and the class fails to load.
     */
    static final Path DATA = Paths.get(System.getProperty("backend.data"));
    static HttpServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        // The static field lets one server outlive each test class. A test that stops the server
        // sets the field to null, so this starts a new one.
        if (backend == null) {
            backend = StubBackend.start(Integer.getInteger("backend.port"), DATA);
        }
    }

    /** The ad ids that the splash screen saves before any other screen opens. */
    @Before
    public void saveAdIds() {
        new AdPreferences(RuntimeEnvironment.getApplication()).saveAdIds("app", "banner", "interstitial",
                "native", "fb banner", "fb interstitial", "fb native", "3");
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of idling plus a 25 ms sleep give the condition roughly ten seconds
        // before the assert fails the test.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("the app did not get there in time", done.getAsBoolean());
    }

    static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at 480 by 800 makes the layout manager create item views;
        // findViewByPosition returns null for an item off screen.
        list.layout(0, 0, 480, 800);
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The release comes 50 ms after the press at the same point, well short of a long press,
        // so a gesture detector sees a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
