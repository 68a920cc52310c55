package com.lorrelix.ime.autospace;

/**
 * The character classes that word matching and auto-space use. Apostrophes belong to words, as in
 * Uzbek o'g'il and maʼno; other punctuation and symbols separate words.
 */
public class CharSet {
    private static final CharSet INSTANCE = new CharSet();

    /** Punctuation written right after a word and followed by a space. */
    private static final String AUTO_SPACE = ".,!?;:\u2026\u060C\u061B\u061F";
    /** Closing marks, bound to the word on their left. */
    private static final String LEFT_BOUNDARY = ")]}>\u00BB\u201D";
    /** Opening marks, bound to the word on their right. */
    private static final String RIGHT_BOUNDARY = "([{<\u00AB\u201C";
    private static final String BRACKETS = "()[]{}<>";
    private static final String APOSTROPHES = "'`\u2018\u2019\u02BB\u02BC";

    private CharSet() {
    }

    public static CharSet getInstance() {
        return INSTANCE;
    }

    public boolean isWhitespace(int c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    public boolean isSeparator(int c) {
        if (APOSTROPHES.indexOf(c) >= 0) {
            return false;
        }
        switch (Character.getType(c)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
            case Character.MATH_SYMBOL:
            case Character.CURRENCY_SYMBOL:
            case Character.MODIFIER_SYMBOL:
            case Character.OTHER_SYMBOL:
                return true;
            default:
                return false;
        }
    }

    /** Punctuation that no space goes before: the auto-space marks and the closing marks. */
    public boolean isSpaceSeparator(int c) {
        return isAutoSpaceChar(c) || isLeftBoundary(c);
    }

    public boolean isAutoSpaceChar(int c) {
        return AUTO_SPACE.indexOf(c) >= 0;
    }

    public boolean isLeftBoundary(int c) {
        return LEFT_BOUNDARY.indexOf(c) >= 0;
    }

    public boolean isRightBoundary(int c) {
        return RIGHT_BOUNDARY.indexOf(c) >= 0;
    }

    public boolean isBracketChar(int c) {
        return BRACKETS.indexOf(c) >= 0;
    }
}
