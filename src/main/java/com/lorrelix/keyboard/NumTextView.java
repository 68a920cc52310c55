/*
 * Shows a keypad key either as plain text or as a skin icon, with a scale animation on click that
 * enlarges the text or the icon. applyKeyInfo looks up the key's entry in the current skin by
 * keyName and loads its text colour, size, foreground icon, alternate up icon and
 * pressed/unpressed background. reset() clears these so the view can be refilled for another key.
 * The click wrapper records the text size on the first click and restarts the shared animator, and
 * onDraw applies its value to text or icon.
 */
package com.lorrelix.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lorrelix.softkeyboard.skin.KeyInfo;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinStateSpec;

public class NumTextView extends AppCompatTextView {

    private Drawable foregroundDrawable;
    private Drawable upIconDrawable;
    private boolean showUpIcon;
    private String keyName;
    private Drawable pressBackground;
    private String textColorName;
    /**
     * Holds the skin's size for the key. It is only stored and returned, never applied to the text
     * here.
     */
    private int textSize;
    /**
     * The text size recorded at the first click, used as the base for animated text. It stays 0
     * until then, so earlier draws keep the normal size.
     */
    private int baseTextSize;
    private ValueAnimator animator;

    public NumTextView(Context context) {
        super(context);
    }

    public NumTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NumTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scale = 1;
        if (animator != null) {
            scale = (float) animator.getAnimatedValue();
        }

        // For example, a base of 40 px with an animated value of 1.2 draws text at 48 px. A base
        // of 0 leaves the paint as it is.
        float textScale = scale * baseTextSize;

        if (textScale != 0) {
            getPaint().setTextSize(textScale);
        }


        // Plain text is drawn when the current mode has no icon: normal mode without a foreground,
        // or up-icon mode without an up icon.
        if (!showUpIcon && foregroundDrawable == null) {
            super.onDraw(canvas);
            return;
        }
        if (showUpIcon && upIconDrawable == null) {
            super.onDraw(canvas);
            return;
        }


        // In icon mode, the text is never drawn, and the press background is painted under the
        // icon.
        if (pressBackground != null) {
            pressBackground.setBounds(0, 0, getWidth(), getHeight());
            pressBackground.draw(canvas);
        }


        int width;
        int height;
        int left;
        int top;

        if (showUpIcon) {
            // The icon is scaled and centred. For example, a 120x80 view with a 40x40 icon at
            // scale 1.5 gives 60x60 at left 30, top 10.
            width = (int) (scale * upIconDrawable.getIntrinsicWidth());
            height = (int) (scale * upIconDrawable.getIntrinsicHeight());
            left = (getWidth() - width) / 2;
            top = (getHeight() - height) / 2;
            upIconDrawable.setBounds(left, top, left + width, top + height);
            upIconDrawable.draw(canvas);
        }else {
            width = (int) (scale * foregroundDrawable.getIntrinsicWidth());
            height = (int) (scale * foregroundDrawable.getIntrinsicHeight());
            left = (getWidth() - width) / 2;
            top = (getHeight() - height) / 2;
            foregroundDrawable.setBounds(left, top, left + width, top + height);
            foregroundDrawable.draw(canvas);
        }
    }

    @Override
    public Drawable getForeground() {
        return foregroundDrawable;
    }

    public Drawable getUpIconDrawable() {
        return upIconDrawable;
    }

    public void toggleUpIcon() {
        this.showUpIcon = !this.showUpIcon;
    }

    public void setShowUpIcon(boolean showUpIcon) {
        this.showUpIcon = showUpIcon;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public Drawable getPressBackground() {
        return pressBackground;
    }

    public void setPressBackground(Drawable pressBackground) {
        this.pressBackground = pressBackground;
    }

    public String getTextColorName() {
        return textColorName;
    }

    public int getKeyTextSize() {
        return textSize;
    }

    public void applyKeyInfo(Context context) {
        // Only fields whose key info is present are overwritten, so reset() must run first when
        // the view is reused for another key, or the previous key's icons carry over.
        if (!SkinManager.keyInfoEnabled) {
            return;
        }
        KeyInfo keyInfo = (KeyInfo) SkinManager.getCurrentSkin().getKeyInfoMap().get(keyName);
        if (keyInfo == null) {
            return;
        }
        if (keyInfo.getTextColor() != null) {
            this.textColorName = keyInfo.getTextColor();
            try {
                setTextColor(Color.parseColor(textColorName));
            } catch (Exception e) {
                // An unparsable colour leaves the current text colour in place and records no
                // name.
                textColorName = null;
            }
        }

        if (keyInfo.getTextSize() > 0) {
            this.textSize = keyInfo.getTextSize();
        }

        if (!TextUtils.isEmpty(keyInfo.getForeIconName())) {
            String fileName = keyInfo.getForeIconName();
            try {
                foregroundDrawable = SkinManager.getSkinDrawable(context, fileName, 0);
            } catch (Exception e) {
                foregroundDrawable = null;
            }

        }

        // An up icon is loaded only when a foreground icon exists, so up-icon mode always has a
        // normal icon to fall back from.
        if (foregroundDrawable != null && !TextUtils.isEmpty(keyInfo.getUpIconName())) {
            String fileName = keyInfo.getUpIconName();
            try {
                upIconDrawable = SkinManager.getSkinDrawable(context, fileName, 0);
            } catch (Exception e) {
                upIconDrawable = null;
            }
        }

        String bkgDownIconName = keyInfo.getBkgDownIconName();
        String bkgUpIconName = keyInfo.getBkgUpIconName();
        try {
            // The state drawable is built only when both the pressed and the unpressed images are
            // named. It becomes the view background and is also drawn by onDraw in icon mode.
            if (!TextUtils.isEmpty(bkgDownIconName) && !TextUtils.isEmpty(bkgUpIconName)) {
                pressBackground = SkinManager.createStateDrawable(context,
                        new SkinStateSpec<>(new int[]{android.R.attr.state_pressed},
                                bkgDownIconName, 0),
                        new SkinStateSpec<>(new int[]{}, bkgUpIconName, 0));
                setBackground(pressBackground);
            }
        } catch (Exception e) {
            pressBackground = null;
        }
    }

    public void reset() {
        // keyName, the recorded base text size and the animator survive a reset.
        this.foregroundDrawable = null;
        this.showUpIcon = false;
        this.upIconDrawable = null;
        pressBackground = null;
        textColorName = null;
        textSize = 0;
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener l) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is recorded before any animation scales it, so later clicks keep
                // scaling from the original size.
                if (baseTextSize == 0) {
                    baseTextSize = (int) getTextSize();
                }

                if (KeyAnimationUtils.animatorActive) {
                    if (animator == null) {
                        // The animator is created once per view from keyName, so the key's name
                        // must be set before the first click to get its animation.
                        animator = KeyAnimationUtils.createPreviewAnimator(keyName);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                invalidate();
                            }
                        });
                    } else if (animator.isRunning()) {
                        // A running animation is ended first so that start() replays it from the
                        // beginning.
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

}
