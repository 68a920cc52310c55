// Stand-in for the CropIwa cropping library, which no package registry serves (see README); members carry the names
// the callers use. A crop window shape: a() gives the mask for the saved picture, a() and b() with a canvas draw the
// window's area and outline, c() the overlay inside the window.
package com.steelkiwi.cropiwa.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.CropIwaView;

public abstract class a_2 {
    public a_2(CropIwaView view) {
    }

    public abstract CropIwaShapeMask a();

    protected abstract void a(Canvas canvas, RectF viewport, Paint dropAreaPaint);

    protected abstract void b(Canvas canvas, RectF viewport, Paint borderPaint);

    protected void c(Canvas canvas, RectF cropWindow, Paint overlayPaint) {
        canvas.drawRect(cropWindow, overlayPaint);
    }
}
