package com.lorrelix.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import com.lorrelix.MainActivity;
import com.lorrelix.update.util.UpdateHelper;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    private UpdateActivity open(int updateType) {
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(UpdateActivity.class, UpdateActivity.createIntent(context,
                "2.1.0", "4.2 MB", "https://ver.updates.example/uzbek.apk", "Faster typing", updateType)).setup().get();
    }

    @Test
    public void showsVersionSizeAndChangeLog() {
        UpdateActivity activity = open(UpdateHelper.TYPE_APK);
        assertEquals("Version: 2.1.0", ((TextView) activity.findViewById(R.id.version_name_text)).getText().toString());
        assertEquals("Size: 4.2 MB", ((TextView) activity.findViewById(R.id.file_size_text)).getText().toString());
        assertEquals("Faster typing", ((TextView) activity.findViewById(R.id.change_log_text)).getText().toString());
    }

    @Test
    public void updateButtonDownloadsTheApkOnlyForTypeApk() {
        UpdateActivity activity = open(UpdateHelper.TYPE_APK);
        activity.findViewById(R.id.update_button).performClick();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, Shadows.shadowOf(downloads).getRequestCount());
        assertEquals("https://ver.updates.example/uzbek.apk",
                Shadows.shadowOf(Shadows.shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(activity.isFinishing());

        UpdateActivity none = open(UpdateHelper.TYPE_NONE);
        none.findViewById(R.id.update_button).performClick();
        assertEquals(1, Shadows.shadowOf(downloads).getRequestCount());
    }

    @Test
    public void theMainScreenOpensTheUpdateScreenForTheServersNewerVersion() throws Exception {
        StandInServer.start();
        Robolectric.setupActivity(MainActivity.class);
        Intent update = null;
        for (int i = 0; i < 100 && update == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                update = UpdateActivity.class.getName().equals(next.getComponent().getClassName()) ? next : update;
            }
        }
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        assertEquals("Version: 1.5.0", ((TextView) screen.findViewById(R.id.version_name_text)).getText().toString());
        screen.findViewById(R.id.update_button).performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest download = Shadows.shadowOf(Shadows.shadowOf(downloads).getRequest(0));
        assertEquals("https://ver.updates.example/files/apk/uzbek-keyboard-1.5.0.apk", download.getUri().toString());
        assertEquals("update.apk", download.getTitle().toString());
    }
}
