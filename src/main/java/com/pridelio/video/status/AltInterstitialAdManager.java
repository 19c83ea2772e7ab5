/*
 * Shows a full-screen interstitial from the Facebook ads SDK and hands control back to the caller
 * through a callback. init builds the ad with the placement id stored under FB_INTERSTITIAL_KEY
 * and starts loading it. showAd shows the ad only when it has loaded, remembering the listener and
 * counting the showing in AdPreferences; otherwise it calls the listener at once. Closing the ad
 * starts loading the next one and then runs the remembered listener, so nothing can be shown until
 * init has run.
 */
package com.pridelio.video.status;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AltInterstitialAdManager {

    private static AltInterstitialAdManager instance;
    private InterstitialAd interstitialAd;
    private AdPreferences adPreferences;
    private OnAltAdClosedListener onAdClosedListener;

    public interface OnAltAdClosedListener {
        void onAdClosed();
    }

    /**
     * Creates the single shared instance on the first call and returns it afterwards; init still
     * has to be called on it before an ad can show.
     */
    public static AltInterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new AltInterstitialAdManager();
        }
        return instance;
    }

    public void init(Context context) {
        adPreferences = new AdPreferences(context);
        interstitialAd = new InterstitialAd(context, adPreferences.getAdConfig(AdPreferences.FB_INTERSTITIAL_KEY));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The reload starts before the caller's listener runs, so the next ad is already
                // on its way when the caller moves on.
                interstitialAd.loadAd();
                onAdClosedListener.onAdClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    public void showAd(OnAltAdClosedListener listener) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            onAdClosedListener = listener;
            interstitialAd.show();
            adPreferences.incrementInterstitialAdCount();
        } else {
            listener.onAdClosed();
        }
    }
}
