/*
 * Extracts ZIP archives into a folder, rejecting any entry whose resolved path lands outside it.
 * unzipFile reads a file path, drops the first path part of each entry and, on any failure,
 * deletes the whole target folder and returns false. unzipStream reads an open stream, keeps entry
 * paths as they are, creates parent folders per file and lets exceptions propagate. Both call
 * isInsideDirectory before creating anything for an entry.
 */
package com.lorrelix.expressmaker.util;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static boolean unzipFile(String zipFilePath, String targetPath){
        boolean result = false;
        if (!TextUtils.isEmpty(zipFilePath)) {
            File targetDir = new File(targetPath);
            try {
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                FileInputStream fileIn = new FileInputStream(zipFilePath);
                ZipInputStream inStream = new ZipInputStream(fileIn);
                try {
                    ZipEntry zipEntry = null;
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((zipEntry = inStream.getNextEntry()) != null) {
                        // 如果是文件夹，直接创建文件夹
                        String filename = zipEntry.getName();
                        // 去掉最外层目录名
                        int index = filename.indexOf("/");
                        if (index < 0) {
                            index = 0;
                        }
                        // The slash itself is kept, so "root/img/a.png" becomes "/img/a.png" and
                        // resolves to targetPath/img/a.png; a name without a slash keeps its full
                        // name.
                        filename = filename.substring(index);
                        File file = new File(targetPath, filename);
                        // A name such as "x/../../out.txt" canonicalises above targetPath, and the
                        // throw reaches the catch below, which deletes the target folder.
                        if (!isInsideDirectory(targetDir, file)) {
                            throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
                        }
                        if (zipEntry.isDirectory()) {
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            continue;
                        }
                        FileOutputStream fileOut = new FileOutputStream(file);
                        try {
                            while ((length = inStream.read(buffer)) > 0) {
                                fileOut.write(buffer, 0, length);
                            }
                            inStream.closeEntry();
                        } catch (Exception e) {
                            // The whole target folder is removed, including files that were there
                            // before this call.
                            FileUtils.forceDelete(targetDir);
                            return result;
                        } finally {
                            fileOut.close();
                        }
                    }
                    // Reached only when every entry was extracted without an exception.
                    return true;
                } catch (Exception e){
                    FileUtils.forceDelete(targetDir);
                } finally{
                    inStream.close();
                }
            } catch (Exception e) {
                try {
                    // Also reached when the archive cannot be opened or the cleanup in the inner
                    // catch itself failed, so deletion is tried a second time.
                    FileUtils.forceDelete(targetDir);
                } catch (IOException ie){
                    ThrowableExtension.printStackTrace(ie);
                }
            }
        }
        return result;
    }

    /**
     * 解压ZIP文件流
     * @param zipIn Zip文件流
     * @param targetPath 解压后的路径
     * @param overwriteIfExist 路径中已存在同名文件时，true 删除后重新写入，false 忽略
     * @return true - 解压成功
     * @throws IOException
     */
    public static boolean unzipStream(InputStream zipIn, String targetPath, boolean overwriteIfExist) throws IOException {
        boolean result = false;
        if (zipIn != null) {
            ZipInputStream inStream = new ZipInputStream(zipIn);
            try {
                ZipEntry zipEntry = null;
                while ((zipEntry = inStream.getNextEntry()) != null) {
                    if (zipEntry.isDirectory()){
                        continue;
                    }
                    String filename = zipEntry.getName();
                    File file = new File(targetPath, filename);
                    // Checked before parent folders are created, so a rejected entry leaves
                    // nothing on disk for it.
                    if (!isInsideDirectory(new File(targetPath), file)) {
                        throw new IOException("Entry is outside of the target dir: " + filename);
                    }
                    File folder = file.getParentFile();
                    folder.mkdirs();
                    if (file.exists()){
                        // With overwrite off an existing file is skipped; the next getNextEntry
                        // moves past its unread data.
                        if (!overwriteIfExist)
                            continue;
                        else {
                            file.delete();
                        }
                    }
                    FileOutputStream fileOut = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = inStream.read(buffer)) > 0) {
                            fileOut.write(buffer, 0, length);
                        }
                        inStream.closeEntry();
                        fileOut.flush();
                    } finally {
                        fileOut.close();
                    }
                }
            } finally {
                // Closing the ZipInputStream also closes the caller's zipIn.
                inStream.close();
            }
            // True whenever zipIn was non-null and no exception left the loop; false only for a
            // null stream.
            result = true;
        }
        return result;
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Appending the separator stops a sibling such as /data/out2 from matching a base of
        // /data/out.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
}
