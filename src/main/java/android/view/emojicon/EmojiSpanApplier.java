/*
 * Attaches emoji image spans to text and maps keypad keys to keycap file names. The image file
 * sits in an "emoji" folder under the app's files directory, inside the subfolder named by
 * EmojiManager.getEmojiPath. Its name is built from the emoji's code points in hex.
 */
package android.view.emojicon;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;

import java.io.File;

public final class EmojiSpanApplier {

    public static void applyEmojiSpan(Context context, Spannable content, String emojiStr, int emojiSize) {
        // Starts the span at offset 0.
        applyEmojiSpanRange(context, content, emojiStr, emojiSize, 0, -1);
    }

    public static void applyEmojiSpanRange(Context context, Spannable content, String emojiStr, int emojiSize, int start, int end) {
        if (TextUtils.isEmpty(emojiStr)) {
            return;
        }

        String emojiHex = toHexCodepoints(emojiStr);
        // The span only points at the file; whether the file exists is checked when the span
        // draws.
        String genericFontPath = EmojiManager.appContext.getFilesDir().getAbsolutePath() + "/emoji/" + EmojiManager.getEmojiPath();
        File emojiFile = new File(genericFontPath, emojiHex + ".png");
        EmojiDrawableSpan span = new EmojiDrawableSpan(context, emojiFile, emojiSize);
        // The end offset is emojiStr.length(), counted from the start of content.
        content.setSpan(span, start, emojiStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Writes each code point as lowercase hex without padding, separated by underscores; a
     * surrogate pair counts as one code point. Example: "#" followed by U+20E3 gives "23_20e3",
     * and U+1F600 gives "1f600".
     */
    private static String toHexCodepoints(String unicode) {
        String codePoints = "";
        for (int i = 0; i < unicode.codePointCount(0, unicode.length()); i++) {
            int codePoint = unicode.codePointAt(unicode.offsetByCodePoints(0, i));
            String hex = Integer.toHexString(codePoint);
            if (TextUtils.isEmpty(codePoints)) {
                codePoints += hex;
            } else {
                codePoints += "_" + hex;
            }
        }
        return codePoints;
    }

    // keycap emoji sequence for '#' and the digits
    public static String getKeycapSequence(int keyCode) {
        // Key codes other than '#' and '0' to '9' return null.
        String value = null;

        switch (keyCode) {
            case '#':
                value = "0023_20e3";
                break;
            case '0':
                value = "0030_20e3";
                break;
            case '1':
                value = "0031_20e3";
                break;
            case '2':
                value = "0032_20e3";
                break;
            case '3':
                value = "0033_20e3";
                break;
            case '4':
                value = "0034_20e3";
                break;
            case '5':
                value = "0035_20e3";
                break;
            case '6':
                value = "0036_20e3";
                break;
            case '7':
                value = "0037_20e3";
                break;
            case '8':
                value = "0038_20e3";
                break;
            case '9':
                value = "0039_20e3";
                break;
        }
        // Underscore-joined names are kept only for the "default" emoji folder; any other folder
        // uses hyphens, e.g. '5' becomes "0035-20e3".
        if (!TextUtils.isEmpty(value) && !"default".equals(EmojiManager.getEmojiPath())) {
            value = value.replace("_", "-");
        }
        return value;
    }

}
