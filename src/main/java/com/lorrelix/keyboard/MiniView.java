/*
 * Paints the frame's background only inside a horizontal band whose top and bottom are set by the
 * caller, not over the whole view. When a background exists, draw() saves the canvas and clips to
 * an empty rectangle, so the framework's own background pass paints nothing. The clip is then
 * undone at the first of onDraw or dispatchDraw, and onDraw paints the background stretched across
 * the width between the band's top and bottom.
 */
package com.lorrelix.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MiniView extends FrameLayout {
    public MiniView(@NonNull Context context) {
        super(context);
    }

    public MiniView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int top;
    private int bottom;
    /**
     * A value of -1 means no clip is pending, which makes a second restore in the same frame a
     * no-op.
     */
    private int backgroundSaveCount = -1;

    @Override
    public void draw(Canvas canvas) {
        if (getBackground() != null) {
            // Keep the framework's own background pass from painting; onDraw paints the band.
            backgroundSaveCount = canvas.save();
            canvas.clipRect(0, 0, 0, 0);
        }
        super.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Restoring here as well covers frames where onDraw is skipped, so children are never
        // drawn under the empty clip.
        restoreBackgroundClip(canvas);
        super.dispatchDraw(canvas);
    }

    private void restoreBackgroundClip(Canvas canvas) {
        if (backgroundSaveCount >= 0) {
            canvas.restoreToCount(backgroundSaveCount);
            backgroundSaveCount = -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        restoreBackgroundClip(canvas);
        Drawable background = getBackground();
        if (background != null) {
            // Top and bottom start at 0, so the band is empty until setBackgroundBounds is called.
            // For example, 20 and 80 paint only rows 20 to 80.
            background.setBounds(0, top, getWidth(), bottom);
            background.draw(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Only the values are stored; the caller must invalidate for the new band to be drawn.
     */
    public void setBackgroundBounds(int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
    }
}
