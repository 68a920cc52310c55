/*
 * File-system helpers on java.io.File. Recursive deletion is split across forceDelete,
 * cleanDirectory and deleteEntry, which call each other down the directory tree. Stream, bitmap
 * and file copies all use a 1024-byte buffer loop. The remaining methods pick app storage
 * directories, falling back to internal storage.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A directory is emptied first because File.delete fails on a non-empty directory. A symlinked
     * directory is not descended into, so only the link itself is removed. A missing file is
     * silently ignored.
     */
    public static void forceDelete(File file) throws IOException {
        if (file.exists()) {
            if (file.isDirectory() && !isSymlink(file)) {
                cleanDirectory(file);
            }

            if (!file.delete()) {
                String message = "Unable to delete directory " + file + ".";
                throw new IOException(message);
            }
        }
    }

    public static boolean isSymlink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }
        if (file.getParent() != null) {
            // The parent path is canonicalized first, so only the last path element decides. A
            // file inside a symlinked directory is therefore not itself reported as a link.
            file = new File(file.getParentFile().getCanonicalFile(), file.getName());
        }

        return !file.getCanonicalFile().equals(file.getAbsoluteFile());
    }

    public static void cleanDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        }

        if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        }

        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("Failed to list contents of " + directory);
        }

        // Deletion continues past failed entries so as many as possible are removed. Only the last
        // IOException is rethrown.
        IOException exception = null;
        for (File file : files) {
            try {
                deleteEntry(file);
            } catch (IOException ioe) {
                exception = ioe;
            }
        }

        if (exception != null) {
            throw exception;
        }
    }

    public static void deleteEntry(File file) throws IOException {
        if (file.isDirectory()) {
            FileUtils.forceDelete(file);
        } else {
            // Existence is recorded before the delete so a failure can be told apart: a missing
            // file becomes FileNotFoundException, any other failure a plain IOException.
            boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + file);
                }
                String message =
                        "Unable to delete file: " + file;
                throw new IOException(message);
            }
        }
    }

    /**
     * 将输入流保存到指定目录，并指定文件名
     */
    public static void saveStream(File toDir, String fileName, InputStream inputStream) {
        // Both streams, including the caller's inputStream, are closed in finally. IO errors are
        // only printed, so the caller cannot tell whether the file was written.
        OutputStream os = null;
        try {
            if (!toDir.exists()) {
                toDir.mkdirs();
            }
            File file = new File(toDir.getAbsolutePath(), fileName);
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            os = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream, which ends the loop. For example, a 2500-byte
            // stream is written as 1024, 1024 and 452 bytes.
            while ((len = inputStream.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            os.flush();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 将bitmap保存到指定目录，并指定文件名
     */
    public static void saveBitmap(File destDir, String destFile, Bitmap bitmap) {
        // The whole JPEG is encoded into memory before any file is written, at quality 100.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //读取图片到ByteArrayOutputStream
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        FileUtils.saveStream(destDir, destFile, inputStream);
    }

    /**
     * 移动目录
     */
    public static void moveDirectory(@NonNull File destDir, @NonNull File srcDir) {
        // Passes true so the source directory is deleted once every entry has been copied.
        copyDirectory(destDir, srcDir, true);
    }

    /**
     * 复制目录
     */
    public static void copyDirectory(@NonNull File destDir, @NonNull File srcDir, boolean del) {
        // Only direct children are copied, each through copyFile. A child that is a directory
        // makes copyFile return false, and that also keeps the source from being deleted. An empty
        // or unlistable source returns before the destination is created.
        if (srcDir.exists()) {
            File[] filelist = srcDir.listFiles();
            if (filelist == null || filelist.length == 0) {
                return;
            }

            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            boolean copied = true;
            for (File file : filelist) {
                File targetFile = new File(destDir, file.getName());
                if (!FileUtils.copyFile(file, targetFile)) {
                    copied = false;
                }
            }

            //删除源文件
            if (del && copied) {
                try {
                    FileUtils.forceDelete(srcDir);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * 复制文件
     */
    public static boolean copyFile(File sourceFile, File targetFile) {
        // Returns true only when every byte was written. Any exception, such as a missing source,
        // yields false without a message.
        boolean success = false;

        InputStream in = null;
        OutputStream out = null;

        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }

            in = new FileInputStream(sourceFile);
            // FileOutputStream truncates an existing target, so old content never survives past
            // the new length.
            out = new FileOutputStream(targetFile);

            byte buf[] = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            out.flush();

            success = true;
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        return success;
    }

    /**
     * 把stream写入指定的文件
     */
    public static boolean copyStreamToFile(InputStream in, String filepath) {
        boolean success = false;
        OutputStream out = null;

        try {
            File targetFile = new File(filepath);

            // Any existing file is deleted and recreated. The caller's stream is closed in finally
            // whether or not the copy succeeded.
            if (targetFile.exists()) {
                targetFile.delete();
            }

            targetFile.createNewFile();

            out = new FileOutputStream(targetFile);

            byte buf[] = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            out.flush();

            success = true;
        } catch (Exception e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        return success;
    }


    public static String getPicturesDirPath(Context context){
        String path;
        try {
            // getExternalFilesDir can return null when external storage is unavailable. The
            // resulting NullPointerException is caught, and the internal files directory is used
            // instead.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            path = dir.getAbsolutePath();
        }catch (Exception e){
            path = context.getFilesDir().getAbsolutePath();
        }
        return path;
    }

    /**
     * 获取缓存目录
     */
    public static File getCacheDirectory(Context context) {
        File appCacheDir = null;
        // External cache is tried when storage is mounted or built in. Otherwise, or when it
        // returns null, the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            appCacheDir = context.getExternalCacheDir();
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }

        return appCacheDir;
    }
}
