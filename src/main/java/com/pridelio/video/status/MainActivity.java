/*
 * Runs the home screen, which shows one native ad, a horizontally auto-scrolling strip of other
 * apps fetched from a server, and start, rate and share buttons. The ads status saved in
 * AdPreferences picks the ad network twice: once for the native ad loaded in onCreate, and again
 * on each start tap for the interstitial shown before VideoListActivity opens. fetchMoreApps posts
 * the app id, fills moreApps from the JSON reply, then creates the adapter and calls
 * startAutoScroll. The click handler and the scroll loop both use that same list and adapter, so
 * neither does anything until the reply has arrived.
 */
package com.pridelio.video.status;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.onesignal.OneSignal;
import com.status.video.radheradhestatus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private final String logTag = MainActivity.class.getSimpleName();

    /**
     * Created only in the fetchMoreApps response handler and null until then; startAutoScroll
     * reads it on every tick.
     */
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Backing list shared by the adapter, the item click handler and the auto-scroll loop; the
     * loop appends the list to itself to keep items ahead of the scroll.
     */
    private List<AppData> moreApps;

    private RecyclerView recycleAd;

    ImageView btnStart, btnRate, btnShare;

    private NativeAd nativeAd;
    NativeAdLayout nativeAdLayout;
    TemplateView template;
    RelativeLayout nativeBg;

    /**
     * Set by the first back press and cleared by a posted runnable, so a second press within that
     * window exits the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Next adapter position the auto-scroll loop moves to; startAutoScroll resets it to 0.
     */
    int scrollPosition = 0;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            //if user press twice on back-btn go to home page
            super.onBackPressed();
            return;
        }

        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The runnable clears the flag after 2000 ms, so presses further apart than that each show
        // the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);

    }

    /**
     * Read in onCreate and again on every start-button tap; its ads status chooses between the two
     * ad networks.
     */
    AdPreferences appSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //for full sceen( without status bar)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title feature and full-screen flags are set before setContentView, because
        // requesting a window feature after the content is set throws.
        setContentView(R.layout.activity_main);


        nativeAdLayout = findViewById(R.id.native_ad_container);
        template = findViewById(R.id.my_template);
        nativeBg = findViewById(R.id.relative_native);

        appSettings = new AdPreferences(this);

        // A status of exactly 0 loads the AdMob native ad into the template view; any other value
        // loads the Audience Network ad into nativeAdLayout, and each path makes nativeBg visible
        // only when an ad arrives.
        if (appSettings.getAdsStatus() == 0){
           loadAdmobAd();
        }else {
            loadNativeAd();
        }

        //One Signal set
        OneSignal.Builder notBuilder = OneSignal.startInit(this);
        // Notifications received while the app is in the foreground are shown as system
        // notifications, and the device is unsubscribed when the user disables notifications.
        notBuilder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        notBuilder.unsubscribeWhenNotificationsAreDisabled(true);
        notBuilder.init();

        moreApps = new ArrayList<>();
        recycleAd = findViewById(R.id.recycle_ad);
        // The anonymous manager overrides smoothScrollToPosition, so the auto-scroll moves with a
        // custom LinearSmoothScroller at a fixed per-pixel speed.
        layoutManager = new LinearLayoutManager(this) {

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(MainActivity.this) {

                    // Sets the scroll speed
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel equal 4000 divided by the screen dpi; at 480 dpi
                        // that is about 8.3 ms, so a 200 px move takes about 1.7 s. A larger
                        // constant slows the scroll.
                        return 4000 / (float) displayMetrics.densityDpi;
                    }
                };

                smoothScroller.setTargetPosition(position);

                startSmoothScroll(smoothScroller);
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Tells RecyclerView that content changes will not change its own size, so it can skip
        // re-measuring the strip.
        recycleAd.setHasFixedSize(true);
        recycleAd.setLayoutManager(layoutManager);

        // The request is asynchronous; the adapter and the auto-scroll are set up only in its
        // response callback.
        fetchMoreApps();

        recycleAd.addOnItemTouchListener(new RecyclerItemClickListener(this, recycleAd, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position indexes the same moreApps list the adapter renders, so the tapped
                // item's link opens in whatever app handles it; if none does, a toast is shown
                // instead.
                Uri uri = Uri.parse(moreApps.get(position).link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, " unable to find market app",
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        btnStart = findViewById(R.id.iv_start);
        btnRate = findViewById(R.id.iv_rate);
        btnShare = findViewById(R.id.iv_Share);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches open VideoListActivity only inside onAdClosed, so navigation
                // happens only when the chosen interstitial manager invokes that callback.
                if (appSettings.getAdsStatus() == 0){
                    InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.OnAdClosedListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                            startActivity(intent);
                        }
                    });
                }else {
                    AltInterstitialAdManager.getInstance().showAd(new AltInterstitialAdManager.OnAltAdClosedListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The market scheme targets an installed store app; when none exists,
                // ActivityNotFoundException is caught and a toast is shown.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, " unable to find market app",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    String shareBody;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources()
                            .getString(R.string.app_name));
                    // The share text embeds the store page for this package name, so recipients
                    // get a direct install link.
                    shareBody = "\nInstall this beautiful app to enjoy video." + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // The chooser offers every app that accepts plain text; any exception while
                    // building or starting it is caught and ignored.
                    startActivity(Intent.createChooser(intent, "choose one"));

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds an Audience Network native ad from the stored native placement id. The containers
     * become visible only in onAdLoaded, so a load failure shows nothing and is only logged.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, appSettings.getAdConfig(AdPreferences.NATIVE_KEY));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(logTag, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(logTag, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                nativeBg.setVisibility(View.VISIBLE);
                nativeAdLayout.setVisibility(View.VISIBLE);
                Log.d(logTag, "Native ad is loaded and ready to be displayed!");
                // render builds the library's default native ad view for the loaded ad.
                View adView = NativeAdView.render(MainActivity.this, nativeAd);
                // Converts 250 dp to pixels for this display, for example 750 px at density 3.0,
                // so the ad keeps the same physical height on every screen.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
                nativeAdLayout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(logTag, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(logTag, "Native ad impression logged!");
            }
        });
        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Loads an AdMob unified native ad with the stored native unit id and hands it to the
     * TemplateView; the empty onAdFailedToLoad means a failure leaves the views unchanged.
     */
    public void loadAdmobAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, appSettings.getAdConfig(AdPreferences.GL_NATIVE_KEY));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad
                nativeBg.setVisibility(View.VISIBLE);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(unifiedNativeAd);
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        // Loading is asynchronous; the template is shown only from onUnifiedNativeAdLoaded.
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * The runnable scrolls one position further every 500 ms and re-posts itself, so the loop runs
     * until the activity is destroyed.
     */
    public void startAutoScroll() {
        final int speedScroll = 500;
        final Handler autoHandler = new Handler();

        scrollPosition = 0;
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Ends the loop once the activity is destroyed; without this check, the handler
                // would keep scrolling views of a finished activity.
                if (isDestroyed()) {
                    return;
                }
                // Post-increment scrolls to the current position, then advances the counter.
                recycleAd.smoothScrollToPosition(scrollPosition++);
                // When the counter reaches the last index, the list is appended to itself and the
                // adapter refreshed, so more items always lie ahead. For example, with five items,
                // scrolling to position 3 brings the counter to 4, and the list grows to ten. With
                // no items the target is -1, which the counter never equals.
                if (scrollPosition == adapter.getItemCount() - 1) {
                    moreApps.addAll(moreApps);
                    adapter.notifyDataSetChanged();
                }
                autoHandler.postDelayed(this, speedScroll);
            }
        };

        autoHandler.postDelayed(runnable, speedScroll);
    }


    /**
     * Posts the app id to the more-apps service. On any successful reply, even one that fails to
     * parse, it builds the adapter and starts the auto-scroll; a network error is only logged,
     * leaving the strip empty and the adapter null.
     */
    public void fetchMoreApps() {

        Request<String> moreAppsRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/static_store/service/more_app_by_id", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(logTag, response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // APP_IMAGE is a prefix; each item's icon value is appended to it to form the
                    // full icon location.
                    String apkImage = jsonObject.getString("APP_IMAGE");

                    Log.e(logTag, "status = " + status + "\n" + "message" + " = " + message + "\n"
                            + "APP_IMAGE = " + apkImage + "\n");

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int jsonArraySize = jsonArray.length();
                    for (int i = 0; i < jsonArraySize; i++) {
                        // The per-item try skips one malformed entry while the remaining entries
                        // are still added.
                        try {

                            JSONObject currentJasObj = jsonArray.getJSONObject(i);
                            String name = currentJasObj.getString("application_name");
                            String link = currentJasObj.getString("application_link");
                            String image = currentJasObj.getString("icon");
                            Log.e(logTag, "application_name = " + name + "\n" + "application_link" + " = " + link + "\n"
                                    + "icon = " + image + "\n");


                            AppData appData = new AppData();
                            appData.setName(name);
                            appData.setLink(link);
                            appData.setIcon(apkImage + image);

                            moreApps.add(appData);

                        } catch (JSONException e) {

                            e.printStackTrace();
                            Log.e(logTag, e.toString());
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    Log.e(logTag, e.toString());
                }

                // Reached even after the outer parse fails, so the adapter gets whatever items
                // were added, possibly none.
                adapter = new MoreAppsAdapter(getApplicationContext(), moreApps);
                recycleAd.setAdapter(adapter);
                startAutoScroll();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Parameters posted with the request
                Map<String, String> postBody = new HashMap<>();
                // The only posted field is the more-apps id that SplashActivity saved from the
                // config reply.
                postBody.put("app_id", appSettings.getAdConfig(AdPreferences.MORE_APP_ID_KEY));
                return postBody;
            }
        };

        // A 5-second timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 5
        // seconds.
        moreAppsRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000, 1, 1.0f));

        // The queue from NetworkUtils dispatches the request; Volley delivers the callbacks on the
        // main thread.
        NetworkUtils.getRequestQueue(this).add(moreAppsRequest);
    }
}
