package com.lorrelix.ime.autospace;

/**
 * Text helpers for word matching.
 */
public class WordUtil {

    /** Whether the text has a digit between start and end. */
    public static boolean hasDigit(CharSequence text, int start, int end) {
        for (int i = start; i < end; i++) {
            if (Character.isDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static CharSequence concat(CharSequence first, CharSequence second) {
        return new StringBuilder(first.length() + second.length()).append(first).append(second);
    }
}
