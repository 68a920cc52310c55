/*
 * Immutable holder that pairs one frame's Bitmap with its delay value; FrameIterator.nextFrame
 * returns these.
 */
package com.pelrorex.androidndkgif;

import android.graphics.Bitmap;

public class GifFrame {
    public final Bitmap bitmap;
    public final int delay;
    public GifFrame(Bitmap bitmap, int delay) {
        this.bitmap = bitmap;
        this.delay = delay;
    }
}
