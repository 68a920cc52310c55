package com.lorrelix.softkeyboard.skin;

/**
 * One state of a skinned state-list drawable: the view states it is drawn for, the skin's image
 * file for it and the app's own drawable when the skin has no such file.
 */
public class SkinStateSpec<S, F, R> {
    public final S states;
    public final F fileName;
    public final R resId;

    public SkinStateSpec(S states, F fileName, R resId) {
        this.states = states;
        this.fileName = fileName;
        this.resId = resId;
    }
}
