/*
 * Fetches the remote ad configuration before the home screen opens. It takes the config address
 * from a native method, saves the parsed ad ids and ads status in AdPreferences, and initialises
 * either the AdMob or the alternate interstitial manager; then it starts MainActivity and
 * finishes. A network failure instead shows a dialog whose retry button calls fetchConfig again
 * and whose other button closes the activity. MainActivity reads the saved status and ids, so it
 * depends on this step having run first.
 */
package com.pridelio.video.status;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.status.video.radheradhestatus.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    String logTag = "SplashScreen";
    AdPreferences appSettings;

    static {
        // The library is loaded during class initialisation, so gethosturl can be called as soon
        // as the activity exists.
        System.loadLibrary("keys");
    }

    /**
     * Implemented in the loaded native library; its result is used as the config request address.
     */
    public native String gethosturl();

    /**
     * Inflates the custom layout, sets its title and message, and shows it. Because the dialog is
     * not cancelable, back presses and outside taps do nothing, and the user must choose retry or
     * not now.
     */
    public void showErrorDialog(String title,String message){
        View v = getLayoutInflater().inflate(R.layout.alter_no_internet, null);
        TextView btn_retry = v.findViewById(R.id.btn_retry);
        TextView btn_notnow = v.findViewById(R.id.btn_notnow);
        TextView txtTitle = v.findViewById(R.id.txt_title);
        TextView txtMsg = v.findViewById(R.id.txt_msg);
        txtTitle.setText(title);
        txtMsg.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        builder.setCancelable(false);
        final AlertDialog errorDialog = builder.create();
        errorDialog.show();
        errorDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
                // Retry dismisses this dialog and issues a new request; another failure opens a
                // fresh dialog.
                fetchConfig();
            }
        });

        btn_notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
                finish();
            }
        });
    }

    public void fetchConfig(){

        // This StringRequest constructor issues a GET to the address returned by native code.
        Request<String> configRequest = new StringRequest(gethosturl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(logTag, response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    JSONObject jsonObjAds = jsonObject.getJSONObject("ads");


                    String g_app = jsonObjAds.getString("g_app_id");
                    String banner = jsonObjAds.getString("banner");
                    String interstrial = jsonObjAds.getString("interstrial");
                    String gl_native_key = jsonObjAds.getString("gl_native_key");
                    String fb_banner = jsonObjAds.getString("fb_banner");
                    String fb_interstrial = jsonObjAds.getString("fb_interstrial");
                    String native_key = jsonObjAds.getString("native");
                    String ads_status = jsonObjAds.getString("ads_status");
                    String version = jsonObjAds.getString("version");
                    String more_app_id = jsonObjAds.getString("more_app_id");

                    // The status is saved alongside the ids; MainActivity later compares it with 0
                    // to choose the ad network.
                    appSettings.setAdsStatus(Integer.parseInt(ads_status));
                    appSettings.saveAdIds(g_app, banner, interstrial, gl_native_key, fb_banner, fb_interstrial,native_key, more_app_id);

                    // The string "0" selects AdMob and initialises its SDK with the app id before
                    // the interstitial manager; any other value initialises the alternate manager.
                    if (ads_status.equals("0")) {
                        MobileAds.initialize(SplashActivity.this, g_app);
                        InterstitialAdManager.getInstance().init(SplashActivity.this);
                    } else {
                        AltInterstitialAdManager.getInstance().init(SplashActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("responseData", e.toString());
                }
                // Runs whether or not parsing succeeded; after a parse error, MainActivity reads
                // whatever values the preferences already held.
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The checks run in order. Volley's NoConnectionError is a subclass of
                // NetworkError, so it has to be tested before the NetworkError branch to get its
                // own message.
                if (error instanceof NoConnectionError) {
                    showErrorDialog("No Intenet Connection !","Check your connection and \n try again.");
                } else if (error instanceof ServerError) {
                    showErrorDialog("Server Error !","Check your connection and \n try again.");
                } else if (error instanceof AuthFailureError) {
                    showErrorDialog("Server Error !","Check your connection and \n try again.");
                } else if (error instanceof NetworkError) {
                    showErrorDialog("Server Coonection Error !","Check your connection and \n try again.");
                } else if (error instanceof TimeoutError) {
                    showErrorDialog("Connection Timeout error !","Check your connection and \n try again.");
                } else {
                    showErrorDialog("Server Error !","Check your connection and \n try again.");
                }
                VolleyLog.d(logTag, "Error: " + error.getMessage());
            }
        });

        // A 10-second timeout, one retry and a backoff multiplier of 1.0, so each attempt waits up
        // to 10 seconds.
        configRequest.setRetryPolicy(new DefaultRetryPolicy(
                10 * 1000, 1, 1.0f));

        NetworkUtils.getRequestQueue(this).add(configRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //for full sceen( without status bar)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        appSettings = new AdPreferences(this);
        // fetchConfig is asynchronous, so the Audience Network setup below runs before the
        // response arrives.
        fetchConfig();


        AudienceNetworkAds.initialize(this);
        AudienceNetworkAds.isInAdsProcess(this);
        // Of the two consecutive mode settings, the later one, callback mode, is the one left in
        // effect.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
    }
}
