/*
 * Shows a two-column grid of videos fetched page by page from a host URL returned by a native
 * method, with a banner ad chosen by the stored ad status. onCreate wires the toolbar, banner,
 * grid clicks and pull-to-refresh, and loads once if the network is up. Each load posts to the
 * host's get_video_list path with the current offset. It stores the server's video and thumbnail
 * base URLs in static fields that VideoViewActivity reads, takes the next offset from the response
 * and appends the items to one shared list. A grid click shows an interstitial and opens
 * VideoViewActivity only from the ad-closed callback.
 */
package com.pridelio.video.status;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidhuman.circlerefreshlayout.SwipeRefreshLayout;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.status.video.radheradhestatus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends AppCompatActivity {
    // Swipe Layout
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sent as the last path segment. It starts at "0" and is replaced by the offset field of each
     * parsed response, so each load asks for the page after the last one.
     */
    public String offset = "0";
    // RecyclerView
    public RecyclerView recyclerView;
    VideoListAdapter adapter;
    /**
     * Static so VideoViewActivity can put it in front of a video file name. It stays empty until a
     * response has been parsed.
     */
    public static String videoUrl = "";
    public static String thumbUrl = "";
    /**
     * One list collects every loaded page and is never cleared. The same list is given to the
     * adapter on the first load and to updateItems on later loads.
     */
    List<VideoItem> videos = new ArrayList<>();
    RelativeLayout progressLayout;

    RelativeLayout bannerContainer;
    AdPreferences adPreferences;

    /**
     * Implemented in the "keys" native library, which the static block loads when the class is
     * initialised, before any instance can call this.
     */
    public native String getMainhosturl();

    static {
        System.loadLibrary("keys");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_list);

        // Toolbar as ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to dereference because setSupportActionBar was called just before; the up arrow is
        // handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        adPreferences = new AdPreferences(this);
        bannerContainer = findViewById(R.id.banner_container);

        progressLayout = findViewById(R.id.layout_progressbar);

        // A status of 0 picks the AdMob banner and any other value picks the Facebook banner. The
        // click handler below uses the same test to choose the interstitial manager.
        if (adPreferences.getAdsStatus() == 0) {
            loadAdMobBanner();
        } else {
            loadFacebookBanner();
        }

        // RecyclerView
        recyclerView = findViewById(R.id.recycler_view);
        // Span count 2 gives two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // The status is read on each click, so a newly saved status applies to the
                        // next click.
                        if (adPreferences.getAdsStatus() == 0) {
                            // The video opens only when onAdClosed runs. The captured position is
                            // looked up in videos at that moment.
                            InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.OnAdClosedListener() {
                                @Override
                                public void onAdClosed() {
                                    Intent intent = new Intent(VideoListActivity.this, VideoViewActivity.class);
                                    // The "video" extra is the file name and "name" is the title;
                                    // VideoViewActivity reads both with getStringExtra.
                                    intent.putExtra("video", videos.get(position).getVideo());
                                    intent.putExtra("name", videos.get(position).getName());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            AltInterstitialAdManager.getInstance().showAd(new AltInterstitialAdManager.OnAltAdClosedListener() {
                                @Override
                                public void onAdClosed() {
                                    Intent intent = new Intent(VideoListActivity.this, VideoViewActivity.class);
                                    intent.putExtra("video", videos.get(position).getVideo());
                                    intent.putExtra("name", videos.get(position).getName());
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );
        // Swipe Layout
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pulling from the bottom of the grid triggers onRefresh. Because offset persists, each
        // pull fetches the next page.
        swipeRefreshLayout.setPullPosition(Gravity.BOTTOM);

        // Without a network nothing is requested and only a toast is shown. A later pull can
        // retry.
        if (NetworkUtils.isNetworkAvailable(VideoListActivity.this)) {
            loadVideos();
        } else {
            Toast.makeText(VideoListActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();

        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(VideoListActivity.this)) {
                    loadVideos();
                } else {
                    Toast.makeText(VideoListActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();

                }
                // The spinner is cleared after a fixed 2000 ms, whether or not the request has
                // finished.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void loadAdMobBanner() {
        PublisherAdView adView = new PublisherAdView(this);
        adView.setAdSizes(com.google.android.gms.ads.AdSize.SMART_BANNER);

        // The unit ID comes from saved preferences and is null if saveAdIds never ran.
        adView.setAdUnitId(adPreferences.getAdConfig(AdPreferences.BANNER_KEY));
        PublisherAdRequest request = new PublisherAdRequest.Builder().build();
        adView.loadAd(request);                                             // load adview in background
        bannerContainer.addView(adView);
    }

    public void loadFacebookBanner() {
        // The placement ID is read from FB_BANNER_KEY and the banner height is fixed at 50.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this,
                adPreferences.getAdConfig(AdPreferences.FB_BANNER_KEY),
                AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();
    }

    // Load Videos from API call
    private void loadVideos() {
        // The overlay is hidden again in both the success listener and the error listener.
        progressLayout.setVisibility(View.VISIBLE);
        // The app-wide RequestQueue
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        // Initialize a new StringRequest
        final String url = getMainhosturl() + "/get_video_list/" + offset;
        // A POST whose form body comes from getParams; the response body arrives as a String on
        // the main thread.
        Request<String> request = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressLayout.setVisibility(View.GONE);
                        try {
                            Log.i("response", "re-->" + response.toString());
                            // Removes every occurrence of the escaped three-character sequence
                            // before parsing. If parsing fails, control goes to the outer catch
                            // and the list stays unchanged.
                            JSONObject jsonObject = new JSONObject(response.toString().replace("\u00ef\u00bb\u00bf", ""));

                            Log.d("status", jsonObject.getString("status"));
                            // These fields are read before status is checked, so a response with
                            // status "0" still updates the base URLs and offset. A missing key
                            // throws and skips everything after it.
                            videoUrl = jsonObject.getString("video_url");
                            thumbUrl = jsonObject.getString("thumb_url");
                            offset = jsonObject.getString("offset");
                            // Status is compared as the string "1", so a numeric 1 in the JSON
                            // also matches because getString converts it.
                            if (jsonObject.getString("status").equals("1")) {

                                try {
                                    // An item missing a key ends the loop, but earlier items stay
                                    // added and the adapter is still updated. For example, if the
                                    // third of five items lacks "thumb", the first two are kept.
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                                    Log.d("arraylength", String.valueOf(jsonArray.length()));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject childJsonObject = jsonArray.getJSONObject(i);
                                        VideoItem videoItem = new VideoItem();
                                        videoItem.setId(childJsonObject.getString("id"));
                                        videoItem.setVideo(childJsonObject.getString("video"));
                                        videoItem.setName(childJsonObject.getString("name"));
                                        videoItem.setThumb(childJsonObject.getString("thumb"));

                                        videos.add(videoItem);
                                        Log.e("size", String.valueOf(videos.size()));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The first successful page creates the adapter with the "latest"
                                // tag; later pages pass the same growing list to updateItems.
                                if (recyclerView.getAdapter() == null) {
                                    adapter = new VideoListAdapter(VideoListActivity.this, videos, "latest");
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    ((VideoListAdapter) recyclerView.getAdapter()).updateItems(videos);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, including a timeout after the retry, ends with the
                        // overlay hidden and a generic toast.
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(VideoListActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as the POST form body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", "YOUR_UID");
                return params;
            }
        };

        // Caching is off, so every pull reaches the server.
        request.setShouldCache(false);

        //Adding request to RequestQueue
        int socketTimeout = 20000;//20 seconds - change to what you want
        // Allows one retry, and the timeout grows by the backoff multiplier. With the default
        // multiplier of 1, the first try waits 20000 ms and the retry waits 20000 + 20000 × 1 =
        // 40000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // Returns at once; the listeners above run when the queue delivers the result.
        requestQueue.add(request);

    }

}
