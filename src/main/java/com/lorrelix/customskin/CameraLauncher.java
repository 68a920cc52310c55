/*
 * Starts the system image-capture activity with a new, timestamp-named JPEG in a given directory
 * as its output target, and keeps that file so the caller can read it once the result comes back.
 * launchCamera first checks that some app can handle the capture intent. It then has
 * prepareOutputFile create the file and builds a content or file URI for it, depending on the
 * platform level, before starting the activity for REQUEST_CODE_CAPTURE. Failures end in a short
 * toast rather than a thrown exception.
 */
package com.lorrelix.customskin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraLauncher {

    /**
     * Request code passed to startActivityForResult; the host matches it in onActivityResult
     * before calling getOutputFile.
     */
    public static final int REQUEST_CODE_CAPTURE = 234;
    private static final String DATE_PATTERN = "yyyy_MM_dd_HH_mm_ss";

    private Activity activity;
    private File outputFile;
    private File outputDir;

    public CameraLauncher(Activity activity, File outputDir) {
        this.activity = activity;
        this.outputDir = outputDir;
    }

    public void launchCamera() {
        if (isCameraAvailable()) {
            try {
                prepareOutputFile();
                if (outputFile == null) {
                    ToastUtils.showShort(activity, activity.getString(R.string.camera_open_fail));
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".gif", outputFile) : Uri.fromFile(outputFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    activity.startActivityForResult(intent, REQUEST_CODE_CAPTURE);
                }
            } catch (Exception e) {
                Toast.makeText(activity, activity.getString(R.string.opera_fail), Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.showShort(activity, activity.getString(R.string.camera_not_found));
        }
    }

    private void prepareOutputFile() {
        if (outputDir != null) {
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
            String time = format.format(new Date());
            // Names have one-second resolution, so two launches within the same second map to the
            // same file, which is then deleted and recreated empty.
            outputFile = new File(outputDir, time + ".jpg");
            if (outputFile.exists()) {
                outputFile.delete();
            }
            try {
                outputFile.createNewFile();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                // A null file makes launchCamera show the open-failure toast instead of starting
                // the camera.
                outputFile = null;
            }
        } else {
            outputFile = null;
            ToastUtils.showShort(activity, activity.getString(R.string.opera_fail));
        }
    }

    public boolean isCameraAvailable() {
        PackageManager packageManager = activity.getPackageManager();
        // Counts activities that accept the capture intent as a default action; an empty list
        // means there is no camera app to start.
        if (packageManager.queryIntentActivities(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            return true;
        } else return false;
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Replaces the remembered file; the next launchCamera call overwrites it again.
     */
    public void setOutputFile(File file) {
        outputFile = file;
    }
}
