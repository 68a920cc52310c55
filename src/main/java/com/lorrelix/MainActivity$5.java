/*
 * Gesture listener that lets the user drag a TextView and act on it. Scrolling moves the view so
 * its center follows the finger, a single tap opens a system picker for any openable content under
 * request code 10021, and a long press starts SkinForUiAvtivity. The view and the screen's right
 * and bottom edges come in through the constructor.
 */
package com.lorrelix;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MainActivity$5 extends GestureDetector.SimpleOnGestureListener {

    final MainActivity activity;
    final /* synthetic */ TextView val$view;
    final /* synthetic */ int val$screenRight;
    final /* synthetic */ int val$screenBottom;

    MainActivity$5(MainActivity activity, TextView textView, int screenRight, int screenBottom) {
        this.activity = activity;
        this.val$view = textView;
        this.val$screenRight = screenRight;
        this.val$screenBottom = screenBottom;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {

        // The cast requires the view to sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.val$view.getLayoutParams();
        // Margins are measured from the right and bottom edges, so the finger's distance from each
        // edge, minus half the view's size, centers the view under it. Example: screenRight 1080,
        // rawX 900 and width 100 give 1080 - 900 - 50 = 130.
        int right = (int) (this.val$screenRight - e2.getRawX()) - (this.val$view.getWidth() / 2);
        params.rightMargin = right;
        int bottom = (int) (this.val$screenBottom - e2.getRawY()) - (this.val$view.getHeight() / 2);
        params.bottomMargin = bottom;

        this.val$view.setLayoutParams(params);
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setType("*/*");
        openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(openAlbumIntent, 10021);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        activity.startActivity(new Intent(activity, SkinForUiAvtivity.class));
    }
}
