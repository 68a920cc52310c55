/*
 * Extracts zip archives, from a file path or from any stream, into a directory, and rejects any
 * entry whose resolved path leaves that directory. unzip records each directory it creates and
 * each file it writes, deletes them if extraction fails partway, and returns false. unzipStream
 * throws its errors to the caller and can either skip or overwrite files that already exist. Both
 * resolve entry names through resolveEntry.
 */
package android.view.emojicon;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip工具类
 *
 */

public class ZipUtils {
    /**
     * 解压缩zip
     *
     * @param zippedFilePath:被压缩的文件路径
     * @param stringDir:解压后存放的文件夹目录
     */
    public static boolean unzip(String zippedFilePath, String stringDir) {
        // stringDir must be non-null, because new File below runs outside the try.
        if (TextUtils.isEmpty(zippedFilePath)) {
            return false;
        }
        // unzip stays false, so every path except the return after the loop reports failure.
        boolean unzip = false;
        File dirFile = new File(stringDir); // 解压后的存放文件夹
        // What this call writes; a failure removes only these, not what stringDir held before.
        List<File> written = new ArrayList<>();
        try {
            // The directory is recorded only if this call created it, so a target directory that
            // already existed survives cleanup.
            if (!dirFile.exists() && dirFile.mkdirs()) // 如果文件夹不存在，新建目录
                written.add(dirFile);
            ZipInputStream zipIs = new ZipInputStream(
                    new FileInputStream(zippedFilePath)); // 获得压缩文件内容流
            byte[] buffer = new byte[1024];
            ZipEntry zipEntry = null; // 每个zip条目的实例
            try {
                while ((zipEntry = zipIs.getNextEntry()) != null) {
                    String fileName = zipEntry.getName();
                    // A name escaping stringDir throws here; the outer catch then deletes what
                    // this call wrote, and the method returns false.
                    File file = resolveEntry(stringDir, fileName);
                    if (zipEntry.isDirectory()) {
                        if (!file.exists() && file.mkdirs()) // 创建此抽象路径名指定的目录
                            written.add(file);
                    } else {
                        // Parents are created for each file because an archive may list a file
                        // without a directory entry before it. These parents are not recorded.
                        file.getParentFile().mkdirs();
                        // The file is recorded before it is opened, so cleanup also removes a
                        // partly written file.
                        written.add(file);
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            int num;
                            while ((num = zipIs.read(buffer)) > 0) {
                                fos.write(buffer, 0, num);
                            }
                            zipIs.closeEntry();
                        } catch (Exception e) {
                            // If deleteAll throws here, the exception reaches the enclosing catch,
                            // which tries the deletion again.
                            deleteAll(written);
                            return unzip;
                        } finally {
                            fos.close();
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                // If this deletion throws, the outermost catch retries it and prints any further
                // error.
                deleteAll(written);
            } finally {
                zipIs.close();
            }
        } catch (Exception e) {

            try {
                deleteAll(written);
            } catch (IOException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }
        return unzip;
    }

    /**
     * Deletes in recorded order, so a directory is removed before the files inside it. Those files
     * are then already gone, and forceDelete treats missing paths as a no-op. The first failure
     * stops the loop.
     */
    private static void deleteAll(List<File> files) throws IOException {
        for (File file : files) {
            FileUtils.forceDelete(file);
        }
    }


    /**
     * 解压输入流到指定目录，已存在的文件仅在 cover 为 true 时覆盖
     */
    public static boolean unzipStream(InputStream source, String destinationPath, boolean cover) throws IOException {
        // A null source returns false. Any other failure is thrown, and files already written stay
        // in place.
        if (source == null) {
            return false;
        }
        ZipInputStream zipIn = new ZipInputStream(source);
        ZipEntry entry = null;
        byte[] buf = new byte[1024];
        int len;
        try {
            while ((entry = zipIn.getNextEntry()) != null) {
                // Directory entries are skipped; directories are made by the parent mkdirs for
                // each file.
                if (!entry.isDirectory()) {
                    String entryPath = entry.getName();
                    File entryFile = resolveEntry(destinationPath, entryPath);
                    entryFile.getParentFile().mkdirs();
                    if (entryFile.exists()) {
                        if (cover) {
                            entryFile.delete();
                        } else {
                            // The existing file is left as it is, and getNextEntry skips the
                            // unread data of this entry.
                            continue;
                        }
                    }
                    FileOutputStream out = new FileOutputStream(entryFile);
                    try {
                        while ((len = zipIn.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        zipIn.closeEntry();
                        out.flush();
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            zipIn.close();
        }
        return true;
    }

    /**
     * 解析 zip 条目在目标目录下的文件，条目必须位于目标目录之内
     */
    private static File resolveEntry(String dir, String entryName) throws IOException {
        // Both paths are canonicalized so that .. segments and symlinks resolve before comparing.
        // Example: dir /d with entry ../x gives /x, which matches neither /d nor /d/ and throws;
        // entry a/b gives /d/a/b and passes.
        String basePath = new File(dir, "").getCanonicalPath();
        File file = new File(dir, entryName);
        String canonicalPath = file.getCanonicalPath();
        // The separator is appended so that a sibling such as /dx is not accepted for the base /d.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!canonicalPath.equals(basePath) && !canonicalPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return file;
    }
}
