/*
 * Draws text like a normal text view and can add a row of three small dots in the text colour
 * below and right of centre. The dot sizes are converted from dp once at construction, and
 * setShowDots switches them on or off.
 */
package com.lorrelix.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lorrelix.baselibrary.utils.DensityUtil;

public class PreviewTextView extends AppCompatTextView{
    private boolean showDots;
    private Paint dotPaint;
    private float dotRadius;
    private float dotStartOffset;
    private float dotOffsetY;
    private float dotSpacing;

    public PreviewTextView(Context context) {
        super(context);
        initDots();
    }

    public PreviewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDots();
    }

    public PreviewTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDots();
    }

    private void initDots() {
        dotPaint = new Paint();
        dotRadius = DensityUtil.dpToPx(getContext(), 1);
        dotStartOffset = DensityUtil.dpToPx(getContext(), 12);
        dotOffsetY = DensityUtil.dpToPx(getContext(), 18);
        dotSpacing = DensityUtil.dpToPx(getContext(), 1);
    }

    public void setShowDots(boolean showDots) {
        this.showDots = showDots;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDots) {
            // The dots take the current text colour on every draw, so they follow colour state
            // changes.
            dotPaint.setColor(getCurrentTextColor());
            int width = getWidth();
            int height = getHeight();
            // Each dot starts 2 × radius + spacing after the previous one, which is 3 dp with
            // these defaults. At density 2 that puts the dots at x offsets of 24, 30 and 36 px
            // from the centre, and 36 px below it.
            canvas.drawCircle(width / 2f + dotStartOffset, height / 2f + dotOffsetY, dotRadius, dotPaint);
            canvas.drawCircle(width / 2f + dotStartOffset + dotSpacing + dotRadius * 2, height / 2f + dotOffsetY, dotRadius, dotPaint);
            canvas.drawCircle(width / 2f + dotStartOffset + dotSpacing * 2 + dotRadius * 4, height / 2f + dotOffsetY, dotRadius, dotPaint);
        }
    }
}
