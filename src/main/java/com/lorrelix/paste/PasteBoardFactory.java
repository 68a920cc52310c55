/*
 * Inflates the paste board layout, pins the board to the bottom of its ConstraintLayout parent and
 * gives it a fixed height.
 */
package com.lorrelix.paste;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.uzbekistan.R;

public class PasteBoardFactory {
    public static PasteBoardView create(Context context, ViewGroup parent, int height) {
        PasteBoardView view = (PasteBoardView) LayoutInflater.from(context)
                .inflate(R.layout.paste_board_root_view, parent, false);
        // The cast holds only when parent is a ConstraintLayout, because inflating with a parent
        // and attachToRoot false makes layout params of the parent's type.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.bottomToBottom = ConstraintSet.PARENT_ID;
        params.height = height;
        view.setLayoutParams(params);
        return view;
    }
}
