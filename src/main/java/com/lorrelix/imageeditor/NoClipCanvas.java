/*
 * A Canvas on a bitmap whose four-float clipRect does nothing and returns true, so that overload
 * never clips.
 */
package com.lorrelix.imageeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;

public class NoClipCanvas extends Canvas {

    public NoClipCanvas(@NonNull Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom) {
        return true;
    }
}
