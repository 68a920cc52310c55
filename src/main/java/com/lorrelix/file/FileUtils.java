/*
 * Helpers for deleting directory trees, writing streams and bitmaps to files, copying or moving a
 * directory's files, and locating a pictures directory. deleteDirectory, deleteContents and
 * forceDelete call one another to delete a tree depth first. They keep going past single failures
 * and rethrow the last one. copyDirectory copies each top-level entry with copyFile, and for a
 * move it deletes the source only when every copy succeeded. The write and copy helpers catch
 * their own IO errors and report them by printing or through a boolean instead of throwing.
 */
package com.lorrelix.file;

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
     * A missing directory is a no-op. For a symbolic link, only the link itself is deleted and the
     * contents it points to are left alone.
     */
    public static void deleteDirectory(File directory) throws IOException {
        if (directory.exists()) {
            if (!isSymlink(directory)) {
                deleteContents(directory);
            }

            if (!directory.delete()) {
                String message = "Unable to delete directory " + directory + ".";
                throw new IOException(message);
            }
        }

    }

    /**
     * Only the parent is canonicalized first, so links higher in the path are ignored and only the
     * last name is tested. For /a/link pointing to /b, the canonical /b differs from the absolute
     * /a/link, so the result is true.
     */
    public static boolean isSymlink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        } else {
            if (file.getParent() != null) {
                File canonicalDir = file.getParentFile().getCanonicalFile();
                file = new File(canonicalDir, file.getName());
            }

            return !file.getCanonicalFile().equals(file.getAbsoluteFile());
        }
    }

    public static void deleteContents(File directory) throws IOException {
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        } else if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        } else {
            // Holds the last deletion failure so the loop still tries every entry. It is rethrown
            // after the loop.
            IOException exception = null;
            File[] files = directory.listFiles();
            // listFiles returns null when the directory cannot be read.
            if (files == null) {
                throw new IOException("Failed to list contents of " + directory);
            } else {
                File[] entries = files;
                int count = files.length;

                for(int i = 0; i < count; ++i) {
                    File entry = entries[i];

                    try {
                        forceDelete(entry);
                    } catch (IOException e) {
                        exception = e;
                    }
                }

                if (exception != null) {
                    throw exception;
                }
            }
        }
    }

    public static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            // Checked before deleting so a failed delete can be told apart. A file that was never
            // there gives FileNotFoundException, and one that could not be removed gives
            // IOException.
            boolean existed = file.exists();
            if (!file.delete()) {
                if (!existed) {
                    throw new FileNotFoundException("File does not exist: " + file);
                } else {
                    String message = "Unable to delete file: " + file;
                    throw new IOException(message);
                }
            }
        }
    }

    /**
     * Creates the directory if needed and writes the stream to fileName inside it, replacing an
     * existing file. Both streams are closed afterwards, including the caller's inputStream. IO
     * errors are printed, not thrown.
     */
    public static void writeStream(File file, String fileName, InputStream inputStream) {
        OutputStream outputStream = null;
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            File file1 = new File(file.getAbsolutePath(), fileName);
            if (file1.exists()) {
                file1.delete();
                file1.createNewFile();
            }
            outputStream = new FileOutputStream(file1);
            byte[] bytes = new byte[1024];
            int now;
            // read returns -1 at the end of the stream. The loop also stops on a 0-byte read.
            while ((now = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, now);
            }
            outputStream.flush();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ignored) {

            }
        }
    }


    /**
     * Encodes the bitmap as JPEG at quality 100 in memory, then writes it through writeStream. The
     * name is used as given, with no extension added.
     */
    public static void saveBitmap(File file, String name, Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        writeStream(file, name, is);
    }


    /**
     * 移动文件夹下面的文件
     */
    public static void moveDirectory(@NonNull File toDir, @NonNull File fromDir) {
        copyDirectory(toDir, fromDir, true);
    }

    /**
     * Copies the top-level entries of fromDir into toDir. A missing or empty source returns before
     * toDir is created. With removeSrc, fromDir is deleted afterwards if every entry was copied.
     */
    public static void copyDirectory(@NonNull File toDir, @NonNull File fromDir, boolean removeSrc) {
        if (!fromDir.exists()) {
            return;
        }
        File[] files = fromDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        if (!toDir.exists()) {
            toDir.mkdirs();
        }

        boolean allCopied = true;
        // Only direct children are copied. A subdirectory cannot be opened as a file stream, so
        // copyFile fails for it and the source directory is kept.
        for (File f : files) {
            File f1 = new File(toDir, f.getName());
            if (!copyFile(f, f1)) {
                allCopied = false;
            }
        }

        if (removeSrc && allCopied) {
            try {
                deleteDirectory(fromDir);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 复制文件
     */
    public static boolean copyFile(File from, File to) {
        // Returns true only after every byte has been written and flushed. Any exception leaves
        // false, and the target may hold part of the data. An existing target is truncated when
        // opened.
        InputStream in = null;
        OutputStream out = null;
        boolean copyed = false;
        try {
            if (!to.exists()) {
                to.createNewFile();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(to);

            byte[] buf = new byte[1024];
            int now;
            while ((now = in.read(buf)) > 0) {
                out.write(buf, 0, now);
            }
            out.flush();
            copyed = true;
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

        return copyed;
    }

    public static String getPicturesPath(Context context) {
        String picturePath;
        try {
            // getExternalFilesDir returns null when external storage is unavailable. The resulting
            // exception sends the lookup to the app's internal files directory instead.
            File file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            picturePath = file.getAbsolutePath();
        } catch (Exception e) {

            picturePath = context.getFilesDir().getAbsolutePath();
        }
        return picturePath;
    }


}
