/*
 * Draws text twice when the stroke width is positive: an outline pass and then a fill pass. The
 * outline pass paints fill-and-stroke with fake bold in the stroke color and no shader. The fill
 * pass paints with a linear gradient, when gradient colors are set, or with the view's own text
 * color. The setters only store values, mark the gradient for rebuilding where needed, and
 * invalidate. onDraw builds the gradient lazily from the current size. It writes the color into
 * TextView's current-color field by reflection, because super.onDraw takes its text color from
 * there rather than from the paint.
 */
package com.lorrelix.softkeyboard.boomtext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorrelix.softkeyboard.uzbekistan.R;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * TextView that draws its text with a stroke and an optional gradient fill
 */
public class BoomStrokeTextView extends AppCompatTextView {

    private static final int VALUE_ZERO = 0;
    private static final int VALUE_ONE = 1;

    /**
     * Opaque black, also the fallback when the stroke color attribute is absent.
     */
    private int strokeColor = 0xff000000;
    private int strokeWidth;
    private int[] gradientColors;
    private int gradientOrientation;
    private int originalTextColor;
    /**
     * Set by the gradient setters and cleared in onDraw once gradientShader has been rebuilt, so
     * the shader is created only on the next draw after a change.
     */
    private boolean gradientDirty;

    private TextPaint paint;
    private LinearGradient gradientShader;

    public BoomStrokeTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BoomStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BoomStrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = getPaint();
        if (attrs != null) {
            // Attributes are read by index within the StrokeTextView styleable: 0 is orientation,
            // 1 is stroke color and 2 is stroke width in pixels.
            TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            strokeColor = values.getColor(VALUE_ONE, 0xff000000);
            strokeWidth = values.getDimensionPixelSize(2, VALUE_ZERO);
            gradientOrientation = values.getInt(VALUE_ZERO, VALUE_ZERO);
            setStrokeColor(strokeColor);
            setStrokeWidth(strokeWidth);
            setGradientOrientation(gradientOrientation);
            values.recycle();
        }
    }

    public void setGradientOrientation(int gradientOrientation) {
        if (this.gradientOrientation != gradientOrientation) {
            this.gradientOrientation = gradientOrientation;
            gradientDirty = true;
            invalidate();
        }
    }

    /**
     * Arrays.equals compares contents, so passing an equal array does not trigger a rebuild; null
     * clears the gradient on the next draw.
     */
    public void setGradientColors(int[] colors) {
        if (!Arrays.equals(colors, gradientColors)) {
            gradientColors = colors;
            gradientDirty = true;
            invalidate();
        }
    }

    public void setStrokeColor(int strokeColor) {
        if (this.strokeColor != strokeColor) {
            this.strokeColor = strokeColor;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A width of zero or less skips both passes and draws as a plain TextView.
        if (strokeWidth > 0) {
            // Saved before the outline pass overwrites the current text color, so the fill pass
            // can restore it.
            originalTextColor = getCurrentTextColor();
            paint.setStrokeWidth(strokeWidth);
            paint.setFakeBoldText(true);
            paint.setShadowLayer(strokeWidth, 0, 0, 0);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            applyTextColor(strokeColor);
            // Cleared so a gradient left over from the previous fill pass does not tint the
            // outline.
            paint.setShader(null);
            super.onDraw(canvas);
            // Built here rather than in the setter because getWidth and getHeight are only
            // meaningful once the view has been laid out.
            if (gradientDirty) {
                if (gradientColors != null) {
                    gradientShader = createGradient();
                } else {
                    gradientShader = null;
                }
                gradientDirty = false;
            }
            if (gradientShader != null) {
                paint.setShader(gradientShader);
                // Opaque white keeps the paint from dimming the shader, so the gradient colors
                // show as given.
                paint.setColor(0xffffffff);
            } else {
                applyTextColor(originalTextColor);
            }
            // Stroke, bold and shadow are reset so the second pass draws only the fill on top of
            // the outline.
            paint.setStrokeWidth(0);
            paint.setFakeBoldText(false);
            paint.setShadowLayer(0, 0, 0, 0);
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * No equality check, so each call redraws.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    /**
     * Orientation 0 runs the gradient left to right across the width, and any other value runs it
     * top to bottom. With null positions the colors are spaced evenly; for example, at a width of
     * 200 with two colors the first sits at x=0 and the second at x=200, and CLAMP holds the end
     * colors beyond those points.
     */
    private LinearGradient createGradient() {
        if (gradientOrientation == VALUE_ZERO) {
            return new LinearGradient(0, 0, getWidth(), 0, gradientColors, null, Shader.TileMode.CLAMP);
        } else {
            return new LinearGradient(0, 0, 0, getHeight(), gradientColors, null, Shader.TileMode.CLAMP);
        }
    }

    /**
     * Any reflection failure is only logged, and the paint color is still set, so the outline pass
     * still uses the given color through the paint.
     */
    private void applyTextColor(int color) {
        try {
            Field textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        paint.setColor(color);
    }
}
