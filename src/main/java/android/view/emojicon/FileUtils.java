/*
 * Static file helpers. They delete recursively without descending into symbolic links, write
 * streams or JPEG bitmaps to files, copy or move the direct children of a directory, and pick a
 * pictures directory with an internal fallback. forceDelete, cleanDirectory and
 * deleteFileOrDirectory call one another to recurse through a tree. The copy helpers report
 * failure by returning false instead of throwing, and the stream writers close the input stream
 * they are given.
 */
package android.view.emojicon;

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
    public FileUtils() {
    }

    /**
     * A missing path is a no-op. A directory is emptied first, but a symlink to a directory is
     * removed itself without clearing its target, because cleanDirectory is skipped for links.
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

    /**
     * The parent is canonicalized first so that links higher up the path are ignored. The file's
     * canonical path is then compared with its absolute path. Example: if /a/link points to /b,
     * the canonical file is /b and the absolute file is /a/link, so this returns true.
     */
    public static boolean isSymlink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        } else {
            File fileInCanonicalDir = null;
            if (file.getParent() == null) {
                fileInCanonicalDir = file;
            } else {
                File canonicalDir = file.getParentFile().getCanonicalFile();
                fileInCanonicalDir = new File(canonicalDir, file.getName());
            }

            return !fileInCanonicalDir.getCanonicalFile().equals(fileInCanonicalDir.getAbsoluteFile());
        }
    }

    /**
     * Deletes every child but keeps the directory itself. It keeps going after failures and, once
     * all children have been tried, rethrows only the last IOException.
     */
    public static void cleanDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        } else if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        } else {
            File[] files = directory.listFiles();
            if (files == null) {
                throw new IOException("Failed to list contents of " + directory);
            } else {
                IOException exception = null;
                File[] children = files;
                int count = files.length;

                for (int i = 0; i < count; ++i) {
                    File file = children[i];

                    try {
                        deleteFileOrDirectory(file);
                    } catch (IOException e) {
                        exception = e;
                    }
                }

                if (null != exception) {
                    throw exception;
                }
            }
        }
    }

    /**
     * Directories go through forceDelete so they are removed recursively. For files, existence is
     * checked before delete, so a failed delete can be reported as FileNotFoundException when
     * nothing was there.
     */
    public static void deleteFileOrDirectory(File file) throws IOException {
        if (file.isDirectory()) {
            forceDelete(file);
        } else {
            boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + file);
                }

                String message = "Unable to delete file: " + file;
                throw new IOException(message);
            }
        }

    }

    /**
     * 将输入流写入文件，保存为路径下面的指定文件
     */
    public static void writeStreamToFile(File dirPath, String fileName, InputStream dataStream) {
        // Any IOException is printed and swallowed, so the caller gets no signal. Both streams are
        // closed in finally either way.
        FileOutputStream fos = null;
        try {
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
            String filePath = dirPath.getAbsolutePath();
            File imageFile = new File(filePath, fileName);
            if (imageFile.exists()) {
                imageFile.delete();
                imageFile.createNewFile();
            }
            fos = new FileOutputStream(imageFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
            while ((len = dataStream.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (dataStream != null) {
                    dataStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static void saveBitmap(File dirPath, String fileName, Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 JPEG is encoded fully in memory. toByteArray copies that buffer before it is
        // written out under the given name, and no extension is added.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        writeStreamToFile(dirPath, fileName, isBm);
    }

    /**
     * 文件夹移动
     */
    public static void moveDirectory(@NonNull File destDir, @NonNull File srcDir) {
        // Copies the children into destDir, then deletes srcDir only if every child was copied.
        copyDirectory(destDir, srcDir, true);
    }

    /**
     * 文件夹复制，可设置是否同时把源文件删除
     */
    public static void copyDirectory(@NonNull File destDir, @NonNull File srcDir, boolean isMove) {
        // Nothing happens when srcDir is missing, cannot be listed, or is empty, so an empty
        // srcDir is not deleted even when moving.
        if (srcDir.exists()) {
            File[] oldFiles = srcDir.listFiles();
            if (oldFiles != null && oldFiles.length != 0) {
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                boolean allCopied = true;
                // Only direct children are copied, each into a destination of the same name. A
                // subdirectory child cannot be opened as a stream, so copyFile returns false and a
                // move keeps srcDir.
                for (File oldFile : oldFiles) {
                    File newFile = new File(destDir, oldFile.getName());
                    if (!copyFile(oldFile, newFile)) {
                        allCopied = false;
                    }
                }
                // A failed copy does not stop the loop, so every child is attempted. The source is
                // deleted only if all copies succeeded, and a deletion error is printed, not
                // thrown.
                if (isMove && allCopied) {
                    try {
                        forceDelete(srcDir);
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
    }

    /**
     * 将输入流写入文件
     */
    public static boolean copyInputStreamToFile(InputStream sourceStream, File destFile) {
        OutputStream fos = null;
        // success becomes true only after the final flush, so any exception leaves it false and
        // the exception itself is discarded.
        boolean success = false;
        try {
            if (!destFile.exists()) {
                // If the parent directory is missing, createNewFile throws and the method returns
                // false.
                destFile.createNewFile();
            }
            fos = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = sourceStream.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            success = true;
        } catch (Exception e) {
        } finally {
            try {
                if (sourceStream != null) {
                    sourceStream.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        return success;
    }

    /**
     * Works like copyInputStreamToFile but opens the source itself, and returns false for a
     * missing or directory source. The destination is created before the source is opened, so a
     * failed open can leave an empty destination file.
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        InputStream sourceStream = null;
        OutputStream fos = null;
        boolean success = false;
        try {
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            sourceStream = new FileInputStream(sourceFile);
            fos = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = sourceStream.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            success = true;
        } catch (Exception e) {
        } finally {
            try {
                if (sourceStream != null) {
                    sourceStream.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        return success;
    }

    public static String getPicturesPath(Context context) {
        String path;
        try {
            // getExternalFilesDir can return null when external storage is unavailable. The
            // resulting exception, like any other here, falls back to the internal files
            // directory.
            path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        } catch (Exception e) {
            path = context.getFilesDir().getAbsolutePath();
        }
        return path;
    }
}
