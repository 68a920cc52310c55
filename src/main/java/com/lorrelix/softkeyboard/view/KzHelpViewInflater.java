/*
 * Inflates the help view at a given height and pins its bottom to the bottom of the parent
 * ConstraintLayout, without adding it to the parent.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.uzbekistan.R;

public class KzHelpViewInflater {

    public static KzHelpView inflate(Context context, ViewGroup parent, int height) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing the parent with attachToRoot false gives ConstraintLayout params for the cast,
        // and the caller must add the view.
        KzHelpView view = (KzHelpView) layoutInflater.inflate(R.layout.kz_help_root_view, parent, false);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        view.setLayoutParams(layoutParams);
        return view;
    }

}
