/*
 * Tests the player screen. It streams from the static VideoListActivity.videoUrl plus the file
 * name it receives, and hides its loader once prepared. Downloads land in a named folder on
 * external storage after a permission check. The screen refuses a second download and a name with
 * path parts, and removes a partial file when the connection drops. It shares the saved file as a
 * content URI, either to any app or to one package.
 */
package com.pridelio.video.status;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import com.status.video.radheradhestatus.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class VideoViewActivityTest extends AppTest {

    /**
     * Base URL of the backend's video folder, read from backend.port when the class loads.
     */
    static final String VIDEOS = "http://localhost:" + Integer.getInteger("backend.port") + "/videos/";
    /**
     * Folder where downloads are expected, directly under the external storage root.
     */
    final File folder = new File(Environment.getExternalStorageDirectory(), "Radhe Radhe Status");

    @Before
    public void listLoaded() {
        // videoUrl is static, so each test sets it first, and a test that points it elsewhere is
        // reset before the next test.
        VideoListActivity.videoUrl = VIDEOS;
    }

    /**
     * Builds the player with the extras the list screen sends, using the same name in every test.
     */
    static VideoViewActivity play(String video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("video", video).putExtra("name", "Bansuri");
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    static void tapAndWaitForToast(VideoViewActivity player, int button, String toast) throws Exception {
        // The reset makes the wait below see only a toast raised by this tap.
        ShadowToast.reset();
        player.findViewById(button).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playsTheListsVideoAndHidesTheLoaderOncePrepared() {
        VideoViewActivity player = play("bansuri.mp4");
        VideoView video = player.findViewById(R.id.videoview);
        assertEquals(VIDEOS + "bansuri.mp4", shadowOf(video).getVideoURIString());
        View loader = player.findViewById(R.id.progrss);
        assertEquals(View.VISIBLE, loader.getVisibility());
        // The shadow VideoView does not prepare on its own, so the listener is called by hand with
        // a null player, and the loader must then be gone.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, loader.getVisibility());

        player.findViewById(R.id.img_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void downloadSavesTheServedFileOnceAndKeepsNamesInItsFolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        VideoViewActivity player = play("bansuri.mp4");
        tapAndWaitForToast(player, R.id.btn_download, "Video download Sucessfully");
        // The saved file must match the served one byte for byte.
        assertArrayEquals(Files.readAllBytes(DATA.resolve("videos/bansuri.mp4")),
                Files.readAllBytes(new File(folder, "bansuri.mp4").toPath()));
        // A second tap must report the file as already there.
        tapAndWaitForToast(player, R.id.btn_download, "Video Already downloaded");

        // Joined to the folder, this name would resolve to videos/bansuri.mp4 under the storage
        // root. It must be rejected, and nothing may appear at that path.
        VideoViewActivity escaping = play("../videos/bansuri.mp4");
        tapAndWaitForToast(escaping, R.id.btn_download, "Download error: Invalid file name");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "videos/bansuri.mp4").exists());
    }

    @Test
    public void aDownloadCutOffPartwayLeavesNoFileBehind() throws Exception {
        // The handler declares a reply of unknown length, sends 8192 zero bytes and then throws,
        // so the client sees the stream break partway through.
        backend.createContext("/cut/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[8192]);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        // Only the path segment changes, so the player fetches from /cut/ on the same server.
        VideoListActivity.videoUrl = VIDEOS.replace("/videos/", "/cut/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        VideoViewActivity player = play("bansuri.mp4");
        player.findViewById(R.id.btn_download).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Download error: "));
        // The partial 8 KB must not be left under the expected name.
        assertFalse(new File(folder, "bansuri.mp4").exists());
    }

    @Test
    public void downloadWithoutPermissionAsksForIt() {
        VideoViewActivity player = play("bansuri.mp4");
        player.findViewById(R.id.btn_download).performClick();
        // Without the grant, the tap must ask for exactly the storage write permission.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(player).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void shareDownloadsFirstThenSharesAndWhatsAppSharesToItsPackage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        VideoViewActivity player = play("bansuri.mp4");
        // The expected content URI of the downloaded file, with the space in the folder name
        // percent-encoded.
        Uri content = Uri.parse("content://com.status.video.radheradhestatus.provider/external_files/"
                + "Radhe%20Radhe%20Status/bansuri.mp4");

        player.findViewById(R.id.img_share).performClick();
        // Sharing downloads the file first, so the test waits for the started activity.
        idleUntil(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(content, share.getParcelableExtra(Intent.EXTRA_STREAM));

        player.findViewById(R.id.img_whatsapp).performClick();
        // With the file already saved there is no wait, so this intent must be started during the
        // click itself.
        Intent whatsapp = shadowOf(player).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(content, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));

        // checkActivities(true) makes startActivity fail for an intent that no installed activity
        // resolves, so the tap must end in the not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapAndWaitForToast(player, R.id.img_whatsapp, "Whatsapp have not been installed.");
    }
}
