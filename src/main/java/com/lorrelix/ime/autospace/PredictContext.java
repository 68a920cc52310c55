package com.lorrelix.ime.autospace;

/**
 * Holds references to the caller's buffers as passed. TextComposer hands over its live mirrors, so
 * the predictor sees their current contents: source names where the text comes from (such as
 * "from_candidate"), text is what is about to be committed, and editorText is the text after the
 * cursor. mirror asks for brackets to be mirrored whatever the keyboard type.
 */
public class PredictContext {
    public CharSequence text;
    public CharSequence textBeforeCursor;
    public CharSequence editorText;
    public StringBuilder source;
    public int keyboardType;
    public String layout;
    public boolean capitalize;
    public boolean mirror;
    public PredictContext(StringBuilder source, CharSequence text, CharSequence textBeforeCursor, CharSequence editorText) {
        this.source = source;
        this.text = text;
        this.textBeforeCursor = textBeforeCursor;
        this.editorText = editorText;
    }
}
