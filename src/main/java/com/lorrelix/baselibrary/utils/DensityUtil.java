/*
 * Converts dp to pixels and back with the factor densityDpi/160. For example, 10 dp at 480 dpi
 * gives 10 × 3 = 30 px, and pxToDp divides by the same factor.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    public static float dpToPx (Context context, float dp){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (dp * (metrics.densityDpi/160f));
    }

    public static float pxToDp (float px, Context context){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / (metrics.densityDpi/160f);
    }

}
