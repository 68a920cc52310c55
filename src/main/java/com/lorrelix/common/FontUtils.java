package com.lorrelix.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelix.ime.theme.FontManager;

/**
 * Gives every text view in a view tree the app's typeface.
 */
public class FontUtils {

    /**
     * A null view is ignored; a view group passes the typeface on to all its descendants.
     */
    public static void applyFont(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(FontManager.getInstance().getFallbackTypeface());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i));
            }
        }
    }
}
