/*
 * Static network helpers: a connectivity check, plus a Volley RequestQueue and an ImageLoader.
 * Each is created on first use and kept in a static field for the rest of the process.
 * getImageLoader builds on getRequestQueue, so both always share one queue.
 */
package com.pridelio.video.status;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class NetworkUtils {

    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which gives false; a
        // network that exists but is not connected also gives false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    // One request queue for the whole app, so that its worker threads are started once
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context keeps the long-lived queue from holding on to the activity
            // that first asked for it.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    // One image loader with a small memory cache for the icons and thumbnails of the lists
    public static ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            // With no sizeOf override, LruCache counts entries, so 20 means twenty bitmaps of any
            // size; storing a twenty-first evicts the least recently used one.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            imageLoader = new ImageLoader(getRequestQueue(context),
                    new ImageLoader.ImageCache() {
                        @Override
                        public Bitmap getBitmap(String url) {
                            // A null here makes ImageLoader fetch the image through the queue and
                            // then hand the result to putBitmap.
                            return cache.get(url);
                        }

                        @Override
                        public void putBitmap(String url, Bitmap bitmap) {
                            cache.put(url, bitmap);
                        }
                    });
        }
        return imageLoader;
    }
}
