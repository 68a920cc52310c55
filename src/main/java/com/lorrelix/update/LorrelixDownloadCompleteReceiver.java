package com.lorrelix.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorrelix.update.util.PrefsUtil;

/**
 * Opens the installer for the update apk once DownloadManager has finished the download that
 * {@link com.lorrelix.update.util.ApkDownloader} started.
 */
public class LorrelixDownloadCompleteReceiver extends BroadcastReceiver {
    private static final String KEY_DOWNLOAD_ID = "update_download_id";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public static void registerDownload(Context context, long downloadId, String apkName) {
        PrefsUtil.putLong(context, KEY_DOWNLOAD_ID, downloadId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downloadId == -1 || downloadId != PrefsUtil.getLong(context, KEY_DOWNLOAD_ID)) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
        if (apkUri == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apkUri, APK_MIME_TYPE);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
