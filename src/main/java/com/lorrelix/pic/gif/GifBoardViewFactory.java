/*
 * Builds the gif board's root view: it inflates the layout, anchors the view's bottom to the
 * parent's bottom and sets a fixed height, then returns it unattached for the caller to add.
 */
package com.lorrelix.pic.gif;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.uzbekistan.R;

public class GifBoardViewFactory {
    public static GifBoardView createGifBoardView(Context context, ViewGroup parent, int height) {
        LayoutInflater inflater = LayoutInflater.from(context);
        GifBoardView root = (GifBoardView) inflater.inflate(R.layout.gif_board_root_view, parent, false);
        // Inflating against the parent yields that parent's layout params, so this cast holds only
        // when the parent is a ConstraintLayout.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) root.getLayoutParams();
        lp.bottomToBottom = ConstraintSet.PARENT_ID;
        lp.height = height;
        root.setLayoutParams(lp);
        return root;
    }
}
