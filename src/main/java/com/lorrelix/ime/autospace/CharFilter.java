package com.lorrelix.ime.autospace;

/**
 * Language-dependent test for which code points count as word characters.
 */
public class CharFilter {

    public static final int UNSET = -1;

    /**
     * Checks whether a code point is a word character for the given language type.
     */
    public static boolean isValidChar(int codePoint, int language) {
        switch (language) {
            // UNSET accepts every code point. Any type not listed accepts none.
            case UNSET:
                return true;
            case 3:
            case 6:
                // Letters in the Cyrillic and Cyrillic Supplement blocks only.
                return codePoint >= 0x0400 && codePoint <= 0x052F &&
                        Character.isLetter(codePoint);
            case 7:
                // Letters up to U+02AF, plus U+2018.
                return codePoint <= 0x02AF && Character.isLetter(codePoint) || codePoint == 0x2018;
            default:
                return false;
        }
    }
}
