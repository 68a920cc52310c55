/*
 * Inflates the expression board unattached, sizes it to the keyboard height and pins its bottom to
 * the parent's bottom.
 */
package com.lorrelix.pic;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorrelix.pic.expression.ExpressionBoards;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class ExpressionBoardInflater {

    public static ExpressionBoards inflateBoard(Context context, ViewGroup parent, int keyboardHeight) {
        ExpressionBoards view = (ExpressionBoards)LayoutInflater.from(context).inflate(R.layout.view_expression_board, parent, false);
        // Inflating against the parent gives the view the parent's layout params type, so this
        // cast needs a ConstraintLayout parent.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        lp.height = keyboardHeight;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        view.setLayoutParams(lp);
        return view;
    }
}
