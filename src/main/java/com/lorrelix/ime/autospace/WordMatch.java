package com.lorrelix.ime.autospace;

/**
 * The word around the cursor: found in a text from start to end, with the cursor at cursor.
 * isDigitWord marks a word with a digit in it.
 */
public class WordMatch {
    public final CharSequence word;
    public final boolean isDigitWord;
    private final int start;
    private final int end;
    private final int cursor;

    public WordMatch(CharSequence text, int start, int end, int cursor, boolean isDigitWord) {
        this.word = text.subSequence(start, end);
        this.start = start;
        this.end = end;
        this.cursor = cursor;
        this.isDigitWord = isDigitWord;
    }

    public int length() {
        return end - start;
    }

    public int lengthBeforeCursor() {
        return cursor - start;
    }

    public int lengthAfterCursor() {
        return end - cursor;
    }
}
