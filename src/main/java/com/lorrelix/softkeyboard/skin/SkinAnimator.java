package com.lorrelix.softkeyboard.skin;

import android.animation.ValueAnimator;

import java.util.List;

/**
 * A skin's frame animation: the animator that steps through the frame indexes and each frame's
 * image bytes.
 */
public class SkinAnimator {
    public ValueAnimator valueAnimator;
    public List<byte[]> frames;
}
