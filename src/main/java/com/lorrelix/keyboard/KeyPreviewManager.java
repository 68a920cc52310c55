package com.lorrelix.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows the preview of a pressed key above it through a KeyPreviewPopup placed by the
 * DefaultPreviewPositioner, and hides it now or after a delay.
 */
public class KeyPreviewManager {
    private final View parentView;
    private final KeyPreviewPresenter presenter;
    private final PreviewPositioner positioner = new DefaultPreviewPositioner();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int[] windowOffset = new int[2];
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            presenter.dismiss();
        }
    };

    public KeyPreviewManager(Context context, View parentView) {
        this.parentView = parentView;
        this.presenter = new KeyPreviewPopup(context, parentView);
    }

    /**
     * A key with no text to show previews its icon, if it has one.
     */
    public void showPreview(Keyboard.KeyInfo2 key, CharSequence label) {
        handler.removeCallbacks(dismissTask);
        parentView.getLocationInWindow(windowOffset);
        if (label != null && label.length() > 0) {
            presenter.showPreviewText(key, label, positioner.getPreviewPosition(key, parentView, windowOffset));
        } else if (key.icon != null) {
            presenter.showPreviewDrawable(key, key.icon, positioner.getPreviewPosition(key, parentView, windowOffset));
        }
    }

    public void hidePreview(Keyboard.KeyInfo2 key) {
        dismiss();
    }

    public void hidePreviewDelayed(Keyboard.KeyInfo2 key, long delayMillis) {
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, delayMillis);
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        presenter.dismiss();
    }
}
