/*
 * Inflates the number-row layout without attaching it to the parent, then sets its height and pins
 * its bottom to the parent's bottom in its ConstraintLayout params.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.uzbekistan.R;

public class NumberRowInflater {
	
	public static NumberRowView inflate(Context context, ViewGroup parent, int height) {
		NumberRowView rootView = (NumberRowView) LayoutInflater.from(context).
				inflate(R.layout.number_row_root_view, parent, false);
		// Inflating against the parent gives the view that parent's params type, so this cast only
		// holds when the parent is a ConstraintLayout.
		ConstraintLayout.LayoutParams layoutParams =
				(ConstraintLayout.LayoutParams) rootView.getLayoutParams();
		layoutParams.height = height;
		layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
		return rootView;
	}
}
