/*
 * Static helpers for strings, lists, location settings and files. The unzip methods read entries
 * one at a time, reject any entry whose canonical path leaves the target directory, and copy each
 * file out through a 1 KB buffer. deleteRecursively, cleanDirectory and forceDelete call one
 * another to remove a directory tree depth-first. isSymlink keeps a link's target from being
 * emptied. copyFile and isLocationEnabled report failure as false instead of throwing.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.location.LocationManager;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils2 {


    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String s) {
        // Returns true only for null and the empty string; a string of spaces is not empty.
        return !(s != null && s.length() > 0);
    }

    /**
     * Returns true only if every entry was written. On failure it deletes the whole target
     * directory, including anything already there, and returns false. A null or empty zip path
     * returns false without touching the directory.
     */
    public static boolean unzipToDir(String zipFile, String targetDir) {
        boolean result = false;
        if (zipFile != null && zipFile.length() > 0) {
            File dir = new File(targetDir);
            try {

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                FileInputStream fis = new FileInputStream(zipFile);
                ZipInputStream zipIs = new ZipInputStream(fis);
                try {
                    byte[] buffer = new byte[1024];
                    ZipEntry zipEntry;
                    while ((zipEntry = zipIs.getNextEntry()) != null) {
                        String zipEntryName = zipEntry.getName();
                        int pos = zipEntryName.indexOf("/");
                        if (pos < 0) pos = 0;
                        // Drops the first path segment but keeps its slash, so "root/a.txt"
                        // becomes "/a.txt" and lands as targetDir/a.txt. A name with no slash is
                        // kept whole.
                        zipEntryName = zipEntryName.substring(pos);
                        File actualFile = new File(targetDir, zipEntryName);
                        // The entry is checked before anything is written for it; throwing here
                        // leads to the catch below, which deletes the target directory.
                        if (!isInsideDir(targetDir, actualFile)) {
                            throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
                        }

                        if (zipEntry.isDirectory()) {
                            if (!actualFile.exists()) {
                                actualFile.mkdirs();
                            }
                            continue;
                        }

                        // Parent folders are created because a file entry may come before its
                        // directory entry, or without one.
                        actualFile.getParentFile().mkdirs();
                        FileOutputStream fos = new FileOutputStream(actualFile);

                        try {
                            int len;
                            while ((len = zipIs.read(buffer)) > 0) {
                                fos.write(buffer, 0, len);
                            }

                            zipIs.closeEntry();
                        } catch (Exception e) {
                            // A failed write deletes the target directory and returns false at
                            // once; the finally blocks still close both streams.
                            deleteRecursively(dir);
                            return result;
                        } finally {
                            fos.close();
                        }
                    }
                    result = true;
                } catch (Exception e) {
                    deleteRecursively(dir);
                } finally {
                    zipIs.close();
                }
            } catch (Exception e) {
                try {
                    deleteRecursively(dir);
                } catch (IOException e1) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e1);
                }
            }
        }
        return result;
    }

    /**
     * Unlike unzipToDir, entry names keep their first segment and directory entries are skipped.
     * Existing files are kept unless override is set, and errors are thrown rather than cleaned
     * up. A null stream returns false; on success the given stream is closed along with the zip
     * reader.
     */
    public static boolean unzipStream(InputStream zipStream, String targetDir, boolean override) throws IOException {
        if (zipStream != null) {
            ZipInputStream zipIs = new ZipInputStream(zipStream);

            ZipEntry zipEntry;
            while ((zipEntry = zipIs.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    continue;
                }
                String zipEntryName = zipEntry.getName();
                File actualFile = new File(targetDir, zipEntryName);
                if (!isInsideDir(targetDir, actualFile)) {
                    throw new IOException("Entry is outside of the target dir: " + zipEntryName);
                }

                actualFile.getParentFile().mkdirs();
                if (actualFile.exists()) {
                    if (!override) {
                        continue;
                    } else {
                        actualFile.delete();
                    }
                }

                FileOutputStream fos = new FileOutputStream(actualFile);
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = zipIs.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }

                    zipIs.closeEntry();
                    fos.flush();
                } finally {
                    fos.close();
                }
            }

            zipIs.close();
            return true;
        }
        return false;
    }


    /**
     * Canonical paths resolve ".." and links, so an entry like "../x" lands beside targetDir and
     * fails. The separator is appended so a sibling such as "/data/out2" does not pass as inside
     * "/data/out".
     */
    private static boolean isInsideDir(String targetDir, File file) throws IOException {
        String base = new File(targetDir, "").getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * 删除文件或文件夹，若为文件夹则递归删除
     */
    public static void deleteRecursively(File file) throws IOException {
        // A symbolic link is deleted itself, without emptying the directory it points to. Other
        // paths are first emptied through cleanDirectory, which expects a directory. A missing
        // path is ignored.
        if (file.exists()) {
            if (!isSymlink(file)) {
                cleanDirectory(file);
            }
            boolean deleted = file.delete();
            if (!deleted) {
                throw new IOException("Unable to delete directory " + file + ".");
            }
        }
    }


    /**
     * Only the last path component is tested, because the parent is made canonical first; a null
     * file throws NullPointerException.
     */
    public static boolean isSymlink(File file) throws IOException {
        if (file == null)
            throw new NullPointerException("File must not be null");
        File canon;
        if (file.getParent() == null) {
            canon = file;
        } else {
            File canonDir = file.getParentFile().getCanonicalFile();
            canon = new File(canonDir, file.getName());
        }
        return !canon.getCanonicalFile().equals(canon.getAbsoluteFile());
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

        // Deletion continues after a failure, and only the last IOException is rethrown once every
        // entry has been tried.
        IOException exception = null;
        for (File file : files) {
            try {
                forceDelete(file);
            } catch (IOException ioe) {
                exception = ioe;
            }
        }

        if (null != exception) {
            throw exception;
        }
    }

    public static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            deleteRecursively(file);
        } else {
            // Existence is read before deleting, so a failure can tell a missing file apart from
            // one that could not be removed.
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
     * The target's contents are overwritten. Any exception, including a missing source, gives
     * false, and both streams are closed in every case.
     */
    public static boolean copyFile(File from, File to) {
        boolean result = false;
        InputStream fis = null;
        OutputStream fos = null;
        try {
            if (!to.exists()) {
                to.createNewFile();
            }
            fis = new FileInputStream(from);
            fos = new FileOutputStream(to);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            result = true;
        } catch (Exception e) {
            // ignore
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return result;
    }

    /**
     * 判断list是否为空
     */
    public static boolean isListEmpty(List o) {
        // Returns true for null or an empty list.
        return !(o != null && o.size() > 0);
    }


    /**
     * 当前经纬度或网络定位是否可用
     */
    public static boolean isLocationEnabled(@NonNull Context context) {
        // Returns true if either GPS or the network provider is on; any exception, such as a
        // missing location service, gives false.
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        } catch (Exception e) {
            return false;
        }
    }

}
