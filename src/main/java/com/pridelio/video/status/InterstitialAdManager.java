/*
 * Same flow as the other interstitial manager, but on the Google Mobile Ads SDK. init loads an ad
 * for the unit id stored under INTERSTITIAL_KEY. showAd either shows the loaded ad, storing the
 * listener and counting the showing, or calls the listener at once. Closing the ad requests a
 * fresh one and then runs the stored listener.
 */
package com.pridelio.video.status;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {

    private static InterstitialAdManager instance;
    private InterstitialAd interstitialAd;
    private AdPreferences adPreferences;
    private OnAdClosedListener onAdClosedListener;

    public interface OnAdClosedListener {
        void onAdClosed();
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void init(Context context) {
        adPreferences = new AdPreferences(context);
        interstitialAd = new InterstitialAd(context);
        // The unit id has to be set before the first loadAd.
        interstitialAd.setAdUnitId(adPreferences.getAdConfig(AdPreferences.INTERSTITIAL_KEY));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A fresh ad is requested before control goes back to the caller.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                onAdClosedListener.onAdClosed();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd(OnAdClosedListener listener) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            onAdClosedListener = listener;
            interstitialAd.show();
            adPreferences.incrementInterstitialAdCount();
        } else {
            listener.onAdClosed();
        }
    }
}
