/*
 * String helpers: an MD5 hex digest, a null-skipping join, a check for right-to-left text, and a
 * per-character transliteration driven by a static lookup table. The table is filled once in the
 * static initializer and only read afterwards.
 */
package com.lorrelix.baselibrary.utils;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class TextConverter {

    /**
     * Keys are single-character strings. Values can be longer, including letters followed by a
     * combining mark.
     */
    private static Map<String, String> cyrillicToLatinMap = new HashMap<>();

    static {
        cyrillicToLatinMap.put("\u0430", "a");
        cyrillicToLatinMap.put("\u04d9", "a\u0301");
        cyrillicToLatinMap.put("\u0431", "b");
        cyrillicToLatinMap.put("\u0434", "d");
        cyrillicToLatinMap.put("\u0435", "e");
        cyrillicToLatinMap.put("\u0444", "f");
        cyrillicToLatinMap.put("\u0433", "g");
        cyrillicToLatinMap.put("\u0493", "g\u0301");
        cyrillicToLatinMap.put("\u0445", "h");
        cyrillicToLatinMap.put("\u0456", "i");

        // Two keys share one output, so this mapping cannot be reversed.
        cyrillicToLatinMap.put("\u0438", "\u0131");
        cyrillicToLatinMap.put("\u0439", "\u0131");

        cyrillicToLatinMap.put("\u0436", "j");
        cyrillicToLatinMap.put("\u043a", "k");
        cyrillicToLatinMap.put("\u043b", "l");
        cyrillicToLatinMap.put("\u043c", "m");
        cyrillicToLatinMap.put("\u043d", "n");
        cyrillicToLatinMap.put("\u04a3", "n\u0301");

        cyrillicToLatinMap.put("\u043e", "o");
        cyrillicToLatinMap.put("\u04e9", "o\u0301");
        cyrillicToLatinMap.put("\u043f", "p");
        cyrillicToLatinMap.put("\u049b", "q");
        cyrillicToLatinMap.put("\u0440", "r");
        cyrillicToLatinMap.put("\u0441", "s");
        cyrillicToLatinMap.put("\u0442", "t");
        cyrillicToLatinMap.put("\u04b1", "u");
        cyrillicToLatinMap.put("\u04af", "u\u0301");
        cyrillicToLatinMap.put("\u0432", "v");

        cyrillicToLatinMap.put("\u044b", "y");
        cyrillicToLatinMap.put("\u0443", "y\u0301");

        cyrillicToLatinMap.put("\u0437", "z");
        // These two-letter outputs get special casing in transliterate.
        cyrillicToLatinMap.put("\u0448", "sh");
        cyrillicToLatinMap.put("\u0447", "ch");
        cyrillicToLatinMap.put("\u044f", "\u0131a");
        cyrillicToLatinMap.put("\u044e", "\u0131y\u0301");
        cyrillicToLatinMap.put("\u0446", "c");
    }

    public static String md5(String content) {
        String hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes by that
            // encoding.
            digest.update(content.getBytes());
            hash = bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
            // The fallback is the decimal String.hashCode, not a hex digest, so its length and
            // format differ from the normal result.
            hash = String.valueOf(content.hashCode());
        }
        return hash;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder hash = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF turns a negative byte into 0–255. For example, -1 gives "ff", and
            // 10 gives "a", which is padded to "0a". A 16-byte MD5 digest therefore always becomes
            // 32 characters.
            String hex = Integer.toHexString(0xFF & aByte);
            if (hex.length() == 1) {
                hash.append('0');
            }
            hash.append(hex);
        }
        return hash.toString();
    }

    /**
     * Each non-null arg is prefixed with the delimiter, and the leading delimiter is then stripped. For
     * example, join(",", "a", null, "b") builds ",a,b" and returns "a,b". Otherwise the result is
     * null.
     */
    public static String join(String delimiter, Object... args) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Object arg : args) {
            // With a null delimiter nothing is ever appended, so the method returns null.
            if (arg != null && delimiter != null) {
                stringBuilder.append(delimiter).append(arg.toString());
            }
        }
        String string = stringBuilder.toString();
        if (!TextUtils.isEmpty(string)) {
            if (string.startsWith(delimiter)) {
                // With an empty delimiter, every string starts with it, and the concatenation is
                // returned unchanged.
                return string.substring(delimiter.length());
            }
        }
        return null;
    }

    public static boolean containsRtl(String text) {
        if (!TextUtils.isEmpty(text)) {
            final int length = text.length();
            for (int i = 0; i < length; i++) {
                // The first strongly directional character decides the result. Neutral characters
                // such as digits and spaces are skipped. For example, "12 ab" returns false at
                // 'a', and a string of digits alone returns false.
                switch (Character.getDirectionality(text.charAt(i))) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        return false;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        return true;
                }
            }
        }

        return false;
    }

    public static String transliterate(String cyrillic) {
        if (TextUtils.isEmpty(cyrillic)) {
            return "";
        } else {
            String result = "";
            int len = cyrillic.length();
            boolean upperCase;
            for (int i = 0; i < len; i++) {
                char c = cyrillic.charAt(i);
                upperCase = false;
                // The case is remembered and the character lowered, so the table needs only
                // lowercase keys.
                if (Character.isUpperCase(c)) {
                    upperCase = true;
                    c = Character.toLowerCase(c);
                }
                if (cyrillicToLatinMap.keySet().contains(c + "")) {
                    String tmp = cyrillicToLatinMap.get(c + "");
                    if (upperCase) {
                        // For the two-letter outputs only the first letter is capitalized: an
                        // uppercase input maps to "Sh", not "SH". Other values are uppercased
                        // whole, combining marks included.
                        if ("sh".equals(tmp)) {
                            result += "Sh";
                        } else if ("ch".equals(tmp)) {
                            result += "Ch";
                        } else {
                            result += tmp.toUpperCase();
                        }
                    } else {
                        result += tmp;
                    }
                } else {
                    // Characters without a table entry pass through with their original case
                    // restored.
                    result += (upperCase ? Character.toUpperCase(c) : c);
                }
            }
            return result;
        }
    }
}
