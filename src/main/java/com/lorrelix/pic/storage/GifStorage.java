/*
 * Locates or creates the gifs folder that holds unpacked GIF albums, preferring the app's external
 * Pictures directory and falling back to the external storage root; it also removes file trees and
 * unpacks bundled asset zips into that folder.
 */
package com.lorrelix.pic.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lorrelix.file.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GifStorage {

    /**
     * Returns an empty string when neither base exists or the folder cannot be made; each call may
     * create the folder as a side effect.
     */
    public static String getGifDirectory(Context context) {
        File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File externalStorageDirectory = Environment.getExternalStorageDirectory();

        String path = createGifDirectory(externalFilesDir);
        if (TextUtils.isEmpty(path)) {
            path = createGifDirectory(externalStorageDirectory);
        }
        return path;
    }

    private static String createGifDirectory(File file) {
        String path = "";

        if (file == null || !file.exists()) {
            return path;
        }

        String gifs = file.getAbsolutePath() + "/gifs";
        File gifFile = new File(gifs);

        // A plain file named gifs would block mkdirs, so it is deleted first.
        if (gifFile.isFile()) {
            gifFile.delete();
        }
        if (!gifFile.exists()) {
            if (!gifFile.mkdirs()) {
                return path;
            }
        }
        path = gifs;

        return path;
    }

    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a non-empty directory; if listFiles
        // returns null, only the delete below is tried.
        if(file.isDirectory()) {
            final File[] children = file.listFiles();
            if(children != null) {
                for(File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 拷贝 assets 下的 *.zip 并解压
     *
     * @param fileName 压缩包的文件名，不带 .zip 后缀
     * @param cover    是否覆盖重复文件
     */
    public static synchronized void extractGifs(Context context, String fileName, boolean cover) {
        // Makes a folder named after the album, but the zip is unpacked into the gif directory
        // itself, so where files land depends on the paths inside the zip.
        File file = new File(getGifDirectory(context) + "/" + fileName);
        if (file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }

        try {
            String zipName = fileName + ".zip";
            // Opens fileName.zip from the APK assets; a missing asset throws IOException, which is
            // only logged.
            InputStream inputStream = context.getAssets().open(zipName);

            ZipUtils.unzip(inputStream, getGifDirectory(context), cover);
        } catch (IOException e) {
            Log.e("ExtractGifs", e.getMessage());
        }
    }

}
