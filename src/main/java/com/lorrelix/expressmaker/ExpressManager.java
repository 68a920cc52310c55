/*
 * Prepares and serves the on-disk resources for the emoji maker through static state shared by all
 * callers. init must run first to store the application Context, then setup, whose dir argument
 * must end with a slash. setup rebuilds the emojiMkr tree under the app files directory from
 * bundled zip assets, keeping long-named face images across the rebuild. It then decodes the
 * default face icon and emoji into static bitmaps. The path and bitmap helpers afterwards read the
 * extracted tree through filesDir, and trimTransparent crops bitmaps.
 */
package com.lorrelix.expressmaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.baselibrary.utils.FileUtils2;
import com.lorrelix.expressmaker.util.PreferenceHelper;
import com.lorrelix.expressmaker.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExpressManager {
    public static ExpressImageLoader callback;
    public static String rootDir;  // emoji_maker所在的根目录
    /**
     * Set by setup through loadFaceIcon; stays null until setup succeeds.
     */
    public static Bitmap faceIcon;
    public static Bitmap faceEmoji;
    /**
     * Holds setup's gifDebugDir; extractAssets needs it to contain "gif_imageEditor".
     */
    public static String imageEditorDir;

    public static final String TABS_DIR = "emojiMkr/tabs/";
    public static final String EMOJI_DIR = "emojiMkr/emoji/";
    public static final String ICON_DIR = "emojiMkr/icon/";
    public static Context appContext;
    public static final String EMOJI_MAKER_ACTION = "emoji_maker";
    public static final String FONT_NAME = "EMOIJ_FONT";
    public static final String VERSION_KEY = "version";
    public static final String EMOJI_MAKER_PNG = "emoji_maker_28988323688888.png";
    /**
     * Ends with a separator, so the constant relative paths can be appended directly.
     */
    public static String filesDir;

    // dir必须以斜杠结尾
    public static void setup(String dir, String gifDebugDir) {
        // This check runs before the try, so a bad dir reaches the caller as an exception, while
        // failures below are only printed.
        if (!dir.endsWith("/"))
            throw new RuntimeException("ExpressManager: sRootDir,必须以斜杠结尾");
        try {
            rootDir = dir;
            imageEditorDir = gifDebugDir;
            // appContext comes from init; if init has not run, this throws, the error is printed,
            // and nothing after this point is set up.
            filesDir = appContext.getFilesDir().getAbsolutePath() + File.separator;
            // Extraction must come first because both bitmaps below are decoded from files it
            // writes.
            extractAssets(filesDir);
            // Stores the version code that getVersionCode returns, or 0 if that lookup fails.
            PreferenceHelper.putIntPref(VERSION_KEY, getVersionCode(appContext));
            loadFaceIcon(filesDir + "emojiMkr/icon/face/icon-face-28988323688888.png");
            faceEmoji = decodeScaledBitmap(filesDir + "emojiMkr/emoji/face/emoji-face-28988323688888.png");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void init(Context appContext, ExpressImageLoader imageLoader) {
        ExpressManager.appContext = appContext;
        ExpressManager.callback = imageLoader;
    }

    /**
     * Order: save face files to temp, wipe and restore emojiMkr, then unzip the three bundled
     * archives. Each unzip has its own try, so one failing does not stop the others.
     */
    public static void extractAssets(String filesDir) {
        File filesDirection = new File(filesDir);
        // 保留文件名长度大于25的face文件，重建emojiMkr目录
        try {
            File externalFaceEmoji = new File(filesDirection, "emojiMkr/emoji/face");
            File externalFaceIcon = new File(filesDirection, "emojiMkr/icon/face");
            File externalTemp = new File(filesDirection, "temp");
            File emojiTemp = new File(externalTemp, "emoji/face");
            File iconTemp = new File(externalTemp, "icon/face");
            emojiTemp.mkdirs();
            iconTemp.mkdirs();
            // listFiles returns null when the folder does not exist, as on a first run; the loop
            // then throws and the catch below deletes emojiMkr before the unzips still run.
            for (File face : externalFaceEmoji.listFiles()) {
                // Only names longer than 25 characters survive the rebuild; shorter ones are not
                // copied out.
                if (face.getName().length() > 25) {
                    FileUtils2.copyFile(face, new File(emojiTemp, face.getName()));
                }
            }
            for (File face : externalFaceIcon.listFiles()) {
                if (face.getName().length() > 25) {
                    FileUtils2.copyFile(face, new File(iconTemp, face.getName()));
                }
            }
            // Everything under emojiMkr is removed here, so the copies in temp are the only ones
            // left until they are restored below.
            FileUtils2.deleteRecursively(new File(filesDirection, "emojiMkr"));
            externalFaceEmoji.mkdirs();
            for (File face : emojiTemp.listFiles()) {
                FileUtils2.copyFile(face, new File(externalFaceEmoji, face.getName()));
            }
            externalFaceIcon.mkdirs();
            for (File face : iconTemp.listFiles()) {
                FileUtils2.copyFile(face, new File(externalFaceIcon, face.getName()));
            }
            FileUtils2.deleteRecursively(externalTemp);
        } catch (Exception e) {
            try {
                // Any failure in the rebuild leaves no partial emojiMkr tree behind.
                FileUtils2.deleteRecursively(new File(filesDirection, "emojiMkr"));
            } catch (IOException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }
        // 解压emojiMkr.zip到files目录
        InputStream is = null;
        try {
            is = appContext.getAssets().open("emojiMkr.zip");
            // This runs after the restore, so files from the archive are written into the tree
            // that already holds the kept face images.
            ZipUtils.unzipStream(is, filesDir, true);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // 解压emoji_maker.zip到rootDir的上级目录
        try {
            is = appContext.getAssets().open("emoji_maker.zip");
            // The archive goes into the parent of rootDir; for "/sdcard/app/emoji_maker/" the
            // target is "/sdcard/app/". If rootDir lacks "emoji_maker", indexOf gives -1,
            // substring throws, and the error is printed.
            ZipUtils.unzipStream(is, rootDir.substring(0, rootDir.indexOf("emoji_maker")), true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // 解压gif_imageEditor.zip到imageEditorDir的上级目录
        try {
            is = appContext.getAssets().open("gif_imageEditor.zip");
            // Same parent-directory rule as above, applied to imageEditorDir and
            // "gif_imageEditor".
            ZipUtils.unzipStream(is, imageEditorDir.substring(0, imageEditorDir.indexOf("gif_imageEditor")), true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public static void loadFaceIcon(String iconPath) {
        faceIcon = decodeScaledBitmap(iconPath);
    }

    /**
     * The file is treated as authored at 480 dpi and scaled to the screen density; on a 240 dpi
     * screen a 200x200 file decodes to 100x100. BitmapFactory.decodeFile returns null when the
     * file is missing or cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        DisplayMetrics metrics = appContext.getApplicationContext().getResources().getDisplayMetrics();
        options.inScreenDensity = metrics.densityDpi;
        options.inTargetDensity = metrics.densityDpi;
        options.inDensity = 480;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * List order sets the tab positions that ExpressLoader passes to showIcons. Index 1 holds the
     * FONT_NAME marker, not a file path.
     */
    public static List<String> getTabImages() {
        List<String> imagePathList = new ArrayList<>();
        try {
            imagePathList.add(filesDir + TABS_DIR + "face" + ".png");
            imagePathList.add(FONT_NAME);
            imagePathList.add(filesDir + TABS_DIR + "eye" + ".png");
            imagePathList.add(filesDir + TABS_DIR + "beard" + ".png");
            imagePathList.add(filesDir + TABS_DIR + "headdress" + ".png");
            imagePathList.add(filesDir + TABS_DIR + "brow" + ".png");
            imagePathList.add(filesDir + TABS_DIR + "nose" + ".png");
            imagePathList.add(filesDir + TABS_DIR + "hair" + ".png");
            imagePathList.add(filesDir + TABS_DIR + "lips" + ".png");
            imagePathList.add(filesDir + TABS_DIR + "glass" + ".png");
            imagePathList.add(filesDir + TABS_DIR + "gesture" + ".png");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return imagePathList;
    }

    /**
     * tabName may carry ".png", so "eye.png" and "eye" both map to the folder emojiMkr/icon/eye.
     * If the folder is missing, list() returns null, the error is printed, and only the fixed
     * leading entries are returned.
     */
    public static List<String> getIconPaths(String tabName) {
        String tabDir = tabName.replace(".png", "");
        List<String> pathList = new ArrayList<>();
        try {
            File dirFile = new File(filesDir, ICON_DIR + tabDir);
            for (String path : dirFile.list()) {
                File iconFile = new File(dirFile, path);
                pathList.add(iconFile.getAbsolutePath());
            }
            // Sorts by the number between the last "-" and ".png", largest first, so
            // "icon-eye-12.png" comes before "icon-eye-3.png", unlike string order.
            Collections.sort(pathList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    String path1 = (String) o1;
                    String path2 = (String) o2;
                    return compareNumbers(path1, path2);
                }

                public int compareNumbers(String num1, String num2) {
                    // A name without ".png" or with a non-numeric part throws here; the catch
                    // below then leaves pathList unsorted.
                    num1 = num1.substring(num1.lastIndexOf("-") + 1, num1.indexOf(".png"));
                    num2 = num2.substring(num2.lastIndexOf("-") + 1, num2.indexOf(".png"));
                    long n1 = Long.parseLong(num1);
                    long n2 = Long.parseLong(num2);
                    return n2 > n1 ? 1 : -1;
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Fixed entries go in front of the sorted icons: delete.png for every tab except face.
        if (!"face".equals(tabDir)) {
            pathList.add(0, filesDir + "emojiMkr/delete" + ".png");
        } else {
            pathList.add(0, filesDir + "emojiMkr/photo" + ".png");
            // Inserted at 0 after photo, so the face tab begins camera, photo, then the icons.
            pathList.add(0, filesDir + "emojiMkr/camera" + ".png");
        }
        return pathList;
    }

    /**
     * Crops away fully transparent columns and rows at each edge. left ends at the index of the
     * first column holding a non-zero alpha pixel, and the other edges work the same way. A fully
     * transparent bitmap has nothing to keep and is returned as it is.
     */
    public static Bitmap trimTransparent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        boolean isContinue = true;
        // left is incremented only after a column proves fully transparent, and the break skips
        // that increment, so left ends at the first column holding a visible pixel.
        for (int j = 0; j < width; j++, left++) {
            for (int i = 0; i < height; i++) {
                if (isContinue) {
                    if (Color.alpha(bitmap.getPixel(j, i)) != 0) {
                        isContinue = false;
                    }
                }
            }
            if (!isContinue) break;
        }
        if (left == width) {
            return bitmap;
        }
        isContinue = true;
        // Starts at column left because the columns before it are already known to be transparent;
        // top ends at the first row with a visible pixel.
        for (int i = 0; i < height; i++, top++) {
            for (int j = left; j < width; j++) {
                if (isContinue) {
                    if (Color.alpha(bitmap.getPixel(j, i)) != 0) {
                        isContinue = false;
                    }
                }
            }
            if (!isContinue) break;
        }

        isContinue = true;
        // right counts fully transparent columns from the right edge, scanning only rows from top
        // downward.
        for (int i = width - 1; i >= 0; i--, right++) {
            for (int j = top; j < height; j++) {
                if (isContinue) {
                    if (Color.alpha(bitmap.getPixel(i, j)) != 0) {
                        isContinue = false;
                    }
                }
            }
            if (!isContinue) break;
        }
        isContinue = true;
        // bottom counts fully transparent rows from the bottom edge, scanning columns from left
        // onward.
        for (int i = height - 1; i >= 0; i--, bottom++) {
            for (int j = left; j < width; j++) {
                if (isContinue) {
                    if (Color.alpha(bitmap.getPixel(j, i)) != 0) {
                        isContinue = false;
                    }
                }
            }
            if (!isContinue) break;
        }
        // For a 10x10 bitmap whose only visible pixel is at (3,5): left=3, top=5, right=6,
        // bottom=4, giving a 1x1 crop at (3,5).
        return Bitmap.createBitmap(bitmap, left, top, width - left - right, height - top - bottom);
    }

    /**
     * Returns 0 if the package lookup throws.
     */
    public static int getVersionCode(Context context) {
        int version = 0;
        try {
            version = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return version;
    }

    /**
     * LocalBroadcastManager delivers within this app process only, to receivers registered for the
     * "emoji_maker" action.
     */
    public static void sendReloadBroadcast() {
        Intent intent = new Intent();
        intent.setAction(EMOJI_MAKER_ACTION);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }
}
