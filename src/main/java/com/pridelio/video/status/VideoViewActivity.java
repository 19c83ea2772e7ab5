/*
 * Plays one remote video chosen in VideoListActivity and offers a banner ad, a download to
 * external storage and sharing. onCreate builds the stream URL from the static base URL and the
 * file name in the intent, then plays it in a VideoView. The download button goes through
 * requestStoragePermission and startDownload to DownloadTask. That task shows a progress dialog,
 * writes the file into a folder named after the app_name string and on success runs the share
 * action recorded in shareAction. The share buttons use the same chain: if the file is not on disk
 * yet they start the download, and the recorded action reruns the share when it finishes.
 */
package com.pridelio.video.status;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.status.video.radheradhestatus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoViewActivity extends BaseActivity {

    private Activity host;
    private VideoView videoView;
    private MediaController mediaController;
    /**
     * Static and shared with DownloadTask, which downloads from this URL; it holds the last video
     * opened.
     */
    private static String videoPath;
    private Uri videoUri;
    private ProgressBar loader;
    /**
     * The file name from the intent. It is used both as the URL suffix and as the local file name
     * inside the download folder.
     */
    private static String videoName;
    private Intent intent;

    Dialog downloadDialog;
    DownloadTask downloadTask;
    CircleProgressBar downloadProgress;
    ImageView backButton;
    ImageView shareButton, whatsappButton;
    ImageView downloadButton;

    /**
     * Defaults to 0 (download only); the WhatsApp button sets 1 and the share button sets 2.
     * Nothing resets it, so after a share click a later plain download also ends in that share.
     */
    int shareAction;
    RelativeLayout bannerContainer;
    AdPreferences adPreferences;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_view);

        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        adPreferences = new AdPreferences(this);
        bannerContainer = findViewById(R.id.banner_container);

        if (adPreferences.getAdsStatus() == 0) {
            loadAdMobBanner();
        } else {
            loadFacebookBanner();
        }

        shareButton = findViewById(R.id.img_share);
        downloadButton = findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks for the file at this fixed path. If it exists a dialog is shown; otherwise
                // the permission check runs, which may start the download.
                boolean downloaded = false;
                File file = new File(Environment.getExternalStorageDirectory().toString() +
                        "/Mahadev Video Status/Video/" + videoName);
                if (file.exists()){
                    downloaded = true;
                }
                if (!downloaded){
                    requestStoragePermission();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoViewActivity.this);
                    builder.setMessage("This Video file has already been downloaded");
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }

            }
        });

        whatsappButton = findViewById(R.id.img_whatsapp);
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the call, so that if the file is missing and a download starts,
                // onPostExecute calls shareToWhatsApp again.
                shareAction = 1;
                shareToWhatsApp();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAction = 2;
                shareVideo();
            }
        });




        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // permitAll lifts every StrictMode thread check for this thread on API levels above
            // Gingerbread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        host = this;
        loader = findViewById(R.id.progrss);

        intent = getIntent();
        String category = intent.getStringExtra("name");
        videoName = intent.getStringExtra("video");


        findVideoView();


        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // No separator is added, so the base URL must end with one. For example, base "…/videos/"
        // and name "a.mp4" give "…/videos/a.mp4".
        videoPath = VideoListActivity.videoUrl + videoName;
        Log.e("uripath", videoPath);
        videoUri = Uri.parse(videoPath);
        try {
            // The loader stays visible until onPrepared hides it; if the URI is rejected, it stays
            // visible.
            loader.setVisibility(View.VISIBLE);
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();
            videoView.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Preparation is asynchronous, so a listener attached after start() still receives
        // onPrepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loader.setVisibility(View.GONE);
            }
        });

    }

    private void findVideoView() {
        videoView = findViewById(R.id.videoview);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView.isPlaying() && videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying() && videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so start() is called on a view that may still be
        // preparing.
        if (!videoView.isPlaying() && videoView != null) {
            videoView.resume();
            videoView.start();
        }
    }

    /**
     * The dialog is 95 percent of the visible frame's width, so a 1080-pixel frame gives 1026
     * pixels. It cannot be dismissed by back or an outside tap; only btn_yes closes it.
     */
    private void showDownloadDialog() {
        downloadDialog = new Dialog(VideoViewActivity.this);
        downloadDialog.setCancelable(false);
        downloadDialog.setContentView(R.layout.download_popup);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        downloadDialog.getWindow().setLayout((int) (displayRectangle.width() *
                0.95f), WindowManager.LayoutParams.WRAP_CONTENT);
        downloadProgress = downloadDialog.findViewById(R.id.line_progress);
        Button yesBtn = downloadDialog.findViewById(R.id.btn_yes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the task with interruption, then deletes the partial file only if its
                // canonical path lies inside the download folder.
                downloadTask.cancel(true);
                File folder = new File(Environment.getExternalStorageDirectory() + "/" +
                        getString(R.string.app_name));
                File file = new File(folder, videoName);
                if (isInsideFolder(folder, file) && file.exists()){
                    file.delete();
                }
                downloadDialog.dismiss();

            }
        });
        downloadDialog.show();
    }

    /**
     * Appending the separator stops a sibling folder such as "AppX" from matching "App". A name
     * like "../a.mp4" resolves outside the folder and gives false, and an IOException also gives
     * false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }



    /**
     * doInBackground returns null on success or cancel and an error message otherwise.
     * onPostExecute turns that result into a toast or a share.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock wakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            File target = null;
            try {
                // Only the first argument is used; startDownload passes videoPath.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Returns before any file is created, so an error page is never saved as the
                    // video.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                File folder = new File(Environment.getExternalStorageDirectory() + "/" +
                        getString(R.string.app_name));
                // The target is checked against the folder before any stream is opened. A name
                // that escapes the folder ends the task with a message and writes nothing.
                target = new File(folder, videoName);
                if (!isInsideFolder(folder, target)) {
                    return "Invalid file name";
                }
                input = connection.getInputStream();
                // Creates or truncates the file; startDownload has already made the folder.
                output = new FileOutputStream(target);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling from the download dialog
                    if (isCancelled()) {
                        input.close();

                        // Returning after cancel skips onPostExecute. The finally block still
                        // closes the output, and the partial file stays until the dialog's button
                        // deletes it.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // a download cut off partway leaves no part of the video behind
                if (output != null)
                    target.delete();
                // The exception text becomes the download error toast.
                return e.toString();
            } finally {
                try {
                    // Both streams are closed on every path, and close failures are ignored.
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // Null tells onPostExecute the download finished.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            // Acquired without a timeout; onPostExecute or onCancelled releases it.
            wakeLock.acquire();
            // Runs on the main thread before doInBackground starts, so downloadProgress exists
            // before the first progress update.
            showDownloadDialog();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // A maximum of 100 matches the percentages from doInBackground.
            downloadProgress.setMax(100);
            downloadProgress.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            wakeLock.release();

            downloadDialog.dismiss();
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else {
                // Runs the share action recorded by the button that started this download; 0 only
                // confirms the download.
                if (shareAction == 2){
                    shareVideo();
                } else if (shareAction == 1){
                    shareToWhatsApp();
                } else {
                    Toast.makeText(context, "Video download Sucessfully", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            // onPostExecute is skipped for a cancelled task, so the CPU lock is released here
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    public void loadAdMobBanner(){
        PublisherAdView adView = new PublisherAdView(this);
        adView.setAdSizes(com.google.android.gms.ads.AdSize.SMART_BANNER);

        // Same banner setup as in VideoListActivity: a smart-size AdMob banner using the saved
        // unit ID.
        adView.setAdUnitId(adPreferences.getAdConfig(AdPreferences.BANNER_KEY));
        PublisherAdRequest request = new PublisherAdRequest.Builder().build();
        adView.loadAd(request);                                             // load adview in background
        bannerContainer.addView(adView);
    }

    public void loadFacebookBanner(){

        // The placement ID may be null if ad IDs were never saved.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this,
                adPreferences.getAdConfig(AdPreferences.FB_BANNER_KEY),
                AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();
    }



    /**
     * Creates the folder if needed and skips the download when the target file already exists. The
     * task is kept in downloadTask so the dialog button can cancel it.
     */
    public void startDownload() {
        File video = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
        File savedVideoFile = new File(Environment.getExternalStorageDirectory()
                + "/" + getString(R.string.app_name)
                + "/" + videoName);
        if (!video.exists()) {
            video.mkdirs();
        }
        if (savedVideoFile.exists()) {
            Toast.makeText(VideoViewActivity.this, "Video Already downloaded", Toast.LENGTH_SHORT).show();
        } else {
            downloadTask = new DownloadTask(this);
            downloadTask.execute(videoPath);

        }

    }
    /**
     * On API 23 and above without the permission, it requests code 111 and returns without
     * downloading. BaseActivity passes that code to the superclass, so the download starts on a
     * later tap. Below API 23 it downloads at once.
     */
    public void requestStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 111);


            } else {
                startDownload();

            }
        } else {
            startDownload();

        }
    }


    /**
     * If the file is missing, this starts the download chain instead. Because shareAction is 2,
     * onPostExecute calls back here once the file exists.
     */
    public void shareVideo() {
        boolean downloaded = false;
        File file = new File(Environment.getExternalStorageDirectory() + "/" +
                getString(R.string.app_name), videoName);
        if (file.exists()) {
            downloaded = true;
        }
        if (downloaded) {
            Intent sh = new Intent(Intent.ACTION_SEND);
            // NEW_TASK lets the chooser target start in its own task.
            sh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sh.setType("video/mp4");
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // this folder; otherwise getUriForFile throws IllegalArgumentException.
            sh.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this, "com.status.video.radheradhestatus.provider",
                            new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name), videoName)
                    ));
            // Adds a store listing link built from this app's package name.
            sh.putExtra(Intent.EXTRA_TEXT, "More Video Download this app \n https://play.google.com/store/apps/details?id=" + getPackageName());
            try {
                startActivity(sh);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), "Sorry.", Toast.LENGTH_SHORT).show();
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Works like shareVideo but limits the intent to the com.whatsapp package. If that package is
     * absent, ActivityNotFoundException triggers the toast.
     */
    public void shareToWhatsApp() {
        boolean downloaded = false;
        File file = new File(Environment.getExternalStorageDirectory() + "/" +
                getString(R.string.app_name), videoName);
        if (file.exists()) {
            downloaded = true;
        }
        if (downloaded) {
            Intent sh = new Intent(Intent.ACTION_SEND);
            sh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sh.setType("video/mp4");
            sh.setPackage("com.whatsapp");
            sh.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this, "com.status.video.radheradhestatus.provider",
                            new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name), videoName)
                    ));
            sh.putExtra(Intent.EXTRA_TEXT, "More Video Download this app \n https://play.google.com/store/apps/details?id=" + getPackageName());
            try {
                startActivity(sh);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            requestStoragePermission();
        }
    }
}
