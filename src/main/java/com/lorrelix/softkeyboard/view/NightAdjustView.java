/*
 * Shows a panel whose seek bar sets the keyboard's night-mode dimming level. attach binds the
 * panel's views, colors them from the current skin, loads the stored level into the bar, then
 * plays or skips the show animation. Each bar change writes the level and an on/off flag to
 * preferences and asks the keyboard to reapply night mode. Detaching reports the stored level as
 * an event, and onDraw paints the background offset against the keyboard's height.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.AnimationUtils;

public class NightAdjustView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private Context context;
    private LorrelixSoftKeyboard keyboard;
    private RelativeLayout container;
    private SeekBar brightnessBar;
    private ImageView sunIcon;
    private ImageView moonIcon;

    public NightAdjustView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public NightAdjustView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The view must be a RelativeLayout holding the seek bar and both icons. The keyboard is
     * stored before the bar's progress is set, because setProgress can fire onProgressChanged,
     * which calls the keyboard. The listener is also registered first, so loading the stored level
     * writes it back to preferences.
     */
    public void attach(View view, LorrelixSoftKeyboard keyboard) {
        container = (RelativeLayout) view;
        this.keyboard = keyboard;
        SoundManager.getInstance().disableFeedback(view);
        brightnessBar = view.findViewById(R.id.night_seekbar);
        sunIcon = view.findViewById(R.id.sun);
        moonIcon = view.findViewById(R.id.moon);
        // A fixed thumb color, replaced by applySkin when the skin defines a nonzero icon tint.
        brightnessBar.getThumb().setColorFilter(Color.parseColor("#2f82ed"), PorterDuff.Mode.SRC_ATOP);
        brightnessBar.setOnSeekBarChangeListener(this);
        brightnessBar.setProgress(AnimationUtils.getNightModeAlpha());
        applySkin();
        if (AnimationUtils.isAnimationEnabled()) {
            AnimationUtils.startShowAnimation(container, view.getHeight());
        } else {
            AnimationUtils.showDirectly(container);
        }
    }

    /**
     * Prefers the skin's mini-settings background and falls back to the skin's keyboard
     * background, each with a bundled default. A tint of 0 means the skin sets none, so the icons
     * and bar keep their colors. Any exception is printed and dropped, leaving whatever was
     * applied before it.
     */
    private void applySkin() {
        try {
            if (SkinManager.hasSkinFile(context, "bkg_mini_setting.png")) {
                ViewSkinUtil.setBackgroundPreservingBounds(container, SkinManager.getSkinDrawable(context, "bkg_mini_setting.png", R.drawable.sg_inputview_bkg));
            } else {
                ViewSkinUtil.setBackgroundPreservingBounds(container, SkinManager.getSkinDrawable(context, "bkg_keyboard.png", R.drawable.sg_inputview_bkg));
            }
            int color = SkinManager.getSkinColor("color_mini_icon_tint", 0);
            if (color != 0) {
                SkinManager.tintImageView(sunIcon, color);
                SkinManager.tintImageView(moonIcon, color);
                brightnessBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                // The progress drawable is rebuilt rather than tinted in place. The progress layer
                // gets the skin color, the secondary progress layer gets light gray, and any other
                // layer stays as it is.
                Drawable d = brightnessBar.getProgressDrawable();
                if (d instanceof LayerDrawable) {
                    LayerDrawable layerDrawable = (LayerDrawable) d;
                    int size = layerDrawable.getNumberOfLayers();
                    Drawable[] drawables = new Drawable[size];
                    for (int i = 0; i < size; i++) {
                        Drawable drawable = layerDrawable.getDrawable(i);
                        switch (layerDrawable.getId(i)) {
                        case android.R.id.progress:
                            drawable = SkinManager.tintDrawable(drawable, color);

                            break;
                        case android.R.id.secondaryProgress:
                            drawable = SkinManager.tintDrawable(drawable, Color.LTGRAY);
                            break;
                        default:
                            break;
                        }
                        drawables[i] = drawable;
                    }
                    // A LayerDrawable built from an array carries no layer ids, so each id is
                    // copied back; the seek bar finds its progress layer by android.R.id.progress.
                    // Gravity, size and insets are copied only when SDK_INT is above 23, and below
                    // that the layers keep their default placement.
                    LayerDrawable layerDrawable1 = new LayerDrawable(drawables);
                    for (int i = 0; i < size; i++) {

                        layerDrawable1.setId(i, layerDrawable.getId(i));
                        if (Build.VERSION.SDK_INT > 23) {
                            layerDrawable1.setLayerGravity(i, layerDrawable.getLayerGravity(i));
                            layerDrawable1.setLayerWidth(i, layerDrawable.getLayerWidth(i));
                            layerDrawable1.setLayerHeight(i, layerDrawable.getLayerHeight(i));
                            layerDrawable1.setLayerInsetLeft(i, layerDrawable.getLayerInsetLeft(i));
                            layerDrawable1.setLayerInsetRight(i, layerDrawable.getLayerInsetRight(i));
                            layerDrawable1.setLayerInsetTop(i, layerDrawable.getLayerInsetTop(i));
                            layerDrawable1.setLayerInsetBottom(i, layerDrawable.getLayerInsetBottom(i));
                            layerDrawable1.setLayerInsetStart(i, layerDrawable.getLayerInsetStart(i));
                            layerDrawable1.setLayerInsetEnd(i, layerDrawable.getLayerInsetEnd(i));
                        }
                    }
                    brightnessBar.setProgressDrawable(layerDrawable1);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 turns night mode off and stores 0; any other value, such as 40, turns it on
        // and stores 40.
        if (progress == 0){
            PrefUtils.putBoolean(BaseApp.appContext,"IS_CURRENT_NIGHT_MODE_V1",false);
            PrefUtils.putInt(BaseApp.appContext,"NIGHT_MODE_VALUE",0);
        }else {
            PrefUtils.putBoolean(BaseApp.appContext,"IS_CURRENT_NIGHT_MODE_V1",true);
            PrefUtils.putInt(BaseApp.appContext,"NIGHT_MODE_VALUE",progress);
        }
        keyboard.applyNightMode();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onDetachedFromWindow() {
        new EventTracker(BaseApp.appContext)
                .setEventId("NightMode")
                .putParam("alpha", AnimationUtils.getNightModeAlpha() + "")
                .send();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds start one candidate-bar height above the view and end that much short of the
        // keyboard height. With an offset of 40 and a height of 300, the bounds run from -40 to
        // 260, so the drawable's top 40 pixels fall above the view.
        float offset = getResources().getDimension(R.dimen.candidate_height);
        Drawable drawable = getBackground();
        if (drawable != null) {
            drawable.setBounds(0, (int) -offset, getWidth(), (int) (keyboard.computeKeyboardHeight() - offset));
            drawable.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
