/*
 * Extracts the file entries of a zip stream into a destination directory and returns true once
 * every entry has been handled. Each entry name is checked twice before writing: by a text search
 * for "../" and by isInsideDir on canonical paths. A failed check stops extraction with false, and
 * files already written stay.
 */
package com.lorrelix.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    /**
     * A null stream returns false. Directory entries are skipped, and parent folders are created
     * from file entries. Existing files are skipped unless overwrite is set. IOException
     * propagates to the caller.
     */
    public static boolean unzip(InputStream inputStream, String dest, boolean overwrite) throws IOException {
        boolean unzip = false;
        if (inputStream != null) {
            ZipInputStream stream = new ZipInputStream(inputStream);
            try {
            ZipEntry entry;
            while ((entry = stream.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    String fileName = entry.getName();
                    // Reject entries that would escape the target directory
                    if (fileName.contains("../")) {
                        stream.close();
                        return unzip;
                    }
                    File fMainPath = new File(dest, fileName);
                    if (!isInsideDir(dest, fMainPath)) {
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
                        // read returns data only from the current entry, so each pass of the outer
                        // loop copies exactly one entry.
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
            } finally {
                stream.close();
            }
            unzip = true;
        }
        return unzip;
    }

    private static boolean isInsideDir(String dir, File file) throws IOException {
        String base = new File(dir, ".").getCanonicalPath();
        String path = file.getCanonicalPath();
        // The added separator stops a sibling with a longer name from passing: base /data/out does
        // not accept /data/out2/x.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
}
