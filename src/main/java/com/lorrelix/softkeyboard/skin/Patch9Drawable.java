/*
 * Draws a bitmap as a 9-patch image stretched over the drawable's bounds. Each draw passes the
 * destination rectangle, the whole-bitmap source rectangle and the patch info given at
 * construction to Patch9Drawer.drawPatch9.
 */
package com.lorrelix.softkeyboard.skin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * 支持9-patch.9 图的Drawable
 */
public class Patch9Drawable extends BitmapDrawable {

    private Patch9InfoParam patch9Info;
    private Rect bitmapBounds;

    public Patch9Drawable(Resources res, Bitmap bitmap, Patch9InfoParam patch9Info) {
        super(res, bitmap);
        this.patch9Info = patch9Info;
    }

    @Override
    public void draw(Canvas canvas) {
        // The destination is the drawable's bounds. Example: bounds (10,20)-(110,70) give x1=10,
        // y1=20, width 100 and height 50.
        Rect bounds = getBounds();
        int x1 = bounds.left;
        int y1 = bounds.top;
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;
        // The source rectangle covers the whole bitmap, is built on the first draw and is reused
        // on later draws.
        if (bitmapBounds == null) {
            bitmapBounds = new Rect(0, 0, getBitmap().getWidth(), getBitmap().getHeight());
        }
        int bx1 = bitmapBounds.left;
        int by1 = bitmapBounds.top;
        int bwidth = bitmapBounds.right - bitmapBounds.left;
        int bheight = bitmapBounds.bottom - bitmapBounds.top;

        Patch9Drawer.drawPatch9(canvas, getBitmap(), x1, y1, width, height, bx1, by1, bwidth, bheight, patch9Info);
    }

}
