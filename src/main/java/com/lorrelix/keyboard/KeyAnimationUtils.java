/*
 * Holds a shared preview-animation flag read from preferences and builds a fixed
 * scale-down-and-back animator for key previews.
 */
package com.lorrelix.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;

import com.lorrelix.baselibrary.utils.PrefUtils;

public class KeyAnimationUtils {

    public static boolean animatorActive = false;

    public static final String ANIMATOR_ACTIVE_KEY = "ANIMATOR_ACTIVE_V2";

    public static ValueAnimator createPreviewAnimator(String animationType) {
        // Scales from 1 to 0.7 over 100 ms, then one reversed repeat returns to 1, so a full run
        // lasts 200 ms.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1, 0.7f);
        scaleAnimator.setDuration(100);
        scaleAnimator.setRepeatCount(1);
        scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        return scaleAnimator;
    }

    public static void loadAnimatorActive(Context context) {
        // Defaults to false when the preference has never been stored.
        animatorActive = PrefUtils.getBoolean(context, ANIMATOR_ACTIVE_KEY, false);
    }

}
