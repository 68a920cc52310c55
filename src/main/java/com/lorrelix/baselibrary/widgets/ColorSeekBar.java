package com.lorrelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours; dragging along it picks a position from 0 to 100 and the colour there. With
 * alpha enabled the position is read as a percentage of opacity.
 */
public class ColorSeekBar extends View {
    private static final int MAX_POSITION = 100;
    private int[] colors = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.WHITE};
    private int position;
    private boolean alphaEnabled;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener onColorChangeListener;
    private ColorChangeListener colorChangeListener;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
        notifyChange();
    }

    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
    }

    public void setProgress(int position) {
        setColorBarPosition(position);
    }

    public void setColorBarPosition(int position) {
        this.position = Math.max(0, Math.min(MAX_POSITION, position));
        invalidate();
        notifyChange();
    }

    /**
     * The colour between the two neighbouring colours at the current position.
     */
    public int getColor() {
        if (colors.length == 1) {
            return colors[0];
        }
        float at = position * (colors.length - 1) / (float) MAX_POSITION;
        int index = Math.min((int) at, colors.length - 2);
        float f = at - index;
        int c0 = colors[index];
        int c1 = colors[index + 1];
        return Color.argb(mix(Color.alpha(c0), Color.alpha(c1), f), mix(Color.red(c0), Color.red(c1), f),
                mix(Color.green(c0), Color.green(c1), f), mix(Color.blue(c0), Color.blue(c1), f));
    }

    private static int mix(int a, int b, float f) {
        return Math.round(a + (b - a) * f);
    }

    private void notifyChange() {
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChange(position, MAX_POSITION, getColor());
        }
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(position, alphaEnabled ? position : MAX_POSITION, getColor());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
            setColorBarPosition(Math.round((event.getX() - getPaddingLeft()) * MAX_POSITION / width));
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getHeight() / 3f;
        float bottom = getHeight() * 2 / 3f;
        barPaint.setShader(new LinearGradient(left, 0, right, 0, colors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, barPaint);
        thumbPaint.setColor(getColor());
        canvas.drawCircle(left + (right - left) * position / MAX_POSITION, getHeight() / 2f, getHeight() / 2f, thumbPaint);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.onColorChangeListener = listener;
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    public interface OnColorChangeListener {
        void onColorChange(int position, int itemCount, int color);
    }

    public interface ColorChangeListener {
        void onColorChanged(int colorPosition, int alphaPosition, int color);
    }
}
