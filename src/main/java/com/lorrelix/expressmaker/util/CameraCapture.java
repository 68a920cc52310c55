/*
 * Launches the system camera app to take a photo into a fresh JPEG under a given folder.
 * startCapture checks that some activity handles the capture intent, prepares the output file,
 * passes its URI as EXTRA_OUTPUT and starts the activity for result with REQUEST_IMAGE_CAPTURE.
 * The caller's onActivityResult then reads getOutputFile, which holds the file from the latest
 * prepare, or null when preparing failed.
 */
package com.lorrelix.expressmaker.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.areatype.AreaState;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.expressmaker.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraCapture {
    public static final int REQUEST_IMAGE_CAPTURE = 0xea;
    private static final String DATE_PATTERN = "yyyy_MM_dd_HH_mm_ss";

    private Activity activity;
    private File directory;
    private File outputFile;
    private String fileName;

    public CameraCapture(Activity activity, File savePath) {
        this.activity = activity;
        directory = savePath;
    }

    public void startCapture() {
        if (isCameraAvailable()) {
            prepareOutputFile();
            // When the folder is null, prepareOutputFile has already shown opera_fail, so that
            // case shows two toasts.
            if (outputFile == null) {
                ToastUtils.showShort(activity, activity.getString(R.string.camera_open_fail));
                return;
            }
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri capturedFileUri = shouldUseFileProvider() ? FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".gif", outputFile) : Uri.fromFile(outputFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedFileUri);
            activity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        } else {
            ToastUtils.showShort(activity, activity.getString(R.string.camera_not_found));
        }
    }

    public boolean shouldUseFileProvider() {
        // Area types 1 and 2 keep the plain file URI whatever the SDK level.
        if (AreaState.getAreaType() == 1 ||
                AreaState.getAreaType() == 2) {
            return false;
        } else {
            return Build.VERSION.SDK_INT >= 24;
        }
    }

    private void prepareOutputFile() {
        if (directory != null) {
            if (!directory.exists()) {
                directory.mkdirs();
            }
            if (TextUtils.isEmpty(fileName)) {
                // With no fileName set, the name comes from the current time to the second, so two
                // captures in the same second map to one file and the later one replaces the
                // earlier.
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
                String fileName = sdf.format(new Date());
                outputFile = new File(directory, fileName + ".jpg");
            } else {
                outputFile = new File(directory, fileName + ".jpg");
            }
            // Any old file is removed and an empty one created, so the camera app writes into a
            // new file.
            if (outputFile.exists())
                outputFile.delete();
            try {
                outputFile.createNewFile();

            } catch (Exception e){
                ThrowableExtension.printStackTrace(e);
                outputFile = null;
            }
        } else {
            outputFile = null;
            ToastUtils.showShort(activity, activity.getString(R.string.opera_fail));
        }
    }

    public boolean isCameraAvailable() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> list =
                activity.getPackageManager().queryIntentActivities(takePictureIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one installed activity handles ACTION_IMAGE_CAPTURE as a default
        // intent.
        return list.size() > 0;
    }

    public File getOutputFile() {
        return outputFile;
    }
}
