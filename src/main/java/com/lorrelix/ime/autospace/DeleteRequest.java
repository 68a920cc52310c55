package com.lorrelix.ime.autospace;

/**
 * A key about to reach the editor, with the text around the cursor, for the suggestion sources to
 * decide whether a space before it is taken back. mirror asks for brackets to be mirrored.
 */
public class DeleteRequest {
    public int code;
    public final CharSequence textBeforeCursor;
    public final int keyboardType;
    public boolean mirror;
    public boolean capitalize;

    public DeleteRequest(int code, CharSequence textBeforeCursor, CharSequence textAfterCursor, int keyboardType) {
        this.code = code;
        this.textBeforeCursor = textBeforeCursor;
        this.keyboardType = keyboardType;
    }
}
