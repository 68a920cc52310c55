/*
 * Inflates the row guide view at the requested height, bottom-aligned to its parent
 * ConstraintLayout. The caller is left to attach it.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.uzbekistan.R;

public class KzRowGuideViewInflater {

    public static KzRowGuideView inflate(Context context, ViewGroup parent, int height) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The parent supplies the layout params type. It must be a ConstraintLayout or the cast
        // below fails, and nothing is attached here.
        KzRowGuideView view = (KzRowGuideView) layoutInflater.inflate(R.layout.kz_row_guide_view, parent, false);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        view.setLayoutParams(layoutParams);
        return view;
    }

}
