/*
 * Extends the keyboard view with a popup mini keyboard that opens on a long press of a key that
 * has an icon. The mini keyboard view is inflated once and reused. For each popup, it gets a
 * keyboard built from the pressed key's characters, is measured within this view's size, and is
 * shown in a PopupWindow at a computed position. While the popup is showing, every touch on this
 * view is shifted by the stored popup offsets and forwarded to the mini keyboard. Closing the
 * popup clears those offsets, cancels pointers and notifies the optional visibility listener.
 */
package com.lorrelix.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.lorrelix.areatype.AreaState;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.softkeyboard.skin.SkinManager;

public class KeyboardViewWithMiniKeyboard extends KeyboardView {

    private Context context;
    public interface MiniKeyboardListener {
        void onVisibilityChanged(boolean visible);
    }
    /**
     * Notified when the mini keyboard popup is shown or dismissed.
     */
    @Nullable
    private MiniKeyboardListener listener;

    /** The popup mini keyboard. */
    private KeyboardView miniKeyboard = null;

    /** The popup window hosting the mini keyboard. */
    final PopupWindow popupWindow;

    /**
     * Acts as the mini keyboard's action listener, so keys chosen in the popup are handled here.
     */
    protected final com.lorrelix.keyboard.TouchHandler touchHandler2 = new com.lorrelix.keyboard.TouchHandler(this);

    /**
     * These give the popup's position relative to this view and are subtracted from forwarded
     * touch coordinates. They are 0 while no popup is shown.
     */
    private int popupOffsetX2;
    private int popupOffsetY2;

    /** Down time of the touch events forwarded to the mini keyboard. */
    private long downTime;

    /** @param defStyleAttr May reference a style resource to define default values,
     * not just when explicitly set in the XML. */
    public KeyboardViewWithMiniKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        popupWindow = new PopupWindow(context.getApplicationContext());
        PopupHelper.configure(popupWindow);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setAnimationStyle(0);
    }

    public KeyboardViewWithMiniKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setMiniKeyboardListener(@Nullable MiniKeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * @return the mini keyboard view, or null if it has not been created yet.
     */
    protected KeyboardView getMiniKeyboard() {
        return miniKeyboard;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Once the popup is up, this view stops handling its own touches and gives the whole
        // gesture to the mini keyboard. Only the first pointer's coordinates are forwarded.
        if (getMiniKeyboard() != null
                && popupWindow.isShowing()) {
            final int x = (int)me.getX();
            final int y = (int)me.getY();
            final MotionEvent ev = createPopupEvent(MotionEventCompat.getActionMasked(me), x, y, me.getEventTime());
            getMiniKeyboard().onTouchEvent(ev);
            // The obtained event is recycled right after dispatch, so the mini keyboard must not
            // keep a reference to it.
            ev.recycle();
            return true;
        }
        return super.onTouchEvent(me);
    }

    private void setupMiniKeyboardKey(Keyboard.KeyInfo2 key, boolean popupCharactersAreNumbers) {
        final int drawableResId = key.iconResId;
        SkinnedKeyboard keyboard;
        if (key.label != null) {
            try {
                boolean use2ndChar = false;
                // The alternate up-popup characters replace the label only when they exist, the
                // area type is at least 3 and the key's keyboard is shifted. Any exception along
                // the way falls back to the label.
                if (!TextUtils.isEmpty(key.upPopupCharacters) && AreaState.getAreaType() >= 3) {
                    use2ndChar = key.getKeyboard() != null && key.getKeyboard().isShifted();
                }
                if (use2ndChar) {
                    keyboard = new SkinnedKeyboard(context, drawableResId,
                            key.upPopupCharacters, -1, getPaddingLeft() + getPaddingRight());
                } else {
                    keyboard = new SkinnedKeyboard(context, drawableResId,
                            key.label, -1, getPaddingLeft() + getPaddingRight());
                }
            } catch (Exception e) {
                keyboard = new SkinnedKeyboard(context, drawableResId,
                        key.label, -1, getPaddingLeft() + getPaddingRight());
            }
        } else {
            keyboard = new SkinnedKeyboard(context, drawableResId);
        }
        keyboard.applySkin(getContext());
        miniKeyboard.setKeyboard(keyboard);
        int w = getWidth();
        int h = getHeight();
        // AT_MOST caps the mini keyboard at this view's size. showPopup relies on the measured
        // width and height produced here.
        int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
        miniKeyboard.measure(widthSpec, heightSpec);
    }


    @Override
    protected void drawKeysToBitmap() {
        super.drawKeysToBitmap();

        if (popupWindow.isShowing()) {
        }
    }

    /** Creates the mini keyboard view on first use and applies the current skin to it. */
    @SuppressLint("InflateParams")
    public void setupPopupKeyboard() {
        try {
            // Inflation happens only once. The typeface, skin and background below are reapplied
            // on every call, so skin changes reach an existing mini keyboard.
            if (miniKeyboard == null) {
                LayoutInflater inflater =
                        (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                miniKeyboard = (KeyboardView)inflater.inflate(R.layout.keyboard_popup_keyboard, null);
                miniKeyboard.setPreviewAllowed(false);
                miniKeyboard.setActionListener(touchHandler2);
            }
            miniKeyboard.setLabelTypeface(labelTypeface);
            miniKeyboard.applySkin(context);
            ViewSkinUtil.setBackgroundPreservingBounds(miniKeyboard,
                    SkinManager.getSkinDrawable(context, "bkg_popup_keyboard.png", R.drawable.mini_keyboard_background));
        } catch (Exception e){

        }
    }

    protected void showPopup(int x, int y, int offsetX, int offsetY, View miniKeyboard) {
        // The offsets are stored before the window is shown, so touches forwarded right afterwards
        // are already translated.
        this.popupOffsetX2 = offsetX;
        this.popupOffsetY2 = offsetY;
        popupWindow.setContentView(miniKeyboard);
        PopupHelper.configure(popupWindow);
        popupWindow.setWidth(miniKeyboard.getMeasuredWidth());
        popupWindow.setHeight(miniKeyboard.getMeasuredHeight());
        popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        invalidateAllKeys();
    }

    private MotionEvent createPopupEvent(int action, int x, int y, long eventTime) {
        // Converts host-view coordinates into mini keyboard coordinates. For example, x = 150 with
        // an X offset of 100 arrives as 50. Every forwarded event shares downTime, so they form
        // one gesture.
        return MotionEvent.obtain(downTime, eventTime, action, x - popupOffsetX2, y - popupOffsetY2, 0);
    }

    @Override
    protected boolean onLongPressKey(Keyboard.KeyInfo2 popupKey, boolean repeatable, @NonNull PointerTracker tracker) {
        // The second alternative reduces to an area type above 2, because the icon check is
        // already required. A key therefore needs an icon and either a non-empty label or an area
        // type above 2. Returning false leaves the long press to the caller.
        if (popupKey.iconResId != 0 && ((popupKey.label != null && popupKey.label.length() > 0) || AreaState.getAreaType() > 2 && popupKey.iconResId != 0)) {
            showMiniKeyboardFor(popupKey, repeatable);
            return true;
        }
        return false;
    }

    protected void showMiniKeyboardFor(Keyboard.KeyInfo2 popupKey, boolean repeatable) {
        // Caps lock is switched on only when the real input type is 1, and is explicitly cleared
        // otherwise.
        if (getRealInputType() == 1) {
            setCapsLockEnabled(true);
        } else {
            setCapsLockEnabled(false);
        }
        boolean onlyNumbers = repeatable;
        final int[] lastWindowLocation = getWindowLocation();
        // The order matters: the view must exist and be measured, with its keyboard set, before
        // the position is computed and showPopup reads the measured size.
        setupPopupKeyboard();
        setupMiniKeyboardKey(popupKey, onlyNumbers);
        Point position = PopupPositioner.computePosition(popupKey, this, miniKeyboard, lastWindowLocation);
        final int x = position.x, y = position.y;
        // popupPositionTranslate shifts the popup by whole mini-key widths. For example, -1 with
        // 60 px keys moves it 60 px left.
        final int adjustedX = x + popupKey.popupPositionTranslate * miniKeyboard.getKeyboard().getKeyWidth();
        // The offsets are taken relative to this view's window location, so that subtracting them
        // from this view's touch coordinates lands inside the popup. The Y offset also skips the
        // mini keyboard's top padding.
        final int offsetX = adjustedX - lastWindowLocation[0];
        final int offsetY = y + miniKeyboard.getPaddingTop() - lastWindowLocation[1];
        boolean shifted = getKeyboard() != null && getKeyboard().isShifted();
        miniKeyboard.setShifted(shifted);
        miniKeyboard.setPreviewAllowed(false);
        showPopup(adjustedX, y, offsetX, offsetY, miniKeyboard);
        // When the press is not repeatable, a synthetic ACTION_DOWN at the long-pressed key's
        // centre lets the finger already being down drive the popup. When it is repeatable, no
        // down is sent and popups are disabled on the popup's handler instead.
        sendPopupTouch(onlyNumbers, !onlyNumbers, popupKey.left + popupKey.width / 2, popupKey.top + popupKey.height / 2);
        dismissPreview();
        if (listener != null) {
            listener.onVisibilityChanged(true);
        }
        // This flag stays set while the popup is up, and dismissPopup clears it.
        sPendingUpdate = true;
    }

    protected void sendPopupTouch(boolean capsLockMode, boolean isSticky, int x, int y) {
        touchHandler2.setPopupEnabled(!capsLockMode);
        if (isSticky) {
            // The down time is recorded here and reused by every later forwarded event, which
            // keeps them in the same gesture as this down.
            downTime = SystemClock.uptimeMillis();
            MotionEvent ev = createPopupEvent(MotionEvent.ACTION_DOWN, x, y, downTime);
            miniKeyboard.onTouchEvent(ev);
            ev.recycle();
        }
    }

    /**
     * Dismisses the popup window.
     * @return true if the window was actually visible.
     */
    public boolean dismissPopup() {
        // The pending flag is cleared even when no popup is showing.
        sPendingUpdate = false;
        if (popupWindow.isShowing()) {
            if (miniKeyboard != null) {
                miniKeyboard.releaseResources();
            }
            popupWindow.dismiss();
            popupOffsetX2 = 0;
            popupOffsetY2 = 0;

            // Pointers tracked by this view are cancelled because the gesture was consumed by the
            // popup.
            pointerQueue.cancelAllPointers();
            invalidateAllKeys();

            if (listener != null) {
                listener.onVisibilityChanged(false);
            }

            return true;
        }
        return false;
    }

    @Override
    public void cancelAllTrackers() {
        super.cancelAllTrackers();
        dismissPopup();
    }

    @Override
    public boolean releaseResources() {
        super.releaseResources();
        // Returns false exactly when a showing popup had to be dismissed.
        return !dismissPopup();
    }

    /**
     * Dismisses the popup if it is showing.
     * @return true if the popup was showing.
     */
    public boolean dismissIfShowing() {
        // Unlike a direct dismissPopup call, this leaves sPendingUpdate untouched when nothing is
        // showing.
        if (popupWindow.isShowing()) {
            dismissPopup();
            return true;
        }
        return false;
    }
}
