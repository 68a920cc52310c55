package com.lorrelix.common;

import android.graphics.Rect;
import android.view.View;

/**
 * Saves and restores a view's padding around calls that reset it.
 */
public class ViewPaddingUtil {

    public static Rect getPadding(View view) {
        return new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPadding(View view, Rect padding) {
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }
}
