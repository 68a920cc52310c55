/*
 * Launches the system camera to take a photo into a file prepared inside a given directory.
 * takePhoto checks that some activity handles ACTION_IMAGE_CAPTURE, creates a fresh empty .jpg,
 * builds a Uri for it through FileProvider or as a plain file Uri, and starts the camera for a
 * result with REQUEST_IMAGE_CAPTURE. The caller later reads the photo through getOutputFile, which
 * is null if preparation failed.
 */
package com.lorrelix.imageeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.lorrelix.areatype.AreaState;
import com.lorrelix.baselibrary.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImageCapture {

    public static final int REQUEST_IMAGE_CAPTURE = 0xEA;

    private static final String TIME_PATTERN = "yyyy_MM_dd_HH_mm_ss";

    private Activity activity;

    private File outputDir;
    private File outputFile;

    /**
     * Nothing in this class assigns it, so it stays null and prepareOutputFile names each file by
     * the current time.
     */
    private String fileName;

    public ImageCapture(Activity activity, File outputDir) {
        this.activity = activity;
        this.outputDir = outputDir;
    }

    public void takePhoto() {
        if (!isCameraAvailable()) {
            ToastUtils.showShort(activity, activity.getString(R.string.camera_not_found));
            return;
        }
        // prepareOutputFile reports failure by leaving outputFile null; a null directory already
        // shows its own toast, so the user then sees two.
        prepareOutputFile();
        if (outputFile == null) {
            ToastUtils.showShort(activity, activity.getString(R.string.camera_open_fail));
            return;
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //拍照，保存拍照后的图片到创建的临时的outputFile
        Uri outputUri;
        if (useFileProvider()) {
            // The authority is the package name plus ".gif"; FileProvider throws
            // IllegalArgumentException if no provider with that authority covers the file's path.
            outputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".gif", outputFile);
        } else {
            outputUri = Uri.fromFile(outputFile);
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        activity.startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
    }

    public boolean useFileProvider() {
        if (AreaState.getAreaType() == 1
                || AreaState.getAreaType() == 2) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private void prepareOutputFile() {
        if (outputDir != null) {
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            if (TextUtils.isEmpty(fileName)) {
                // Names are precise only to the second, so two photos taken in the same second
                // share a name and the second one deletes the first.
                SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN);
                String now = format.format(new Date());
                outputFile = new File(outputDir, now + ".jpg");
            } else {
                outputFile = new File(outputDir, fileName + ".jpg");
            }
            // An existing file of that name is deleted and recreated empty, so the camera writes
            // into a fresh file.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            try {
                outputFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                outputFile = null;
            }
        } else {
            outputFile = null;
            ToastUtils.showShort(activity, activity.getString(R.string.opera_fail));
        }
    }

    public boolean isCameraAvailable() {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity resolves the capture intent under MATCH_DEFAULT_ONLY.
        return list.size() > 0;
    }

    public File getOutputFile() {
        return outputFile;
    }
}
