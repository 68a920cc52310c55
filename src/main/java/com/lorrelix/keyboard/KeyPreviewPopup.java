/*
 * Shows a key's label in a non-touchable popup above the keyboard view. The constructor inflates
 * one preview view, measures a fixed single character once to get a base size, and needs the
 * parent to be a KeyboardView. showPreviewText styles the text from the keyboard view, then
 * showPopup sizes the popup from the background drawable, keeps it within the parent's width and
 * either updates the visible popup or shows it; dismiss hides it.
 */
package com.lorrelix.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.StyleRes;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.keyboard.Keyboard.KeyInfo2;
import com.lorrelix.softkeyboard.skin.SkinManager;

public class KeyPreviewPopup implements KeyPreviewPresenter {

    /**
     * Set on the background when the key has an icon resource; otherwise the empty state is used.
     */
    private static final int[] LONG_PRESSABLE_STATE = {android.R.attr.state_long_pressable};
    private static final int[] EMPTY_STATE = new int[]{};

    private final PopupWindow popup;
    private final boolean previewEnabled;
    private final View parentView;
    private final PreviewTextView previewText;
    private final PreviewTextView previewView;


    private int lastKeyIndex = -1;
    private int lastKeyCode = -1;

    private Context context;

    @SuppressLint("InflateParams")
    public KeyPreviewPopup(Context context, View parentView) {

        this.context = context;

        this.parentView = parentView;

        popup = new PopupWindow(context);
        PopupHelper.configure(popup);
        popup.setClippingEnabled(false);
        // The parent must be a KeyboardView or this cast throws; its text color, typeface and
        // background are read on every show.
        keyboardView = (KeyboardView) this.parentView;
        LayoutInflater inflater = LayoutInflater.from(context);
        previewView = (PreviewTextView) inflater.inflate(R.layout.keyboard_key_preview, null);
        // A second, separate inflation is used only for measuring, so the shown view's text is not
        // disturbed.
        measureView = (TextView) inflater.inflate(R.layout.keyboard_key_preview, null);
        measureView.setText("智");
        // UNSPECIFIED specs let the view report its natural size, which becomes the starting
        // preview size passed for every key.
        measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        measuredWidth = measureView.getMeasuredWidth();
        measuredHeight = measureView.getMeasuredHeight();

        // Both fields refer to the single inflated preview view.
        previewText = previewView;
        previewEnabled = false;
        popup.setBackgroundDrawable(null);
        popup.setContentView(previewView);
        popup.setTouchable(false);
        popup.setAnimationStyle(getPreviewAnimationStyle());
    }

    @StyleRes
    private static int getPreviewAnimationStyle() {
        return R.style.KeyPreviewAnimationAppear;
    }

    private KeyboardView keyboardView;
    private TextView measureView;
    private int measuredWidth;
    private int measuredHeight;

    @Override
    public void showPreviewText(KeyInfo2 activeKey, CharSequence textToShow, Point previewPos) {
        try {
            previewText.setVisibility(View.VISIBLE);
            previewText.setTextColor(keyboardView.getPreviewTextColor());
            previewText.setTypeface(keyboardView.getLabelTypeface());
            previewText.setText(textToShow);
            try {
                String keyboardName = activeKey.getKeyboard().getName();
                // Dots are shown only on the three symbol layouts, and there only for keys that
                // have an icon resource.
                boolean showDots = ("symbolA".equals(keyboardName) || "symbolB".equals(keyboardName) || "symbolANormal".equals(keyboardName)) && activeKey.iconResId != 0;
                previewText.setShowDots(showDots);
            } catch (Exception e) {
                // A failure here only skips the dots setting; the popup is still shown.
                ThrowableExtension.printStackTrace(e);
            }
            showPopup(activeKey, measuredWidth, measuredHeight, previewPos);
        } catch (Exception e) {

        }
    }

    @Override
    public void showPreviewDrawable(KeyInfo2 activeKey, Drawable drawableToShow, Point previewPos) {

    }


    private void showPopup(KeyInfo2 activeKey, int previewWidth, int previewHeight, Point previewPos) {

        // A background from the keyboard view wins; otherwise the skin's preview image is looked
        // up, with a bundled drawable id passed as the fallback.
        Drawable bkg = keyboardView.getKeyboardBackground();
        if (bkg == null) {
            bkg = SkinManager.getSkinDrawable(context,"bkg_preview.png", R.drawable.keyboard_key_feedback);
        }

        // For image backgrounds the popup is at least as wide as the key plus the text padding and
        // as tall as the drawable's minimum height; gradient backgrounds keep the measured size.
        if (bkg != null && !(bkg instanceof GradientDrawable)) {
            int areaPreviewWidth = activeKey.width + previewText.getPaddingLeft() + previewText.getPaddingRight();
            previewWidth = Math.max(areaPreviewWidth, previewWidth);
            previewHeight = Math.max(bkg.getMinimumHeight(), previewHeight);
        }

        // Match the popup's aspect ratio to the background drawable
        if (!(bkg instanceof NinePatchDrawable)) {
            int bkgWidth = bkg.getMinimumWidth();
            // Drawables with no intrinsic width skip the ratio match. Example: a 100x150 image
            // gives rate 1.5; an 80x100 preview has 1.25, so height grows to
            // (int)(1.5*80+0.5)=120; a lower image rate would widen the preview instead.
            if (bkgWidth != 0) {
                float rate = (float) bkg.getMinimumHeight() / (float) bkgWidth;
                float previewRate = (float) previewHeight / previewWidth;

                if (rate > previewRate) {
                    previewHeight = (int) (rate * previewWidth + 0.5);
                } else {
                    previewWidth = (int) (previewHeight / rate + 0.5);
                }
            }
        }

        // The popup is centred on previewPos.x with its bottom edge at previewPos.y; only x is
        // clamped to the parent, e.g. x=30 with width 80 gives -10, moved to 0.
        int popupX = previewPos.x - previewWidth / 2;
        int popupY = previewPos.y - previewHeight;
        if (popupX < 0) {
            popupX = 0;
        } else if (popupX + previewWidth > parentView.getWidth()) {
            popupX = parentView.getWidth() - previewWidth;
        }

        try {
            // An already visible popup is moved and resized in place rather than dismissed and
            // shown again.
            if (popup.isShowing()) {
                popup.update(popupX, popupY, previewWidth, previewHeight);
            } else {
                popup.setWidth(previewWidth);
                popup.setHeight(previewHeight);
                popup.showAtLocation(parentView, Gravity.NO_GRAVITY, popupX, popupY);
            }
        } catch (RuntimeException e) {
            // Ignored: the preview is then not shown.
        }

        previewView.setVisibility(View.VISIBLE);

        if (bkg != null) {
            bkg.setState(activeKey.iconResId != 0 ? LONG_PRESSABLE_STATE : EMPTY_STATE);
        }

        ViewSkinUtil.setBackgroundPreservingBounds(previewText, bkg);

        // Relayout and redraw so the new text and background take effect at the new size.
        previewView.requestLayout();
        previewView.invalidate();
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from dismissing are logged at debug level and otherwise ignored.
            popup.dismiss();
        } catch (Exception e) {
            Log.d("KeyPreviewPopupWindow",""+e.getMessage());
        }
    }
}
