// Stand-in for the ViewBadger badge, which no package registry serves (see README); members carry the names the
// callers use. A small red dot over the top right corner of its target view: a() shows it, b() hides it.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    private final View target;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(0xFFE53935);
        setBackground(dot);
        setVisibility(GONE);
    }

    /** Shows the badge, wrapping the target in a frame that holds both the first time. */
    public void a() {
        if (getParent() == null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(params.width == ViewGroup.LayoutParams.MATCH_PARENT
                    ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.addView(this, new FrameLayout.LayoutParams(getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                    getHeight() > 0 ? getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            parent.addView(frame, index, params);
        }
        setVisibility(VISIBLE);
    }

    /** Hides the badge. */
    public void b() {
        setVisibility(GONE);
    }

    @Override
    public void setWidth(int pixels) {
        super.setWidth(pixels);
        setMinimumWidth(pixels);
    }
}
