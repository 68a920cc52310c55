/*
 * Inflates the mini settings view at a given height, placed directly below the view with id
 * candidate in the same ConstraintLayout. It returns the view unattached.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.uzbekistan.R;

public class MiniSettingViewsInflater {
    public static MiniSettingViews inflate(Context context, ViewGroup parent, int height) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        MiniSettingViews view = (MiniSettingViews) layoutInflater.inflate(R.layout.mini_setting_root_view, parent, false);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // Only a top constraint is set, so vertical placement depends on the candidate view being
        // present in that parent.
        layoutParams.topToBottom = R.id.candidate;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
        return view;
    }
}
