/*
 * Two zip extractors that share one canonical path check. unzipFile reads an archive from a file
 * path, drops the first path segment of each entry name, and deletes the whole target directory if
 * writing fails. unzipStream works like ZipUtils.unzip: it extracts the file entries of a stream
 * and skips existing files unless overwrite is set. Both stop with false on an entry name that
 * contains "../" or resolves outside the destination.
 */
package com.lorrelix.file;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils2 {
    /**
     * Returns true only after all entries were written. An empty path returns false before
     * targetDir is created. Existing files are overwritten.
     */
    public static boolean unzipFile(String zipFile, String targetDir) {
        boolean result = false;
        if (TextUtils.isEmpty(zipFile)) {
            return result;
        }

        File temFile = new File(targetDir);
        try {
            if (!temFile.exists()) {
                temFile.mkdirs();
            }

            FileInputStream fin = new FileInputStream(zipFile);

            ZipInputStream zin = new ZipInputStream(fin);

            try {
                ZipEntry entry;
                String zipName;

                byte[] buf = new byte[1024];
                while ((entry = zin.getNextEntry()) != null) {
                    zipName = entry.getName();
                    // This early exit does not delete targetDir, so entries written so far stay.
                    if (zipName.contains("../")) {
                        fin.close();
                        zin.close();
                        return result;
                    }

                    // The slash is kept, and the name still resolves under targetDir.
                    // "root/a/b.txt" becomes "/a/b.txt" and lands at targetDir/a/b.txt. A name
                    // without a slash is kept whole (index 0). "root/" becomes "/", which is
                    // targetDir itself and passes isInsideDir by equality.
                    int index = zipName.indexOf("/");
                    if (index < 0) {
                        index = 0;
                    }
                    zipName = zipName.substring(index);
                    File file = new File(targetDir, zipName);
                    if (!isInsideDir(targetDir, file)) {
                        fin.close();
                        zin.close();
                        return result;
                    }
                    if (entry.isDirectory()) {
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    } else {
                        file.getParentFile().mkdirs();
                        FileOutputStream fout = new FileOutputStream(file);
                        try {
                            int actNumBytes;
                            while ((actNumBytes = zin.read(buf)) > 0) {
                                fout.write(buf, 0, actNumBytes);
                            }
                            zin.closeEntry();
                        } catch (Exception e) {
                            // A write error removes targetDir with everything in it, including
                            // files that were there before the call.
                            FileUtils.deleteDirectory(temFile);
                            return result;
                        } finally {
                            fout.close();
                        }
                    }
                }

                result = true;
            } catch (Exception e) {
                // Any other failure here, such as an IOException from isInsideDir, also removes
                // targetDir.
                FileUtils.deleteDirectory(temFile);
            } finally {
                zin.close();
            }
        } catch (Exception e) {
            // Covers failures before the inner block, such as a zip file that cannot be opened.
            try {
                FileUtils.deleteDirectory(temFile);
            } catch (IOException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }
        return result;
    }

    /**
     * A null stream returns false, directory entries are skipped, and IOException propagates to
     * the caller.
     */
    public static boolean unzipStream(InputStream inputStream, String dest, boolean overwrite) throws IOException {
        boolean unzip = false;
        if (inputStream != null) {
            ZipInputStream stream = new ZipInputStream(inputStream);
            try {
            ZipEntry entry;
            while ((entry = stream.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    String fileName = entry.getName();
                    File fMainPath = new File(dest, fileName);

                    String entryName = entry.getName();
                    // Both the text check and the canonical check must pass. The entry name is
                    // used unchanged here, unlike in unzipFile.
                    if (entryName.contains("../") || !isInsideDir(dest, fMainPath)) {
                        stream.close();
                        return unzip;
                    }

                    (fMainPath.getParentFile()).mkdirs();

                    if (fMainPath.exists()) {
                        if (!overwrite) {
                            continue;
                        } else {
                            fMainPath.delete();
                        }
                    }
                    FileOutputStream fos = new FileOutputStream(fMainPath);
                    try {
                        byte[] bytes = new byte[1024];
                        int c;
                        while ((c = stream.read(bytes)) > 0) {
                            fos.write(bytes, 0, c);
                        }
                        stream.closeEntry();
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                }
            }

                unzip = true;
            } finally {
                stream.close();
            }
        }

        return unzip;
    }

    private static boolean isInsideDir(String dir, File file) throws IOException {
        String base = new File(dir, ".").getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
}
