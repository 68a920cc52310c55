/*
 * Creates a QuickLayout with the id quick_text_root, full width and the given height, anchored to
 * the bottom of a ConstraintLayout parent, and returns it without adding it to any parent.
 */
package com.lorrelix.quicktext;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.uzbekistan.R;

public class QuickLayoutFactory {
    public static QuickLayout create(Context context, ViewGroup container, int height) {
        QuickLayout quickLayout = new QuickLayout(context);
        quickLayout.setId(R.id.quick_text_root);

        // These params take effect only when the view is added to a ConstraintLayout; the height
        // is in pixels.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height);
        // 底部对齐父布局
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        quickLayout.setLayoutParams(params);
        return quickLayout;
    }
}
