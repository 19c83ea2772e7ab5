/*
 * Covers the splash screen's settings fetch and the interstitial fallback. A successful fetch
 * stores the served ad ids and opens home. A failed fetch shows a no-connection dialog, whose
 * retry fetches again and whose not-now button finishes the screen. Both ad managers must call the
 * listener at once when no ad has loaded.
 */
package com.pridelio.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.status.video.radheradhestatus.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashActivityTest extends AppTest {

    @Test
    public void settingsFetchSavesAdIdsAndOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the started intent queued, so the next line can still take it.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        AdPreferences prefs = new AdPreferences(splash);
        // These values must be the served ones, replacing those AppTest saved before the test.
        assertEquals(0, prefs.getAdsStatus());
        assertEquals("ca-app-pub-0000000000000000/3000000003", prefs.getAdConfig(AdPreferences.INTERSTITIAL_KEY));
        assertEquals("000000000000000_6000000006", prefs.getAdConfig(AdPreferences.FB_INTERSTITIAL_KEY));
        assertEquals("3", prefs.getAdConfig(AdPreferences.MORE_APP_ID_KEY));
    }

    @Test
    public void failedFetchShowsDialogWhoseRetryFetchesAgainAndNotNowCloses() throws Exception {
        // With the server stopped, every fetch fails. The finally block clears the field, since
        // startBackend only starts a server when the field is null.
        backend.stop(0);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("No Intenet Connection !", ((TextView) first.findViewById(R.id.txt_title)).getText().toString());

            first.findViewById(R.id.btn_retry).performClick();
            // Retry must close the first dialog and, after failing again, show a new one.
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
            AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(!first.isShowing() && second.isShowing());

            second.findViewById(R.id.btn_notnow).performClick();
            assertTrue(splash.isFinishing());
        } finally {
            backend = null;
            startBackend();
        }
    }

    @Test
    public void showAdWithoutLoadedAdCallsListenerAtOnce() {
        // Built but not set up, the activity only serves as the Context here. Both managers are
        // singletons, so init replaces whatever earlier tests left in them.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        boolean[] closed = new boolean[2];
        InterstitialAdManager.getInstance().init(splash);
        InterstitialAdManager.getInstance().showAd(() -> closed[0] = true);
        AltInterstitialAdManager.getInstance().init(splash);
        AltInterstitialAdManager.getInstance().showAd(() -> closed[1] = true);
        assertTrue(closed[0] && closed[1]);
    }
}
