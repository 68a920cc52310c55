package com.lorrelix.ime.autospace;

/**
 * The word being composed at the cursor: its text, where the cursor is in it (in code points), and
 * the word before it when a single space separates the two.
 */
public class InputStateManager {
    private static final InputStateManager INSTANCE = new InputStateManager();

    private String composing = "";
    private int cursorIndex;
    private String lastWord;

    private InputStateManager() {
    }

    public static InputStateManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        composing = "";
        cursorIndex = 0;
        lastWord = null;
    }

    /**
     * A word typed now has the cursor at its end; a word reopened around the cursor (restored)
     * gets its cursor from setCursorIndex.
     */
    public void setComposing(LanguageConfig language, String text, boolean restored) {
        this.composing = text == null ? "" : text;
        if (!restored) {
            cursorIndex = composing.codePointCount(0, composing.length());
        }
    }

    public void setCursorIndex(int codePointIndex) {
        cursorIndex = Math.max(0, Math.min(codePointIndex, composing.codePointCount(0, composing.length())));
    }

    public void setLastWord(String word) {
        lastWord = word;
    }

    public boolean isEmpty() {
        return composing.isEmpty();
    }

    public String getComposingText() {
        return composing;
    }

    public int getComposingLength() {
        return composing.length();
    }

    /** The chars of the word before the cursor. */
    public int getComposingLengthBeforeCursor() {
        return composing.offsetByCodePoints(0, cursorIndex);
    }

    /** The chars of the word before the cursor: 0 at its start, or when nothing is composing. */
    public int getCursorOffset() {
        return getComposingLengthBeforeCursor();
    }

    /** The chars of the word after the cursor, which is where the text after the word begins. */
    public int getCursorPosition() {
        return composing.length() - getComposingLengthBeforeCursor();
    }

    /** Whether the cursor, moved by delta chars, is still inside the word. */
    public boolean isCursorInComposing(int delta) {
        int position = getComposingLengthBeforeCursor() + delta;
        return !isEmpty() && position >= 0 && position <= composing.length();
    }

    /** Whether the cursor is a point; the manager keeps a cursor in the word, never a selection. */
    public boolean isSelectionCollapsed() {
        return true;
    }

    /** Whether nothing is typed: no word being composed and none before it. */
    public boolean isEmptyField() {
        return isEmpty() && !hasTrailingSpace();
    }

    /** Whether a word and a space stand before the composing word. */
    public boolean hasTrailingSpace() {
        return lastWord != null && !lastWord.isEmpty();
    }

    /** Deletes the code point before the cursor. */
    public void deleteComposingChar() {
        if (cursorIndex > 0) {
            int end = getComposingLengthBeforeCursor();
            int start = composing.offsetByCodePoints(end, -1);
            composing = composing.substring(0, start) + composing.substring(end);
            cursorIndex--;
        }
    }
}
