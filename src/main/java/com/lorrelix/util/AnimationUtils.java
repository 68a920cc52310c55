package com.lorrelix.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PrefUtils;

/**
 * Size and visibility steps that the keyboard's panels run while they animate, and the night
 * mode level that darkens them (kept as IS_CURRENT_NIGHT_MODE_V1 and NIGHT_MODE_VALUE, 0 to 100).
 */
public class AnimationUtils {

    /**
     * Sets the view's layout height to the given pixels and lays it out again.
     */
    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    public static boolean isNightMode() {
        return PrefUtils.getBoolean(BaseApp.appContext, "IS_CURRENT_NIGHT_MODE_V1", false);
    }

    public static int getNightModeAlpha() {
        return PrefUtils.getInt(BaseApp.appContext, "NIGHT_MODE_VALUE", 0);
    }

    /** The dark layer for the night level: level 100 is about three quarters black. */
    public static ColorDrawable nightCover() {
        return new ColorDrawable(Color.argb(getNightModeAlpha() * 190 / 100, 0, 0, 0));
    }

    /** Darkens the panel by the night level. */
    public static void showNightCover(View container, int height) {
        container.setForeground(nightCover());
    }

    public static void hideNightCover(View container) {
        container.setForeground(null);
    }

    /** Panels slide in unless the system turned animations off. */
    public static boolean isAnimationEnabled() {
        return ValueAnimator.areAnimatorsEnabled();
    }

    /** Slides the panel up from below its own height. */
    public static void startShowAnimation(View container, int height) {
        container.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(container, "translationY", height, 0).setDuration(200).start();
    }

    public static void showDirectly(View container) {
        container.setTranslationY(0);
        container.setVisibility(View.VISIBLE);
    }

    /** Whether the user set a keyboard height of their own, which the panels then take. */
    public static boolean shouldScale() {
        return PrefUtils.getInt(BaseApp.appContext, "CURRENT_KEYBOARD_HEIGHT_V1", 0) > 0;
    }

    public static void scaleLayout(View container, int height) {
        setHeight(container, height);
    }

    public static void applyDefaultLayout(View container) {
        setHeight(container, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
