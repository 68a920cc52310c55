/*
 * Supplies a crop shape for CropIwaView. It fills and outlines the viewport as a rectangle, and
 * clips the superclass's crop-window drawing to an oval. For the saved result, RectShapeMask
 * clears every pixel outside an oval inscribed in the bitmap's bounds, leaving a round picture on a
 * transparent background.
 */
package com.lorrelix.expressmaker;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.shape.CropIwaShapeMask;

public class RectShape extends com.steelkiwi.cropiwa.shape.a_2 {

    /**
     * Reused across draws. rewind() clears it without releasing its storage.
     */
    private Path path = new Path();

    public RectShape(CropIwaView cropView) {
        super(cropView);
    }

    //give mask to apply on Bitmap when its saving
    @Override
    public CropIwaShapeMask a() {
        return new RectShape.RectShapeMask();
    }

    //draw rect part
    @Override
    protected void a(Canvas canvas, RectF viewport, Paint dropAreaPaint) {
        canvas.drawRect(viewport, dropAreaPaint);
    }

    //draw rect part outline
    @Override
    protected void b(Canvas canvas, RectF viewport, Paint borderPaint) {
        canvas.drawRect(viewport, borderPaint);
    }

    //draw oval part
    @Override
    @SuppressLint("WrongConstant")
    protected void c(Canvas canvas, RectF cropWindow, Paint overlayPaint) {
        path.rewind();
        path.addOval(cropWindow, Path.Direction.CW);
        // save and restore keep the oval clip limited to the superclass drawing, so later drawing
        // on the canvas is not clipped.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipPath(path);
        super.c(canvas, cropWindow, overlayPaint);
        canvas.restore();
    }


    //mask which will be applied to result bitmap
    private static class RectShapeMask implements CropIwaShapeMask {
        @Override
        public Bitmap applyMaskTo(Bitmap bitmap) {
            // Alpha must be enabled so the pixels cleared below become transparent instead of
            // black.
            bitmap.setHasAlpha(true);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

            Path path = new Path();
            path.addRect(rect, Path.Direction.CW);
            // A clockwise rectangle plus a counter-clockwise oval cancel out inside the oval under
            // the default winding fill. Only the corners outside it are cleared.
            path.addOval(rect, Path.Direction.CCW);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
