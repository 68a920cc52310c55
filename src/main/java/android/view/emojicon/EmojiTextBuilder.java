/*
 * Builds styled text from a comma-separated list of emoji, appending each entry without its comma.
 * An entry gets an EmojiDrawableSpan when its hex code sequence, or that sequence with the
 * variation selector appended, is a key of EmojiDrawableMap. Otherwise it gets an absolute
 * text-size span of the emoji size.
 */
package android.view.emojicon;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.emojicon.drawables.EmojiDrawableMap;

import java.io.File;

public final class EmojiTextBuilder {

    /**
     * Hex key suffix for U+FE0F, tried when the bare sequence has no entry.
     */
    public static final String VARIATION_SELECTOR = "_fe0f";

    public static Spannable buildEmojiSpannable(Context context, String text, int emojiSize) {

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        // Null gives an empty result; an empty string is appended, which adds nothing.
        if (TextUtils.isEmpty(text)) {
            if (text != null) {
                stringBuilder.append(text);
            }
            return stringBuilder;
        }

        try {

            String genericFontPath = EmojiManager.appContext.getFilesDir().getAbsolutePath() + "/emoji/" + EmojiManager.getEmojiPath();
            // split drops trailing empty entries, so "a,b," yields two emoji.
            String[] emojis = text.split(",");

            int start = 0;
            int end;

            for (String emoji : emojis) {
                String emojiHex = toHexCodepoints(emoji);
                Integer emojiValue = EmojiDrawableMap.emojiDrawables.get(emojiHex);
                if (emojiValue == null) {
                    // Example: if "2764" has no entry, "2764_fe0f" is tried, and the file name
                    // then uses this suffixed key.
                    emojiHex = emojiHex + VARIATION_SELECTOR;
                    emojiValue = EmojiDrawableMap.emojiDrawables.get(emojiHex);
                }

                stringBuilder.append(emoji);

                // Offsets count UTF-16 chars, so a supplementary emoji such as U+1F600 advances by
                // 2.
                end = start + emoji.length();

                if (emojiValue != null) {
                    File emojiFile = new File(genericFontPath, emojiHex + ".png");
                    EmojiDrawableSpan span = new EmojiDrawableSpan(context, emojiFile, emojiSize);
                    stringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    AbsoluteSizeSpan span = new AbsoluteSizeSpan(emojiSize, false);
                    stringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = end;
            }
        } catch (Exception ignored) {
        }
        return stringBuilder;
    }

    /**
     * Same key format as EmojiSpanApplier's private helper: lowercase hex code points joined by
     * underscores, e.g. U+1F600 gives "1f600".
     */
    public static String toHexCodepoints(String unicode) {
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

}
