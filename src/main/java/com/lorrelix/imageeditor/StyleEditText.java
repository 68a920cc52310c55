/*
 * An AppCompatEditText that draws itself into an offscreen bitmap through a NoClipCanvas and then
 * copies that bitmap onto the real canvas. The style index, stroke width and font size values are
 * only stored and returned by their accessors. onDraw uses the buffer that onSizeChanged creates,
 * so it relies on a size change having happened first.
 */
package com.lorrelix.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class StyleEditText extends AppCompatEditText {

    private int styleIndex = 0;

    private int strokeWidth = 3;
    private int fontSize = 13;

    private Bitmap buffer;

    private NoClipCanvas bufferCanvas;

    public StyleEditText(Context context) {
        super(context);
    }

    public StyleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            // A new view-sized bitmap and canvas are made only when the size actually changes.
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bufferCanvas = new NoClipCanvas(buffer);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The buffer is reused between frames, so the previous frame is cleared first.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int saveCount = bufferCanvas.save();
        // Shifting by minus the scroll keeps scrolled text inside the view-sized buffer, and
        // drawing the bitmap at plus the scroll puts it back; with scrollY 40, text is drawn 40
        // pixels higher in the buffer and the bitmap is placed 40 pixels lower.
        bufferCanvas.translate(-getScrollX(), -getScrollY());
        super.onDraw(bufferCanvas);
        bufferCanvas.restoreToCount(saveCount);
        canvas.drawBitmap(buffer, getScrollX(), getScrollY(), null);
    }
}
