package guide;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows guide steps one at a time over the activity: a dimmed layer with a tip above the step's
 * view, and a next button when the step asks for one. Next tells the listener the step changed
 * and goes on; after the last step the overlay closes and the listener hears onFinish. A touch
 * outside the tip closes the overlay when it is cancelable and dismissed by outside touches.
 */
public class GuideOverlay {
    private final Activity activity;
    private List<GuideBuilder> guides = new ArrayList<>();
    private GuideListener listener;
    private boolean cancelable;
    private boolean dismissOnTouchOutside;
    private FrameLayout layer;
    private int index;

    public GuideOverlay(Activity activity) {
        this.activity = activity;
    }

    public GuideOverlay setGuides(List<GuideBuilder> guides) {
        this.guides = guides;
        return this;
    }

    public GuideOverlay setListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideOverlay setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GuideOverlay setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        return this;
    }

    /** Shows the first step; does nothing while the overlay is already up or has no steps. */
    public void show() {
        if (layer != null || guides.isEmpty()) {
            return;
        }
        index = 0;
        layer = new FrameLayout(activity);
        layer.setBackgroundColor(0x99000000);
        layer.setClickable(true);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable && dismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onStart();
        }
        showStep();
    }

    public void dismiss() {
        if (layer != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            layer = null;
        }
    }

    private void showStep() {
        final GuideBuilder guide = guides.get(index);
        layer.removeAllViews();
        LinearLayout tip = new LinearLayout(activity);
        tip.setOrientation(LinearLayout.VERTICAL);
        tip.setClickable(true);
        tip.setPadding(24, 16, 24, 16);
        if (guide.backgroundColor != 0) {
            tip.setBackgroundColor(ContextCompat.getColor(activity, guide.backgroundColor));
        }
        TextView title = new TextView(activity);
        title.setText(guide.title);
        if (guide.titleColor != 0) {
            title.setTextColor(ContextCompat.getColor(activity, guide.titleColor));
        }
        tip.addView(title);
        if (guide.nextVisible) {
            Button next = new Button(activity);
            next.setText(android.R.string.ok);
            if (guide.descColor != 0) {
                next.setTextColor(ContextCompat.getColor(activity, guide.descColor));
            }
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
            tip.addView(next);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        Rect target = new Rect();
        if (guide.target != null && guide.target.getGlobalVisibleRect(target)) {
            params.leftMargin = target.left;
            params.bottomMargin = Math.max(0, layerHeight() - target.top);
        }
        layer.addView(tip, params);
    }

    private int layerHeight() {
        View decor = activity.getWindow().getDecorView();
        return decor.getHeight();
    }

    /** Tells the listener of the step being left, then shows the next one or finishes. */
    public void next() {
        if (layer == null) {
            return;
        }
        GuideBuilder guide = guides.get(index);
        if (listener != null) {
            listener.onStepChanged(guide, true);
        }
        if (layer == null) {
            return;
        }
        index++;
        if (index < guides.size()) {
            showStep();
        } else {
            dismiss();
            if (listener != null) {
                listener.onFinish(guide);
            }
        }
    }

    /** Told when the guide starts, when a step is left (up: on to the next one) and when it ends. */
    public interface GuideListener {
        void onStart();

        void onFinish(GuideBuilder builder);

        void onStepChanged(GuideBuilder builder, boolean up);
    }
}
