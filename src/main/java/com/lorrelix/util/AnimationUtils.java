package com.lorrelix.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Size and visibility steps that the keyboard's panels run while they animate.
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
}
