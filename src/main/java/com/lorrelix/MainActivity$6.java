/*
 * Same drag behaviour as MainActivity$5 for a TextView, but with no long-press action; a single
 * tap opens a system picker for any openable content under request code 10022.
 */
package com.lorrelix;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MainActivity$6 extends GestureDetector.SimpleOnGestureListener {

    final MainActivity activity;
    final /* synthetic */ TextView val$view;
    final /* synthetic */ int val$screenRight;
    final /* synthetic */ int val$screenBottom;

    MainActivity$6(MainActivity activity, TextView textView, int screenRight, int screenBottom) {
        this.activity = activity;
        this.val$view = textView;
        this.val$screenRight = screenRight;
        this.val$screenBottom = screenBottom;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.val$view.getLayoutParams();
        // Uses raw screen coordinates, so the view centers on the finger wherever the touch began.
        // Dragging closer than half the view's width to the right edge gives a negative margin.
        int right = (int) (this.val$screenRight - e2.getRawX()) - (this.val$view.getWidth() / 2);
        params.rightMargin = right;
        int bottom = (int) (this.val$screenBottom - e2.getRawY()) - (this.val$view.getHeight() / 2);
        params.bottomMargin = bottom;

        this.val$view.setLayoutParams(params);
        // Returns the base listener's result, which is false.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Intent openBrowserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openBrowserIntent.setType("*/*");
        openBrowserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(openBrowserIntent, 10022);

        return true;
    }
}
