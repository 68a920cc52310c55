/*
 * Draws the view's drawable centred and scaled by a shared "pop" animation that plays when the
 * view is clicked or touched. Both listener setters wrap the caller's listener: when
 * KeyAnimationUtils.animatorActive is set, they lazily create one ValueAnimator per view, restart
 * it, and let each frame invalidate the view. onDraw then reads the animator's current value as
 * the scale factor, and reads 1 before any animation has run.
 */
package com.lorrelix.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class AnimatorImageView extends ImageView {
    public AnimatorImageView(Context context) {
        super(context);
    }

    public AnimatorImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatorImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ValueAnimator animator;

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted by hand because onDraw is fully replaced here and super.onDraw
        // is never called.
        Drawable background = getBackground();
        if (background != null) {
            background.draw(canvas);
        }
        Drawable foreground = getDrawable();

        float scale = 1.0f;
        if (animator != null) {
            scale = (float) animator.getAnimatedValue();
        }


        Rect rect = new Rect();
        // These hold the full view size, not the centre; the halving happens in the bounds below.
        // For example, a 100 px wide view with a 40 px drawable at scale 1.2 gives a width of 48,
        // so left = 26 and right = 74.
        int centerX = getWidth();
        int centerY = getHeight();


        float width = scale * foreground.getIntrinsicWidth();
        float height = scale * foreground.getIntrinsicHeight();

        rect.left = (int) ((centerX - width) / 2);
        rect.right = (int) ((centerX + width) / 2);
        rect.top = (int) ((centerY - height) / 2);
        rect.bottom = (int) ((centerY + height) / 2);

        foreground.setBounds(rect);
        foreground.draw(canvas);

    }


    @Override
    public void setOnClickListener(@Nullable final OnClickListener l) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyAnimationUtils.animatorActive) {
                    // The animator is built on first use and reused after that, so only one update
                    // listener is ever attached.
                    if (animator == null) {
                        animator = KeyAnimationUtils.createPreviewAnimator(null);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                invalidate();
                            }
                        });
                    } else if (animator.isRunning()) {
                        animator.end();
                    }
                    animator.start();
                }

                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnTouchListener(final OnTouchListener l) {
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch listener receives every event of a gesture (down, moves, up), so each
                // one restarts the animation.
                if (KeyAnimationUtils.animatorActive) {
                    if (animator == null) {
                        animator = KeyAnimationUtils.createPreviewAnimator(null);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                invalidate();
                            }
                        });
                    } else if (animator.isRunning()) {
                        animator.end();
                    }
                    animator.start();
                }
                // Reports the event as unhandled when no listener was given, which lets normal
                // click handling proceed.
                return l != null && l.onTouch(v, event);
            }
        });
    }
}
