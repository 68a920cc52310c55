package com.lorrelix.ime.autospace;

/**
 * Holds references to the caller's buffers as passed. TextComposer hands over its live mirrors, so
 * the predictor sees their current contents.
 */
public class PredictContext {
    public CharSequence input;
    public CharSequence before;
    public CharSequence after;
    public StringBuilder buffer;
    public int languageId;
    public String layout;
    public boolean capitalize;
    public PredictContext(StringBuilder buffer, CharSequence input, CharSequence before, CharSequence after) {
        this.buffer = buffer;
        this.input = input;
        this.before = before;
        this.after = after;
    }
}
