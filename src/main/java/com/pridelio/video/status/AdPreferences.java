/*
 * Stores ad settings and a running interstitial counter in two private SharedPreferences files.
 * The first file holds the ad unit IDs and an integer that picks the ad network. The second holds
 * only the counter. Both editors are created once in the constructor and reused, and every write
 * ends in apply(). Reads fall back to 0 for the integers and to null for strings that were never
 * saved.
 */
package com.pridelio.video.status;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Callers such as the activities pass these key constants to getAdConfig. Changing a stored
     * key string makes values saved under the old string unreachable.
     */
    static String APP_ID_KEY = "g_app_id";
    static String ADS_STATUS_KEY = "ads_status";
    String prefsName = "demo";
    static String BANNER_KEY = "banner";
    static String INTERSTITIAL_KEY = "interstrial";
    static String FB_BANNER_KEY = "fb_banner";
    static String FB_INTERSTITIAL_KEY = "fb_interstrial";
    static String GL_NATIVE_KEY = "gl_native_key";
    static String NATIVE_KEY = "native";
    static String MORE_APP_ID_KEY = "more_app_id";


    SharedPreferences countPrefs;
    SharedPreferences.Editor countEditor;
    String countPrefsName = "Count";
    public static String interstitialAdCountKey = "interstitalAdCount";


    public AdPreferences(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        countPrefs = context.getSharedPreferences(countPrefsName, Context.MODE_PRIVATE);
        countEditor = countPrefs.edit();
    }

    /**
     * Returns 0 until setAdsStatus is called. Both activities treat 0 as AdMob and any other value
     * as Facebook.
     */
    public int getAdsStatus() {
        return prefs.getInt(ADS_STATUS_KEY, 0);
    }

    public int getInterstitialAdCount() {
        return countPrefs.getInt(interstitialAdCountKey, 0);
    }

    /**
     * All eight values go through the shared editor and one apply() call, so a single save writes
     * them together.
     */
    public void saveAdIds(String adMobAppId, String AdmobBannerId, String AdmobInterstitialId,
                          String adMobNativeId, String FacebookBannerId, String FacebookInterstitialId,
                          String FacebookNativeId, String moreAppUrl) {
        prefsEditor.putString(APP_ID_KEY, adMobAppId);
        prefsEditor.putString(BANNER_KEY, AdmobBannerId);
        prefsEditor.putString(INTERSTITIAL_KEY, AdmobInterstitialId);
        prefsEditor.putString(GL_NATIVE_KEY, adMobNativeId);
        prefsEditor.putString(FB_BANNER_KEY, FacebookBannerId);
        prefsEditor.putString(FB_INTERSTITIAL_KEY, FacebookInterstitialId);
        // The Facebook native ID goes under NATIVE_KEY, while the AdMob native ID uses
        // GL_NATIVE_KEY.
        prefsEditor.putString(NATIVE_KEY, FacebookNativeId);
        prefsEditor.putString(MORE_APP_ID_KEY, moreAppUrl);
        prefsEditor.apply();
    }

    /**
     * Reads the stored value (0 if absent), adds one and writes it back. For example, a stored 4
     * becomes 5.
     */
    public void incrementInterstitialAdCount() {
        int count = countPrefs.getInt(interstitialAdCountKey, 0);
        count++;
        countEditor.putInt(interstitialAdCountKey, count);
        countEditor.apply();
    }

    public void setAdsStatus(int adType) {
        prefsEditor.putInt(ADS_STATUS_KEY, adType);
        prefsEditor.apply();
    }


    /**
     * Returns null for any key that was never saved, and the activities pass that result straight
     * to the ad views.
     */
    public String getAdConfig(String key) {
        return prefs.getString(key, null);
    }
}
