/*
 * An AppCompatTextView that draws itself into an offscreen bitmap through a NoClipCanvas and
 * copies that bitmap to the real canvas at the origin, with no scroll offset. Alongside style
 * index, stroke width and font size, it stores a font name, which only its accessors use, and
 * reports the colour of a plain colour background. onDraw uses the buffer made in onSizeChanged,
 * so a size change must come first.
 */
package com.lorrelix.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class StyleTextView extends AppCompatTextView {

    private int styleIndex = 0;

    private int strokeWidth = 3;
    /**
     * Starts as the string "default" until setFontName changes it.
     */
    private String fontName = "default";
    private int fontSize = 13;

    private Bitmap buffer;
    private NoClipCanvas bufferCanvas;

    public StyleTextView(Context context) {
        super(context);
    }

    public StyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * The colour that setBackgroundColor gave, or transparent for any other background.
     */
    public int getBackgroundColor() {
        return getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : Color.TRANSPARENT;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            // Math.max keeps each side at least 1, since createBitmap rejects zero; a 0 by 50 view
            // gets a 1 by 50 buffer.
            buffer = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
            bufferCanvas = new NoClipCanvas(buffer);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The reused buffer is cleared so the previous frame's pixels do not show through.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.onDraw(bufferCanvas);
        // The bitmap is drawn at 0,0 with no scroll compensation, unlike StyleEditText.
        canvas.drawBitmap(buffer, 0, 0, null);
    }
}
