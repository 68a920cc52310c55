/*
 * Queues an APK download with the system DownloadManager into the public Downloads directory. It
 * then passes the download id and file name to LorrelixDownloadCompleteReceiver.registerDownload
 * so the finished transfer can be matched to this request.
 */
package com.lorrelix.update.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.lorrelix.update.LorrelixDownloadCompleteReceiver;

public class ApkDownloader {
    public static void downloadApk(Context context, String apkUrl, String apkName) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        request.setTitle(apkName);
        // VISIBILITY_VISIBLE shows the system notification while the transfer is in progress.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // enqueue returns the id at once; the transfer itself runs in the system download service,
        // not on the calling thread.
        long downloadId = downloadManager.enqueue(request);
        LorrelixDownloadCompleteReceiver.registerDownload(context, downloadId, apkName);
    }
}
