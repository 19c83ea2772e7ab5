package com.pridelio.video.status;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.status.video.radheradhestatus.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as the launcher would, under Robolectric: the splash screen, then the screen it opens,
 * printing each screen's name and the texts its views show. Left out of the test run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // Printed before waiting, so the splash screen's texts show while it is still fetching.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built with the intent the splash screen sent, as the real launch would be.
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView carousel = home.findViewById(R.id.recycle_ad);
        // Waits until the carousel has rows, so the printout includes the other apps' names.
        idleUntil(() -> carousel.getChildCount() > 0);
        print(home);
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Hidden views are skipped with everything inside them. A text view prints its text; any other
     * view prints its content description in brackets.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
