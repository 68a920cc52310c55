/*
 * Renders a keyboard layout into a cached offscreen bitmap and turns touch events into per-pointer
 * key actions. setKeyboard lays out the keys through the key detector and gives the resulting
 * array to every PointerTracker. onDraw copies the bitmap and repaints it only when it is marked
 * dirty, while invalidateKey repaints just one key's rectangle. onTouchEvent maps each pointer id
 * to a PointerTracker created on first use, and routes down, up and cancel through PointerQueue so
 * earlier pointers are released in order. TouchHandler posts repeat and long-press messages back
 * to the trackers, and applySkin fills the backgrounds and colors that drawKeysToBitmap picks per
 * key code.
 */
package com.lorrelix.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelix.areatype.AreaState;
import com.lorrelix.keyboard.Keyboard.KeyInfo2;
import com.lorrelix.baselibrary.utils.DensityUtil;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.softkeyboard.skin.SkinApplier;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinStateSpec;
import com.lorrelix.softkeyboard.skin.TranslateBean;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Acts both as the drawing surface and as the PointerTracker.KeyActionListener of its own
 * trackers: they report presses back through onKeyState, onKeyDown and onKeyUp, which redraw the
 * key and show or hide its preview, while SkinApplier lets applySkin reload drawables and colors.
 */
public class KeyboardView extends View implements View.OnClickListener,
        PointerTracker.KeyActionListener, SkinApplier {

    public static final int NO_KEY = -1;

    /**
     * Window in milliseconds used by isRecentMultiTouch; any touch event with more than one
     * pointer restarts it through lastMultiTouchTime.
     */
    private static final long MULTI_TOUCH_TIMEOUT = 30L;
    /**
     * Static, so its value is shared by every KeyboardView instance; isPendingUpdate reads it.
     */
    protected static boolean sPendingUpdate;
    /**
     * Scratch rectangle reused by drawKeysToBitmap to receive the canvas clip bounds without
     * allocating on each pass.
     */
    private final Rect clipBoundsTemp;
    protected TextView previewText;
    protected PopupWindow previewPopup;
    /**
     * Default key background. The constructor first reads it from the styled attributes so
     * keyPadding can be taken from it, then applySkin replaces it with a skinned state drawable;
     * it is also the last fallback for ordinary keys.
     */
    protected Drawable keyBackground;
    protected Drawable abcKeyBackground;
    protected Drawable shiftKeyBackground;
    protected Drawable deleteKeyBackground;
    protected Drawable symbolKeyBackground;
    protected Drawable numberKeyBackground;
    protected Drawable emojiKeyBackground;
    /**
     * Function-key background: the fallback for modifier keys, and the object that the optional
     * modifier backgrounds share when their skin file is absent.
     */
    protected Drawable funcKeyBackground;
    protected Drawable enterKeyBackground;
    protected Drawable blankKeyBackground;
    protected Drawable plusKeyBackground;
    protected Drawable minusKeyBackground;
    protected Drawable asteriskKeyBackground;
    protected Drawable slashKeyBackground;
    protected Drawable hashtagKeyBackground;
    protected Drawable numberSpaceKeyBackground;
    protected Drawable dotKeyBackground;
    protected Drawable numberDotKeyBackground;
    protected Drawable periodKeyBackground;
    protected Drawable omittedKeyBackground;
    protected Drawable opDotKeyBackground;
    protected Drawable opQuestionKeyBackground;
    private int previewTextSize;
    protected int previewTextColor;
    protected int keyTextColor;
    protected int smallTextColor;
    protected int funcKeyTextColor;
    /**
     * Base label size in pixels; hints and help text are drawn at fixed fractions of it (0.4, 0.43
     * or 0.5).
     */
    protected int keyTextSize;
    protected int keyLabelTextSize;
    protected int keyPaddingTop;
    protected int keyPaddingRight;
    protected int keyPaddingBottom;
    /**
     * Pixel offsets set by applySkin: the small pair shifts corner hint text in drawLabels, and
     * the key pair shifts the main labels of non-modifier keys.
     */
    protected int smallTranslateX;
    protected int smallTranslateY;
    protected int keyTranslateX;
    protected int keyTranslateY;
    protected int symbolKeyColor;
    protected int numberViewColor;
    protected int abcViewColor;
    protected int plusViewColor;
    protected int minusViewColor;
    protected int asteriskViewColor;
    protected int hashtagViewColor;
    protected int slashViewColor;
    protected int numberDotViewColor;
    protected int dotViewColor;
    protected int periodViewColor;
    protected int omittedViewColor;
    protected int dotOpViewColor;
    protected int opQuestionViewColor;
    protected int popupMaxWidth;
    protected Typeface labelTypeface;
    protected Typeface altTypeface;
    protected KeyPressListener actionListener;
    /**
     * One handler shared by every PointerTracker for repeat and long-press messages, so cancelling
     * it affects all pointers at once.
     */
    protected final TouchHandler touchHandler;
    private final int noPointerId;
    private final PopupWindow miniKeyboardPopup;
    private final Paint labelPaint;
    private final Rect keyPadding;
    private final AccessibilityManager accessibilityManager;
    /**
     * Trackers in the order their pointers went down; onDownEvent and onUpEvent use it to release
     * older pointers.
     */
    final PointerQueue pointerQueue;
    /**
     * One instance is handed to every tracker made in getPointerTracker, so all pointers see the
     * same touch state.
     */
    @NonNull
    private final PointerTracker.SharedTouchState sharedTouchState;
    /**
     * Trackers keyed by pointer id. Each is created on first use and kept, so later gestures with
     * the same id reuse it.
     */
    private final SparseArray<PointerTracker> pointerTrackers;
    private final Context appContext;
    /**
     * Area in view coordinates that waits to be repainted; drawKeysToBitmap clips to it and
     * empties it at the end of each pass.
     */
    private final Rect dirtyRect;
    /**
     * Maps touch coordinates to keys. setKeyboard gives it the laid-out keys and a negative
     * padding offset, and updateSlideAllowance tunes its threshold.
     */
    @NonNull
    private final KeyLocator keyDetector;
    /**
     * Interval in milliseconds between key repeats: each MSG_REPEAT posts the next one with this
     * delay.
     */
    private final int longPressDelay;
    private final float themeAlpha;
    private Keyboard keyboard;
    /**
     * Key last passed to invalidateKey; drawKeysToBitmap draws only this key when the clip lies
     * inside it, then sets the field back to null.
     */
    private Keyboard.KeyInfo2 activeKey;
    private int miniKeyboardSize;
    private int shadowColor;
    private int popupLayoutId;
    private int popupOffsetX;
    private int previewOffset;
    /**
     * Sizes derived in updateDimensions from the screen density and, when a keyboard is set, from
     * its total width.
     */
    int maxKeyboardWidth;
    int keyHeight;
    int keyWidth;
    int halfKeyHeight;
    int keyGap;
    int halfKeyGap;
    private float shadowRadius;
    private Drawable keyboardBackground;
    private int inputMode;
    private boolean capsLockEnabled;
    /**
     * Read from a dimension resource and handed to every tracker together with the key array.
     */
    private float hysteresisDistance;
    /**
     * False when no preview layout was given. onKeyDown shows previews only while this is true,
     * and setPreviewAllowed can change it.
     */
    private boolean hasPreviewLayout;
    private int smallGravityX;
    /**
     * Elapsed-realtime milliseconds of the latest event that had more than one pointer.
     */
    private long lastMultiTouchTime;
    private boolean popupTouchEnabled;
    /**
     * Cached location of this view in its window.
     */
    private int[] windowLocation;
    /**
     * Set by invalidateAllKeys. Together with layoutChanged and a missing bitmap it decides
     * whether onDraw repaints the cached bitmap or just copies it.
     */
    private boolean needsRedraw;
    /**
     * Set by setKeyboard; it forces the next pass to check the bitmap size and redraw every key.
     */
    private boolean layoutChanged;
    /**
     * Cached rendering of all keys, drawn through bitmapCanvas. It is set to null on a size change
     * and on release, so the next draw allocates a fresh one.
     */
    private Bitmap offscreenBitmap;
    private Canvas bitmapCanvas;
    /**
     * Keys from keyDetector.layoutKeys. The same array is given to every tracker and is walked by
     * drawKeysToBitmap and updateSlideAllowance.
     */
    private Keyboard.KeyInfo2[] keys;
    private KeyPreviewManager keyPreviewManager;
    private int pendingIndex;
    /**
     * Direction values passed to onSwipe: index 0 by onSwipeLeft, 1 by onSwipeUp, 2 by
     * onSwipeRight and 3 by onSwipeDown.
     */
    private int[] swipeCodes = new int[]{0, 1, 2, 3};
    /**
     * Set by cancelAllTrackers. While true, onTouchEvent discards events until handleCancelPending
     * sees a single-pointer down, up or cancel.
     */
    private boolean cancelPending = false;
    private boolean inputEnabled;

    /**
     * Inflation entry point; delegates with a default style of 0.
     */
    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Setup order matters. The trackers, handler and preview manager exist before anything can
     * call back, the styled attributes are read next, keyPadding is taken from the attribute
     * background, and applySkin runs last so its drawables and colors override the attribute
     * values.
     */
    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        noPointerId = -100;
        clipBoundsTemp = new Rect(0, 0, 0, 0);
        dirtyRect = new Rect();
        lastMultiTouchTime = 0;
        this.hasPreviewLayout = true;
        pointerQueue = new PointerQueue();
        sharedTouchState = new PointerTracker.SharedTouchState();
        pointerTrackers = new SparseArray<>();
        keyboardBackground = null;
        inputEnabled = false;
        this.appContext = context;
        touchHandler = new TouchHandler(this);

        keyPreviewManager =
                new KeyPreviewManager(context, this);
        // Runs while keyboard is still null, so keyWidth falls back to keyHeight. At density 2
        // this gives keyHeight 280, keyWidth 140, halfKeyHeight 140, keyGap 35 and halfKeyGap 17.
        updateDimensions(getResources());

        hysteresisDistance = getResources().getDimension(R.dimen.key_hysteresis_distance);
        // Built through the overridable factory, with the slide allowance dimension.
        keyDetector = createKeyDetector(getResources().getDimension(R.dimen.mini_keyboard_slide_allowance));

        longPressDelay = 50;
        // Attributes are matched by raw index. getIndexCount covers only attributes that got a
        // value from attrs or styles, so a field whose index has no value keeps its Java default,
        // not the default passed to the getter.
        TypedArray a = context.obtainStyledAttributes(attrs, com.android.internal.R.styleable.KeyboardView,
                defStyle, R.style.KeyboardView);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int previewLayout = 0;
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = a.getIndex(i);
            if (index == 2) {
                keyBackground = a.getDrawable(index);
            } else if (index == 9) {
                popupOffsetX = a.getDimensionPixelOffset(index, 0);
            } else if (index == 6) {
                previewLayout = a.getResourceId(index, 0);
            } else if (index == 7) {
                previewOffset = a.getDimensionPixelOffset(index, 0);
            } else if (index == 8) {
                miniKeyboardSize = a.getDimensionPixelSize(index, 80);
            } else if (index == 3) {
                keyTextSize = a.getDimensionPixelSize(index, 18);
            } else if (index == 5) {
                keyTextColor = a.getColor(index, 0xFF000000);
            } else if (index == 4) {
                keyLabelTextSize = a.getDimensionPixelSize(index, 14);
                // The same attribute value sets the label text size and all three padding fields.
                keyPaddingTop = a.getDimensionPixelSize(index, 14);
                keyPaddingBottom = a.getDimensionPixelSize(index, 14);
                keyPaddingRight = a.getDimensionPixelSize(index, 14);
            } else if (index == 10) {
                // This attribute only switches the popup layout to a fixed layout resource; its
                // own value is not read.
                popupLayoutId = R.layout.keyboard_popup_keyboard;
            } else if (index == 0) {
                shadowColor = a.getColor(index, 0);
            } else if (index == 1) {
                shadowRadius = a.getFloat(index, 0f);
            }
        }
        a.recycle();

        // A second lookup reads the theme alpha at index 2 and defaults to 0.5 when unset.
        a = this.appContext.obtainStyledAttributes(
                com.android.internal.R.styleable.Theme);
        themeAlpha = a.getFloat(2, 0.5f);
        a.recycle();

        previewPopup = new PopupWindow(context);
        // Without a preview layout no content view is set, and previews are turned off through
        // hasPreviewLayout.
        if (previewLayout != 0) {
            previewText = (TextView) inflate.inflate(previewLayout, null);
            previewText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            previewText.setTypeface(labelTypeface);
            // Keeps the inflated view's text size in pixels.
            previewTextSize = (int) previewText.getTextSize();
            previewPopup.setContentView(previewText);
            previewPopup.setBackgroundDrawable(null);
        } else {
            hasPreviewLayout = false;
        }

        // The preview popup takes no touch input.
        previewPopup.setTouchable(false);

        miniKeyboardPopup = new PopupWindow(context);
        miniKeyboardPopup.setBackgroundDrawable(null);

        // One Paint is reused for every label, hint and help text. Each draw sets its own color
        // and size before drawing, and the shadow layer is reset after each label.
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);

        labelPaint.setTextSize(0);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAlpha(255);
        keyPadding = new Rect(0, 0, 0, 0);
        // The padding comes from the attribute background before applySkin replaces it, so later
        // background changes leave keyPadding as it is. This requires the styled attributes to
        // have supplied a value at index 2.
        keyBackground.getPadding(keyPadding);

        // 500 dp in pixels, for example 1000 at density 2.
        popupMaxWidth = (int) (500 * getResources()
                .getDisplayMetrics().density);

        accessibilityManager = (AccessibilityManager) appContext.getSystemService(Context.ACCESSIBILITY_SERVICE);

        applySkin(context);
    }

    /**
     * Factory for the key detector. It runs inside the constructor, so an override executes before
     * the subclass's own field initializers.
     */
    protected KeyLocator createKeyDetector(float slideAllowance) {
        return new SlideKeyDetector(slideAllowance);
    }

    /**
     * With a keyboard, keyWidth = totalWidth / viewWidth * keyHeight, then halved. For example,
     * density 2, total width 540 and view width 1080 give keyHeight 280, keyWidth 140 then 70,
     * keyGap 35 and halfKeyGap 8. A result of 0 is replaced by keyHeight before halving.
     */
    private void updateDimensions(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        maxKeyboardWidth = (int) (380 * density);
        keyHeight = (int) (140 * density);
        Keyboard currentKeyboard = getKeyboard();
        if (currentKeyboard != null) {
            keyWidth = (int) ((float) currentKeyboard.getTotalWidth() / getWidth() * keyHeight);
        } else {
            keyWidth = 0;
        }

        if (keyWidth == 0) {
            keyWidth = keyHeight;
        }
        halfKeyHeight = keyHeight / 2;
        // Halving comes after the zero check, and halfKeyGap is taken from the halved width.
        keyWidth = keyWidth / 2;
        keyGap = keyHeight / 8;
        halfKeyGap = keyWidth / 8;
    }

    protected KeyPressListener getActionListener() {
        return actionListener;
    }

    /**
     * Also pushes the listener into trackers that already exist; trackers created later pick it up
     * in getPointerTracker.
     */
    public void setActionListener(KeyPressListener listener) {
        this.actionListener = listener;
        int trackerSize = pointerTrackers.size();
        for (int i = 0; i < trackerSize; i++) {
            PointerTracker tracker = pointerTrackers.valueAt(i);
            tracker.setKeyListener(listener);
        }
    }

    public boolean isPendingUpdate() {
        return sPendingUpdate;
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    /**
     * Order matters. Previews and running key animations of the old layout are stopped and pending
     * repeat or long-press messages dropped first. Then the new keys are laid out and the trackers
     * receive the new array. The slide threshold is recomputed last because it reads the new keys.
     */
    public void setKeyboard(Keyboard keyboard) {
        if (this.keyboard != null) {
            dismissPreview();
        }
        if (keys != null) {
            // end() jumps each animator to its final value, so no animation of the outgoing keys
            // is still running.
            for (Keyboard.KeyInfo2 key : keys) {
                if (key.animator != null && key.animator.isRunning()) {
                    key.animator.end();
                }
            }
        }

        touchHandler.cancelAll();
        keyPreviewManager.dismiss();
        this.keyboard = keyboard;
        keys = keyDetector.layoutKeys(keyboard);
        // Touch coordinates include the view padding while key positions do not, so the detector
        // is shifted back by the padding.
        keyDetector.setOffset(-getPaddingLeft(), -getPaddingTop());
        int trackerSize = pointerTrackers.size();
        for (int i = 0; i < trackerSize; i++) {
            PointerTracker tracker = pointerTrackers.valueAt(i);
            tracker.setKeyboard(keys, hysteresisDistance);
        }
        requestLayout();
        // Marks the layout as changed, so the next draw checks the bitmap size before redrawing
        // every key.
        layoutChanged = true;
        invalidateAllKeys();
        updateSlideAllowance(keyboard);

    }

    void dismissPreview() {
        keyPreviewManager.dismiss();
    }

    /**
     * Returns true only when the keyboard reports that its shift state changed, and then redraws
     * every key since labels may change case; with no keyboard it returns false.
     */
    public boolean setShifted(boolean shifted) {

        boolean shiftChanged = false;
        if (keyboard != null) {
            if (keyboard.setShifted(shifted)) {

                invalidateAllKeys();
                shiftChanged = true;
            }
        }
        return shiftChanged;
    }

    public boolean isShifted() {
        if (keyboard != null) {
            return keyboard.isShifted();
        }
        return false;
    }

    public boolean isPreviewAllowed() {
        return hasPreviewLayout;
    }

    public void setPreviewAllowed(boolean hasPreviewLayout) {
        this.hasPreviewLayout = hasPreviewLayout;
    }

    public void setPopupTouchEnabled(boolean popupTouchEnabled) {
        this.popupTouchEnabled = popupTouchEnabled;
    }

    public void onClick(View v) {
        dismissMiniKeyboard();
    }

    /**
     * Applies only while shifted, and only to a non-null label of one or two characters whose
     * first character is lowercase; anything else, such as a three-letter label, comes back
     * unchanged. Requires a keyboard to be set.
     */
    private CharSequence capitalizeLabel(CharSequence label) {
        if (keyboard.isShifted() &&
                label != null &&
                label.length() < 3 &&
                Character.isLowerCase(label.charAt(0))) {
            // Area types 5 and 11 lowercase the label instead when the environment's Latin font
            // replacement is on.
            if (AreaState.getAreaType() == 5 || AreaState.getAreaType() == 11) {
                if (Environment.getInstance().isEnReplaceFont()) {
                    label = label.toString().toLowerCase();
                } else {
                    label = label.toString().toUpperCase();
                }
            } else if (AreaState.getAreaType() == 3 || AreaState.getAreaType() == 2) {
                // Area types 3 and 2 keep these two-letter sequences in title case: "sh" becomes
                // "Sh" and "ch" becomes "Ch", while a single "a" becomes "A".
                if ("sh".equals(label)) {
                    label = "Sh";
                } else if ("ch".equals(label)) {
                    label = "Ch";
                } else {
                    label = label.toString().toUpperCase();
                }
            } else {
                label = label.toString().toUpperCase();
            }
        }
        return label;
    }

    /**
     * Width is the keyboard's getTotalWidth2 plus horizontal padding, replaced by the spec size
     * when that size is below width + 10. With width 1080, a spec of 1085 yields 1085 and a spec
     * of 1200 yields 1080. Height is getTotalWidth plus vertical padding. With no keyboard, only
     * the padding is measured.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboard == null) {
            setMeasuredDimension(
                    getPaddingLeft() + getPaddingRight(),
                    getPaddingTop() + getPaddingBottom());
        } else {

            int width = keyboard.getTotalWidth2() + getPaddingLeft();
            width += getPaddingRight();
            int height = keyboard.getTotalWidth() + getPaddingTop() + getPaddingBottom();
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (measuredWidth < width + 10) {
                width = measuredWidth;
            }
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Sets the key detector threshold from the average key size.
     *
     * @param keyboard the keyboard whose keys are measured.
     */
    private void updateSlideAllowance(Keyboard keyboard) {
        // Sums min(width, height) plus gap over all keys and sets the threshold to 1.4 times the
        // average. For example, 30 keys of 100 by 150 with gap 10 sum to 3300, so the threshold is
        // 3300 * 1.4 / 30 = 154.
        if (keyboard != null && keys != null) {
            int minWidth = 0;
            int keyCount = keys.length;
            for (KeyInfo2 key : keys) {
                final KeyInfo2 nearestKey = key;
                final int key_size = Math.min(nearestKey.width, nearestKey.height);
                minWidth += key_size + key.gap;
            }
            // A negative sum or an empty key array leaves the previous threshold in place and
            // avoids a division by zero.
            if (minWidth < 0 || keyCount == 0) return;
            final float keyHysteresisDistance = minWidth * 1.4f / (float) keyCount;
            keyDetector.setThreshold((int) keyHysteresisDistance);
        }
    }

    @NonNull
    public final KeyLocator getKeyDetector() {
        return keyDetector;
    }

    protected boolean shouldDelayPress() {
        return false;
    }

    /**
     * Lets the keyboard fit itself to the new size, then drops the cached bitmap and the window
     * location so both are rebuilt for the new geometry on next use.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (keyboard != null) {
            keyboard.fitToWidth(w, h);
        }
        // Release buffer, just in case the new width will be bigger
        // so that we can allocate a bigger one right away
        offscreenBitmap = null;
        windowLocation = null;
    }

    /**
     * Repaints the cached bitmap only when it is missing, a redraw was requested or the layout
     * changed; otherwise the previous rendering is copied. drawKeysToBitmap allocates the bitmap
     * before its keyboard check, so the bitmap exists here even with no keyboard.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needsRedraw || offscreenBitmap == null || layoutChanged) {
            drawKeysToBitmap();
        }
        canvas.drawBitmap(offscreenBitmap, 0, 0, null);
    }

    public void setLabelTypeface(Typeface labelTypeface) {
        this.labelTypeface = labelTypeface;
    }

    public Typeface getLabelTypeface() {
        return labelTypeface;
    }

    public void setRealInputType(int inputMode) {
        this.inputMode = inputMode;
    }

    public int getRealInputType() {
        return inputMode;
    }

    public void setCapsLockEnabled(boolean capsLockEnabled) {
        this.capsLockEnabled = capsLockEnabled;
    }

    public boolean isCapsLockEnabled() {
        return capsLockEnabled;
    }

    public void setAltTypeface(Typeface altTypeface) {
        this.altTypeface = altTypeface;
    }

    /**
     * Repaints the dirty area of the cached bitmap. The canvas is clipped to dirtyRect and that
     * area cleared to transparent. Then the view background and, for each key, its background,
     * label or icon and hints are drawn with the canvas moved to the key's origin. The dirty state
     * is reset at the end. invalidateKey calls this directly for one key, and onDraw calls it for
     * full redraws.
     */
    protected void drawKeysToBitmap() {
        if (offscreenBitmap == null || layoutChanged) {
            // A new bitmap is made when none exists, or when the layout changed and the view size
            // differs. Sizes are clamped to at least 1 pixel because Bitmap.createBitmap rejects
            // zero.
            if (offscreenBitmap == null
                    || ((layoutChanged)
                    && (offscreenBitmap.getWidth() != getWidth()
                    || offscreenBitmap.getHeight() != getHeight()))) {
                offscreenBitmap = Bitmap.createBitmap(Math.max(1, getWidth()),
                        Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(offscreenBitmap);
            }
            // Allocating a bitmap or changing the layout makes the whole view dirty.
            invalidateAllKeys();
            layoutChanged = false;
        }

        Canvas bitmapCanvas = this.bitmapCanvas;
        // REPLACE discards the clip left on the reused canvas by earlier passes, so only the dirty
        // rectangle is cleared and redrawn; pixels outside it keep their earlier rendering.
        bitmapCanvas.clipRect(dirtyRect, Region.Op.REPLACE);
        // With no keyboard the pass ends here, leaving needsRedraw and dirtyRect set.
        if (keyboard == null) return;

        Paint paint = labelPaint;
        Rect clipBounds = clipBoundsTemp;
        Rect padding = keyPadding;
        final int kbdPaddingLeft = getPaddingLeft();
        final int kbdPaddingTop = getPaddingTop();
        final KeyInfo2[] keys = this.keys;
        final KeyInfo2 killedKey = activeKey;
        boolean drawSingleKey = false;
        // Single-key mode allows 1 pixel of slack on each side. A key at left 10, top 20, size 100
        // by 150 with padding 0 and a clip of (10, 20, 110, 170) passes all four tests, while a
        // full-view clip fails them and every key is drawn.
        if (killedKey != null && bitmapCanvas.getClipBounds(clipBounds)) {
            // Is clipRegion completely contained within the key?
            if (killedKey.left + kbdPaddingLeft - 1 <= clipBounds.left &&
                    killedKey.top + kbdPaddingTop - 1 <= clipBounds.top &&
                    killedKey.left + killedKey.width + kbdPaddingLeft + 1 >= clipBounds.right &&
                    killedKey.top + killedKey.height + kbdPaddingTop + 1 >= clipBounds.bottom) {
                drawSingleKey = true;
            }
        }
        // CLEAR affects only the clipped area, so this wipes just the region about to be
        // repainted.
        bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        Drawable bg = getBackground();
        if (bg != null) {
            bg.setBounds(0, 0, getWidth(), getHeight());
            bg.draw(bitmapCanvas);
        }
        for (KeyInfo2 key : keys) {
            if (drawSingleKey && killedKey != key) {
                continue;
            }
            Drawable keyBackground = null;
            final boolean modifier = key.isModifier();
            // A key icon is used as the whole background and bypasses the code-based selection.
            if (key.icon != null) {
                keyBackground = key.icon;
            } else {
                // Modifier keys choose from the function-key set by their first code, and other
                // keys from the punctuation set. overrideKeyBackground can then swap in a
                // keyboard-0 variant, and a null result falls back to funcKeyBackground or
                // keyBackground.
                if (modifier) {
                    keyBackground = selectKeyBackground(key.codes[0]);
                } else {
                    keyBackground = selectSpecialKeyBackground(key.codes[0]);
                }
                keyBackground = overrideKeyBackground(key, keyBackground);

                if (keyBackground == null) {
                    if (modifier) {
                        keyBackground = this.funcKeyBackground;
                    } else {
                        keyBackground = this.keyBackground;
                    }
                }
            }

            // The key's drawable state selects the pressed or normal image. Several fields can
            // hold the same Drawable object, so the state is applied right before each draw.
            int[] drawableState = key.getDrawableState();
            keyBackground.setState(drawableState);
            // A capsLabel wins while shifted; otherwise text goes through capitalizeLabel, so a
            // shifted "q" with no capsLabel draws as "Q". A key with neither gets a null label and
            // either takes the icon branch or draws no text.
            String label = keyboard.isShifted() && key.capsLabel != null ? (key.capsLabel)
                    : (key.text == null ? null : capitalizeLabel(key.text).toString());
            // Switch the character to uppercase if shift is pressed

            keyBackground.setBounds(0, 0, key.width - 0,
                    key.height - 0);
            // Moves the canvas to the key's origin, which is why the background bounds just above
            // start at 0, 0; the matching translate at the end of the loop body moves it back.
            bitmapCanvas.translate(key.left + kbdPaddingLeft,
                    key.top + kbdPaddingTop);
            keyBackground.draw(bitmapCanvas);

            // The animator's value scales text and icons. A non-positive result, or NaN, which
            // also fails the test, is treated as 1.
            float animatedValue = 1.0f;
            if (key.animator != null) {
                animatedValue = (float) key.animator.getAnimatedValue();
                if (!(animatedValue > 0)) {
                    animatedValue = 1.0f;
                }
            }

            // A latched key skips the label branch and only draws its popupIcon, if it has one.
            if (label != null && !key.latched) {
                int labelOffsetX = 0;
                int labelOffsetY = 0;
                // Modifier labels take their color from their first code. Codes -10 and -6 depend
                // on whether the current keyboard id counts as a letter or a numeric layout.
                // Modifier labels are not shifted by the key translate offsets.
                if (modifier) {

                    if (key.codes[0] == -10) {
                        if (isLetterLayout()) {
                            paint.setColor(symbolKeyColor);
                        } else {
                            paint.setColor(numberViewColor);
                        }
                    } else if (key.codes[0] == -6) {
                        if (isNumericLayout()) {
                            paint.setColor(abcViewColor);
                        } else {
                            paint.setColor(numberViewColor);
                        }
                    } else if (key.codes[0] == '+') {
                        paint.setColor(plusViewColor);
                    } else if (key.codes[0] == '-') {
                        paint.setColor(minusViewColor);
                    } else if (key.codes[0] == '*') {
                        paint.setColor(asteriskViewColor);
                    } else if (key.codes[0] == '#') {
                        paint.setColor(hashtagViewColor);
                    } else if (key.codes[0] == '.') {
                        paint.setColor(numberDotViewColor);
                    } else if (key.codes[0] == '/') {
                        paint.setColor(slashViewColor);
                    } else {
                        paint.setColor(funcKeyTextColor);
                    }
                } else {
                    // For area types below 3, punctuation codes on ordinary keys get their own
                    // skin colors. Every other ordinary key uses keyTextColor, and all ordinary
                    // labels are shifted by keyTranslateX and keyTranslateY.
                    if (AreaState.getAreaType() < 3) {
                        if (key.codes[0] == -8) {
                            paint.setColor(dotViewColor);
                        } else if (key.codes[0] == -9) {
                            paint.setColor(periodViewColor);
                        } else if (key.codes[0] == ',') {
                            paint.setColor(dotViewColor);
                        } else if (key.codes[0] == '.') {
                            paint.setColor(periodViewColor);
                        } else if (key.codes[0] == 0x2026) {
                            paint.setColor(omittedViewColor);
                        } else if (key.codes[0] == 0x60C) {
                            paint.setColor(dotOpViewColor);
                        } else if (key.codes[0] == 0x626) {
                            paint.setColor(opQuestionViewColor);
                        } else {
                            paint.setColor(keyTextColor);
                        }
                    } else {
                        paint.setColor(keyTextColor);
                    }
                    labelOffsetX = keyTranslateX;
                    labelOffsetY = keyTranslateY;
                }
                Typeface typeface = null;
                // A multi-character label on a key with a single code is drawn at
                // keyLabelTextSize, and code 10 uses altTypeface. A label "abc" with codes {97}
                // takes the smaller size, while a label "a" takes keyTextSize.
                if (label.length() > 1 && key.codes.length < 2) {
                    paint.setTextSize(keyLabelTextSize);
                    final boolean isAlt = key.codes[0] == 10;
                    if (isAlt) {
                        typeface = altTypeface;
                    } else {
                        typeface = labelTypeface;
                    }
                } else {
                    paint.setTextSize(keyTextSize);
                    typeface = labelTypeface;
                }
                paint.setTypeface(typeface);
                // A dotted circle U+25CC resets the text to the full size, and a combining acute
                // U+0301 enlarges it by 2 percent; the acute check comes last, so it wins when
                // both appear.
                if (label.contains("\u25cc")) {
                    paint.setTextSize(keyTextSize);
                }
                if (label.contains("\u0301")) {
                    paint.setTextSize(keyTextSize * 1.02f);
                }

                // Center X is the middle of the padded area, and the baseline Y adds padding.top
                // twice. With width 100, height 150 and 10 px padding on each side, X = 80 / 2 +
                // 10 = 50 and Y = 130 / 2 + 20 = 85.
                final float labelCenterX = (key.width - padding.left - padding.right) / 2
                        + padding.left;
                final float labelCenterY = (key.height - padding.top - padding.bottom) / 2
                        + padding.top * 2;
                // In area types 5 and 11 with replacement fonts in use, characters are swapped
                // through Environment before drawing.
                if ((AreaState.getAreaType() == 5 || AreaState.getAreaType() == 11) && Environment.getInstance().usesReplaceFont()) {
                    if (Environment.getInstance().isReplaceFont()) {
                        label = Environment.getInstance().replaceArabicSafe(label);
                    }
                    if (Environment.getInstance().isEnReplaceFont()) {
                        label = Environment.getInstance().replaceLatin(label);
                    }
                }
                // previewText holds a color: "0x" is turned into "#", so "0xFF112233" parses as
                // #FF112233. It must parse after that change, since Color.parseColor throws on
                // unknown formats.
                if (!TextUtils.isEmpty(key.previewText)) {
                    paint.setColor(Color.parseColor(key.previewText.replace("0x", "#")));
                }
                // A positive previewOffset overrides the text size in pixels.
                if (key.previewOffset > 0) {
                    paint.setTextSize(key.previewOffset);
                }
                // Scaling comes last so the animation applies to whichever size was chosen above:
                // 40 px at 0.8 draws at 32 px.
                paint.setTextSize(paint.getTextSize() * animatedValue);
                bitmapCanvas.drawText(label, labelOffsetX + labelCenterX,
                        labelOffsetY + labelCenterY, paint);
                // The hint helpers reuse the paint and set their own color and size; the shadow
                // layer is cleared afterwards.
                drawLabels(bitmapCanvas, paint, padding, key, labelCenterY);
                drawHintText(bitmapCanvas, paint, key, labelCenterX, key.height - padding.top);
                paint.setShadowLayer(0, 0, 0, 0);

            } else if (key.popupIcon != null) {
                // Icons are centered in the padded area at their intrinsic size times the
                // animation value. A key of 100 by 150 with 10 px padding and a 40 by 40 icon
                // gives X = (80 - 40) / 2 + 10 = 30 and Y = (130 - 40) / 2 + 10 = 55. While
                // shifted, iconPreview replaces popupIcon when present.
                if (keyboard.isShifted() && key.iconPreview != null) {
                    int drawableWidth = (int) (key.iconPreview.getIntrinsicWidth() * animatedValue);
                    int drawableHeight = (int) (key.iconPreview.getIntrinsicHeight() * animatedValue);
                    final int drawableX = (key.width - padding.left - padding.right - drawableWidth) / 2
                            + padding.left;
                    final int drawableY = (key.height - padding.top - padding.bottom - drawableHeight) / 2
                            + padding.top;
                    bitmapCanvas.translate(drawableX, drawableY);
                    key.iconPreview.setBounds(0, 0, drawableWidth, drawableHeight);
                    key.iconPreview.draw(bitmapCanvas);
                    bitmapCanvas.translate(-drawableX, -drawableY);
                } else {
                    int drawableWidth = (int) (key.popupIcon.getIntrinsicWidth() * animatedValue);
                    int drawableHeight = (int) (key.popupIcon.getIntrinsicHeight() * animatedValue);
                    final int drawableX = (key.width - padding.left - padding.right - drawableWidth) / 2
                            + padding.left;
                    final int drawableY = (key.height - padding.top - padding.bottom - drawableHeight) / 2
                            + padding.top;
                    bitmapCanvas.translate(drawableX, drawableY);
                    key.popupIcon.setBounds(0, 0, drawableWidth, drawableHeight);
                    // Tinting stores the tinted drawable back into key.popupIcon, so it runs again
                    // on every pass. The color comes from previewText when set, else from
                    // funcKeyTextColor.
                    if (key.tint) {

                        if (!TextUtils.isEmpty(key.previewText)) {
                            key.popupIcon = SkinManager.tintDrawable(key.popupIcon, Color.parseColor(key.previewText.replace("0x", "#")));
                        } else {
                            key.popupIcon = SkinManager.tintDrawable(key.popupIcon, funcKeyTextColor);
                        }
                    }
                    key.popupIcon.draw(bitmapCanvas);
                    bitmapCanvas.translate(-drawableX, -drawableY);
                }

                // Uses the same baseline formula as the label path, so icon keys place their hints
                // at the same height.
                float centerY = (key.height - padding.top - padding.bottom) / 2;
                centerY = padding.top * 2 + centerY;
                drawLabels(bitmapCanvas, paint, padding, key, centerY);
                drawHintText(bitmapCanvas, paint, key, (key.width - padding.left - padding.right) / 2
                        + padding.left, key.height - padding.top);
            }
            // Undoes the per-key translation so the next key starts from the bitmap origin.
            bitmapCanvas.translate(-key.left - kbdPaddingLeft,
                    -key.top - kbdPaddingTop);
        }

        // Resetting here means the next invalidateKey starts from an empty dirty area and no
        // remembered key.
        activeKey = null;
        needsRedraw = false;
        dirtyRect.setEmpty();

    }

    /**
     * Draws help text only in area types 2 and 3 when the keyboard enables it, at 0.4 of
     * keyTextSize on the baseline passed in as lx. X is shifted right by a third of the key width:
     * for width 100 and center 50, a single character lands at 50 + 33 = 83 and longer text at 45
     * + 33 = 78.
     */
    private void drawHintText(Canvas canvas, Paint paint, KeyInfo2 key, float labelCenterX, float lx) {
        if ((AreaState.getAreaType() == 3 || AreaState.getAreaType() == 2)) {
            if (getKeyboard() != null && getKeyboard().isShowHelpText()) {
                if (!TextUtils.isEmpty(key.helpText)) {
                    String text = key.helpText;
                    paint.setColor(smallTextColor);
                    paint.setTextSize((keyTextSize * 0.4f));
                    if (!TextUtils.isEmpty(key.previewText)) {
                        paint.setColor(Color.parseColor(key.previewText.replace("0x", "#")));
                    }
                    if (text.length() > 1) {
                        canvas.drawText(text, 0.9f * labelCenterX + (key.width / 3), lx, paint);
                    } else {
                        canvas.drawText(text, 0 + (key.width / 3) + labelCenterX, lx, paint);
                    }
                }
            }
        }
    }

    /**
     * Draws a key's small hint text. Below area type 3 it shows key.label at 0.43 of keyTextSize.
     * From area type 3 up it needs key.showHint and prefers hintText over the first character of
     * label, and it can add a leftHintText at the left edge.
     */
    private void drawLabels(Canvas canvas, Paint paint, Rect padding, Keyboard.KeyInfo2 key, float centerY) {
        if (AreaState.getAreaType() < 3) {
            boolean isExistSmallText = !TextUtils.isEmpty(key.label);
            if (isExistSmallText) {
                paint.setColor(smallTextColor);
                paint.setTextSize((keyTextSize * 0.43f));
                if (!TextUtils.isEmpty(key.previewText)) {
                    paint.setColor(Color.parseColor(key.previewText.replace("0x", "#")));
                }
                // A multi-character label shows only its first character, centered and a third of
                // the way down; the label "01" is drawn as "0  1" instead.
                if (key.label.length() > 1) {
                    float lx = key.width / 2 + smallTranslateX;
                    float ly = padding.top + ((centerY - paint.getTextSize() - paint.descent()) / 3) + smallTranslateY;
                    if ("01".equals(key.label.toString())) {
                        canvas.drawText("0  1", lx, ly, paint);
                    } else {
                        canvas.drawText(this.capitalizeLabel("" + key.label.charAt(0)).toString(), lx, ly, paint);
                    }
                } else {
                    float lx;
                    // smallGravityX 1 centers the hint, and any other value puts it near the right
                    // edge. For example, width 100 and right padding 10 give 100 - 15 = 85 before
                    // smallTranslateX.
                    if (smallGravityX == 1) {
                        lx = key.width / 2 + smallTranslateX;
                    } else {
                        lx = key.width - padding.right * 1.5f + smallTranslateX;
                    }
                    // Halving instead of dividing by three places single-character hints lower
                    // than multi-character ones for the same centerY.
                    float ly = padding.top + ((centerY - paint.getTextSize() - paint.descent()) / 2) + smallTranslateY;
                    canvas.drawText(this.capitalizeLabel("" + key.label.charAt(0)).toString(), lx, ly, paint);
                }
            }
        } else {
            boolean isExistSmallText = !TextUtils.isEmpty(key.label) || !TextUtils.isEmpty(key.hintText);
            boolean hasSwitch = key.showHint;
            if (isExistSmallText && hasSwitch) {
                paint.setColor(smallTextColor);
                paint.setTextSize((keyTextSize * 0.43f));
                float lx;
                if (smallGravityX == 1) {
                    lx = key.width / 2 + smallTranslateX;
                } else {
                    lx = key.width - padding.right * 1.5f + smallTranslateX;
                }
                float ly = padding.top + ((centerY - paint.getTextSize() - paint.descent()) / 2) + smallTranslateY;

                if (!TextUtils.isEmpty(key.hintText)) {
                    // A dotted circle in the hint raises it from 0.43 to 0.5 of keyTextSize.
                    if (key.hintText.toString().contains("\u25cc")) {
                        paint.setTextSize((keyTextSize * 0.5f));
                    }
                    canvas.drawText(this.capitalizeLabel(key.hintText).toString(), lx, ly, paint);
                } else {
                    canvas.drawText(this.capitalizeLabel("" + key.label.charAt(0)).toString(), lx, ly, paint);
                }

                // The left hint sits at smallTranslateX alone when gravity is centered, otherwise
                // 1.5 right paddings in from the left edge, on the same baseline as the main hint.
                if (!TextUtils.isEmpty(key.leftHintText) && hasSwitch) {
                    float lxLeft;
                    if (smallGravityX == 1) {
                        lxLeft = 0 + smallTranslateX;
                    } else {
                        lxLeft = padding.right * 1.5f + smallTranslateX;
                    }
                    paint.setTextSize((keyTextSize * 0.5f));
                    canvas.drawText(key.leftHintText, lxLeft, ly, paint);
                }
            }
        }
    }

    /**
     * Invalidates the entire keyboard and uses the full redraw path.
     */
    public void invalidateAllKeys() {
        // Growing dirtyRect to the whole view makes the next pass clip to everything, and
        // needsRedraw makes onDraw repaint instead of copying the cached bitmap.
        dirtyRect.union(0, 0, getWidth(), getHeight());
        needsRedraw = true;
        invalidate();
    }

    /**
     * With touch exploration on and a single pointer, hover enter, exit and move are rewritten in
     * place as down, up and move and fed to onTouchEvent. In every other case the hover is
     * consumed without any action.
     */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (accessibilityManager.isTouchExplorationEnabled()
                && event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    event.setAction(MotionEvent.ACTION_DOWN);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    event.setAction(MotionEvent.ACTION_UP);
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    event.setAction(MotionEvent.ACTION_MOVE);
                    break;
            }
            return onTouchEvent(event);
        }
        return true;
    }

    /**
     * Returns the location of this view in its window, cached until the size changes.
     *
     * @return (x, y) window location of this view
     */
    public int[] getWindowLocation() {
        // Callers get the cached array itself, so writing into it changes what later calls return
        // until onSizeChanged clears it.
        if (windowLocation == null) {
            windowLocation = new int[2];
            getLocationInWindow(windowLocation);
        }
        return windowLocation;
    }

    /**
     * Hook called by TouchHandler when a long-press message fires; this version ignores it and
     * returns false.
     */
    protected boolean onLongPressKey(KeyInfo2 popupKey, boolean windowOffset, @NonNull PointerTracker tracker) {
        return false;
    }

    /**
     * Picks the tracker of the pointer that caused this action through the action index, not
     * pointer 0.
     */
    protected PointerTracker getPointerTrackerFor(@NonNull final MotionEvent me) {
        final int index = MotionEventCompat.getActionIndex(me);
        final int id = me.getPointerId(index);
        return getPointerTracker(id);
    }

    /**
     * Creates a tracker on first use of an id and gives it the current keys and listener when they
     * exist; later changes reach it through the loops in setKeyboard and setActionListener.
     */
    protected PointerTracker getPointerTracker(final int id) {
        final KeyInfo2[] keys = this.keys;
        final KeyPressListener listener = actionListener;

        // Create the tracker for this pointer id if needed.

        if (pointerTrackers.get(id) == null) {
            final PointerTracker tracker = new PointerTracker(id, touchHandler, keyDetector, this,
                    sharedTouchState);
            if (keys != null) {
                tracker.setKeyboard(keys, hysteresisDistance);
            }
            if (listener != null) {
                tracker.setKeyListener(listener);
            }
            pointerTrackers.put(id, tracker);
        }
        return pointerTrackers.get(id);
    }

    /**
     * Returns false with no keyboard so the gesture is not consumed; otherwise every event is
     * consumed. Moves go to the tracker of every pointer, while down, up and cancel go only to the
     * tracker of the pointer at the action index.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (keyboard == null) return false;
        final int action = MotionEventCompat.getActionMasked(event);
        final int pointerCount = MotionEventCompat.getPointerCount(event);
        if (pointerCount > 1) {
            lastMultiTouchTime = SystemClock.elapsedRealtime();
        }
        // After cancelAllTrackers, a move or any multi-pointer event is dropped. A single up or a
        // single cancel clears the flag and is dropped. A single down clears it and is then
        // processed normally.
        if (cancelPending) {
            if (handleCancelPending(event)) return true;
            cancelPending = false;
            if (action != MotionEvent.ACTION_DOWN) return true;
        }
        final long eventTime = event.getEventTime();
        final int index = MotionEventCompat.getActionIndex(event);
        final int id = event.getPointerId(index);
        final int x = (int) event.getX(index);
        final int y = (int) event.getY(index);
        // While a key repeat is running, moves are ignored entirely, and any other action with
        // several pointers stops the repeat when its pointer is not on an active key.
        if (touchHandler.isRepeatScheduled()) {
            if (action == MotionEvent.ACTION_MOVE) {
                return true;
            }
            final PointerTracker tracker2 = getPointerTracker(id);

            if (pointerCount > 1 && !tracker2.isCurrentKeyActive()) {
                touchHandler.cancelRepeat();
            }
        }
        if (action == MotionEvent.ACTION_MOVE) {

            for (int i = 0; i < pointerCount; i++) {
                final PointerTracker tracker = getPointerTracker(event.getPointerId(i));
                tracker.handleMove((int) event.getX(i), (int) event.getY(i));
            }
        } else {
            dispatchTouchAction(action, eventTime, x, y, getPointerTracker(id));
        }
        return true;
    }

    /**
     * Returns true when the event should be dropped. Only a single-pointer down, up or cancel
     * clears the flag: the up still returns true so its release is not processed, while down and
     * cancel return false. A null event just reports the flag.
     */
    public boolean handleCancelPending(MotionEvent event) {
        // See if we need to cancel
        if (event != null && cancelPending) {
            // Must be a single pointer event
            final int action = MotionEventCompat.getActionMasked(event);
            if (MotionEventCompat.getPointerCount(event) == 1
                    && (action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
                cancelPending = false;
                if (action == MotionEvent.ACTION_UP)
                    return true;
            }
        } else {
            return cancelPending;
        }
        return cancelPending;
    }

    /**
     * Returns true if a multi-touch event was seen within the last 30 ms.
     */
    public boolean isRecentMultiTouch() {
        // For example, with multi-touch seen at 1000 ms, a check at 1025 ms returns true and a
        // check at 1030 ms returns false.
        return SystemClock.elapsedRealtime() - lastMultiTouchTime < MULTI_TOUCH_TIMEOUT;
    }

    /**
     * Drops pending repeat and long-press messages and the preview. It then sends a cancel at (0,
     * 0) with time 0 to every tracker, which also removes the tracker from the queue, and locks
     * its input. Finally it arms cancelPending so the rest of the current gesture is discarded.
     * Overrides must call this version.
     */
    @CallSuper
    public void cancelAllTrackers() {
        touchHandler.cancelAll();
        keyPreviewManager.dismiss();
        final int trackerCount = pointerTrackers.size();
        for (int i = 0; i < trackerCount; i++) {
            final PointerTracker tracker = pointerTrackers.valueAt(i);
            dispatchTouchAction(MotionEvent.ACTION_CANCEL, 0, 0, 0, tracker);
            tracker.lockInput();
        }
        cancelPending = true;

    }

    /**
     * Clears the preview and the pending messages before the view is temporarily detached.
     */
    @Override
    public void onStartTemporaryDetach() {
        keyPreviewManager.dismiss();
        touchHandler.cancelAll();
        super.onStartTemporaryDetach();
    }

    /**
     * Handles only the down, up and cancel variants; moves go through handleMove in onTouchEvent,
     * and any other action is ignored.
     */
    private void dispatchTouchAction(final int action, final long eventTime,
                                     final int x, final int y, final PointerTracker tracker) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onDownEvent(tracker, x, y, eventTime);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                onUpEvent(tracker, x, y, eventTime);
                break;
            case MotionEvent.ACTION_CANCEL:
                onCancelEvent(tracker, x, y, eventTime);
                break;

        }
    }

    /**
     * When tracker.isActiveAt reports true for the down point, every other queued pointer is
     * released at its last point and locked before this press starts. The tracker is then appended
     * to the queue.
     */
    protected void onDownEvent(PointerTracker tracker, int x, int y, long eventTime) {
        if (tracker.isActiveAt(x, y)) {
            pointerQueue.releaseAllExcept(tracker, eventTime);
        }
        tracker.handleDown(x, y, eventTime);
        pointerQueue.addPointer(tracker);
    }

    /**
     * If the releasing pointer is on an active key, all other pointers are released first.
     * Otherwise the tracker must still be queued: an up without a queued down is logged and
     * dropped, and when it is found, older queued pointers that are not on an active key are
     * released before it.
     */
    protected void onUpEvent(PointerTracker tracker, int x, int y, long eventTime) {
        if (tracker.isCurrentKeyActive()) {
            pointerQueue.releaseAllExcept(tracker, eventTime);
        } else {
            final int trackerIndex = pointerQueue.indexOfPointer(tracker);
            if (trackerIndex == -1) {
                // No matching down event was queued; ignore this event.
                Log.w("KeyboardView", "onUpEvent: corresponding down event not found for pointer %d" + tracker.keyboardId);
                return;
            }
            pointerQueue.releasePointersBefore(tracker, eventTime);
        }

        tracker.handleUp(x, y, eventTime);
        pointerQueue.removePointer(tracker);
    }

    /**
     * Cancels the tracker and removes it from the queue.
     */
    protected void onCancelEvent(PointerTracker tracker, int x, int y, long eventTime) {
        tracker.cancel();
        pointerQueue.removePointer(tracker);
    }

    /**
     * Reports the key under the starting point to the listener's onKeyUp, then calls onSwipe with
     * swipeCodes[2]. Needs an action listener to be set.
     */
    protected void onSwipeRight(MotionEvent me1, MotionEvent me2) {
        Log.d("Zubin", "swipeRight");
        actionListener.onKeyUp(findKeyForEvent(me1));
        onSwipe(me1, me2, swipeCodes[2]);
    }

    /**
     * Reports the starting key to the listener's onKeyDown and passes swipeCodes[0] to onSwipe.
     */
    protected void onSwipeLeft(MotionEvent me1, MotionEvent me2) {
        Log.d("Zubin", "swipeLeft");
        actionListener.onKeyDown(findKeyForEvent(me1));
        onSwipe(me1, me2, swipeCodes[0]);
    }

    /**
     * Resolves the key under the event's first-pointer coordinates, using the tracker of the
     * action pointer.
     */
    private KeyInfo2 findKeyForEvent(MotionEvent me) {
        PointerTracker tracker = getPointerTrackerFor(me);
        return tracker.getKey(tracker.getKeyIndex((int) me.getX(), (int) me.getY()));
    }

    /**
     * Compact layouts cancel the key under the start of the swipe, others the key under its end;
     * swipeCodes[3] then goes to onSwipe.
     */
    protected void onSwipeDown(MotionEvent me1, MotionEvent me2) {
        Log.d("Zubin", "swipeDown");
        if (isCompactLayout()) {
            actionListener.onKeyCancel(findKeyForEvent(me1));
        } else {
            actionListener.onKeyCancel(findKeyForEvent(me2));
        }
        onSwipe(me1, me2, swipeCodes[3]);
    }

    /**
     * Uses the same key choice as onSwipeDown, with swipeCodes[1].
     */
    protected void onSwipeUp(MotionEvent me1, MotionEvent me2) {
        Log.d("Zubin", "swipeUpKey");
        if (isCompactLayout()) {
            actionListener.onKeyCancel(findKeyForEvent(me1));
        } else {
            actionListener.onKeyCancel(findKeyForEvent(me2));
        }
        onSwipe(me1, me2, swipeCodes[1]);
    }

    /**
     * True for area types 1 and 2.
     */
    public boolean isCompactLayout() {
        return AreaState.getAreaType() == 1 || AreaState.getAreaType() == 2;
    }

    /**
     * Hook for subclasses; it receives one of the swipeCodes values and does nothing here.
     */
    public void onSwipe(MotionEvent me1, MotionEvent me2, int swipeDirection) {

    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Frees the cached bitmap and its canvas after stopping previews and pending messages; the
     * next onDraw allocates them again. Returns true in every case.
     */
    public boolean releaseResources() {
        keyPreviewManager.dismiss();
        touchHandler.cancelAll();
        offscreenBitmap = null;
        bitmapCanvas = null;
        return true;
    }

    /**
     * Releases the bitmap and the pending messages when the view leaves its window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    /**
     * Redraws every key after closing the popup, and does nothing when the popup is not showing.
     */
    private void dismissMiniKeyboard() {
        if (miniKeyboardPopup.isShowing()) {
            miniKeyboardPopup.dismiss();
            invalidateAllKeys();
        }
    }

    public void setKeyboardBackground(Drawable background) {
        this.keyboardBackground = background;
    }

    public Drawable getKeyboardBackground() {
        return keyboardBackground;
    }

    /**
     * Every state change redraws the key; codes -6, -13, -66 and -67, or a globally disabled
     * animator, stop there. Otherwise each key gets one animator that redraws it on every frame.
     * Event 0 marks the key sticky, and event 1 plays the animation only if it was sticky: a down
     * then an up animates once, while a second up without a down does nothing.
     */
    @Override
    public void onKeyState(KeyInfo2 key, int eventType) {
        if (key == null)
            return;
        invalidateKey(key);
        if (key.codes[0] == -6
                || key.codes[0] == -13
                || key.codes[0] == -66
                || key.codes[0] == -67
                || !KeyAnimationUtils.animatorActive) {
            return;
        }
        if (key.animator == null) {
            key.animator = KeyAnimationUtils.createPreviewAnimator("" + key.codes[0]);
            key.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidateKey(key);
                }
            });
        }
        if (eventType == 0) {
            key.sticky = true;
        } else if (eventType == 1 && key.sticky) {
            if (key.animator.isRunning()) {
                key.animator.end();
            }
            key.sticky = false;
            key.animator.start();
        }
    }

    /**
     * Emulates refreshing a key
     *
     * @param key key that was invalidated
     */
    public void invalidateKey(Keyboard.KeyInfo2 key) {
        // Records the key for single-key drawing, adds its rectangle in view coordinates to
        // dirtyRect, repaints the bitmap at once, then invalidates only that rectangle so onDraw
        // copies it. A key at left 10, top 20, 100 by 150 with 5 px padding gives (15, 25, 115,
        // 175).
        activeKey = key;
        dirtyRect.union(key.left + getPaddingLeft(), key.top + getPaddingTop(),
                key.left + key.width + getPaddingLeft(), key.top + key.height + getPaddingTop());
        drawKeysToBitmap();
        invalidate(key.left + getPaddingLeft(), key.top + getPaddingTop(),
                key.left + key.width + getPaddingLeft(), key.top + key.height + getPaddingTop());
    }

    /**
     * Shows a preview only when the app setting allows it, a tracker is given, primaryCode is not
     * -1, the tracker finds a key and previews are allowed. An empty label is shown as an empty
     * string.
     */
    @Override
    public void onKeyDown(int primaryCode, PointerTracker tracker) {
        if (KeyboardApp.instance.isShowPreview()) {
            Keyboard.KeyInfo2 key = tracker == null
                    ? null : tracker.getKey(primaryCode);
            if (primaryCode != -1 && key != null && isPreviewAllowed()) {
                CharSequence keyLabel = tracker.getKeyLabel(key);
                if (TextUtils.isEmpty(keyLabel)) {
                    keyLabel = "";
                } else {
                    // In area type 9, shifted keys on the keyboard named "latin" get special
                    // preview labels: code 105 shows U+0130, code 305 shows "I", and other labels
                    // are uppercased. Any exception leaves the label as the tracker returned it.
                    if (9 == AreaState.getAreaType()) {
                        try {
                            if (isShifted() && "latin".equals(getKeyboard().getName())) {
                                if (105 == key.codes[0]) {
                                    keyLabel = "\u0130";
                                } else if (305 == key.codes[0]) {
                                    keyLabel = "I";
                                } else {
                                    keyLabel = keyLabel.toString().toUpperCase();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                keyPreviewManager.showPreview(key, keyLabel);
            }
        }
    }

    /**
     * Hides the key's preview; unlike onKeyDown, this needs a non-null tracker.
     */
    @Override
    public void onKeyUp(int primaryCode, PointerTracker tracker) {
        Keyboard.KeyInfo2 key = tracker.getKey(primaryCode);
        if (primaryCode != -1 && key != null) {
            keyPreviewManager.hidePreview(key);
        }
    }

    /**
     * Shows a preview for any key without a tracker and schedules it to hide after 200 ms.
     */
    public void showKeyPreview(Keyboard.KeyInfo2 key, CharSequence label) {
        keyPreviewManager.showPreview(key, label);
        keyPreviewManager.hidePreviewDelayed(key, 200);
    }

    /**
     * Rebuilds all key backgrounds and colors from the skin. Each state drawable pairs the pressed
     * state with the down image and the empty state set with the up image, each spec also naming a
     * resource id. An optional background is used only when its down file exists in the skin.
     * Otherwise function-style keys share funcKeyBackground and punctuation keys share
     * keyBackground, as the same object.
     */
    @Override
    public void applySkin(Context context) {

        keyBackground = SkinManager.createStateDrawable(context,
                new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_key_down.png", R.drawable.sg_key_down),
                new SkinStateSpec(new int[]{}, "bkg_key_up.png", R.drawable.sg_key_up)
        );

        funcKeyBackground = SkinManager.createStateDrawable(context,
                new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_func_key_down.png", R.drawable.sg_func_key_down),
                new SkinStateSpec(new int[]{}, "bkg_func_key_up.png", R.drawable.sg_func_key_up)
        );
        enterKeyBackground = SkinManager.createStateDrawable(context,
                new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_enter_key_down.png", R.drawable.sg_enter_key_down),
                new SkinStateSpec(new int[]{}, "bkg_enter_key_up.png", R.drawable.sg_enter_key_up)
        );

        // Must come after funcKeyBackground is built, since the fallback shares that object.
        if (SkinManager.hasSkinFile(context, "bkg_abc_key_down.png")) {
            abcKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_abc_key_down.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_abc_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            abcKeyBackground = funcKeyBackground;
        }

        if (SkinManager.hasSkinFile(context, "bkg_shift_key_down.png")) {
            shiftKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_shift_key_down.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_shift_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            shiftKeyBackground = funcKeyBackground;
        }

        if (SkinManager.hasSkinFile(context, "bkg_delete_key_down.png")) {
            deleteKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_delete_key_down.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_delete_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            deleteKeyBackground = funcKeyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_symbol_key_down.png")) {
            symbolKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_symbol_key_down.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_symbol_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            symbolKeyBackground = funcKeyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_number_key_down.png")) {
            numberKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_number_key_down.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_number_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            numberKeyBackground = funcKeyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_emoji_key_down.png")) {
            emojiKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_emoji_key_down.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_emoji_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            emojiKeyBackground = funcKeyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_plus_key_down_t9.png")) {
            plusKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_plus_key_down_t9.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_plus_key_up_t9.png", R.drawable.sg_func_key_up)
            );
        } else {
            plusKeyBackground = funcKeyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_minus_key_down_t9.png")) {
            minusKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_minus_key_down_t9.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_minus_key_up_t9.png", R.drawable.sg_func_key_up)
            );
        } else {
            minusKeyBackground = funcKeyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_asterisk_key_down_t9.png")) {
            asteriskKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_asterisk_key_down_t9.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_asterisk_key_up_t9.png", R.drawable.sg_func_key_up)
            );
        } else {
            asteriskKeyBackground = funcKeyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_slash_key_down_t9.png")) {
            slashKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_slash_key_down_t9.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_slash_key_up_t9.png", R.drawable.sg_func_key_up)
            );
        } else {
            slashKeyBackground = funcKeyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_hashtag_key_down_t9.png")) {
            hashtagKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_hashtag_key_down_t9.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_hashtag_key_up_t9.png", R.drawable.sg_func_key_up)
            );
        } else {
            hashtagKeyBackground = funcKeyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_number_dot_key_down.png")) {
            numberDotKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_number_dot_key_down.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_number_dot_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            numberDotKeyBackground = funcKeyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_numberspace_key_down_t9.png")) {
            numberSpaceKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_numberspace_key_down_t9.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_numberspace_key_up_t9.png", R.drawable.sg_func_key_up)
            );
        } else {
            numberSpaceKeyBackground = funcKeyBackground;
        }
        // From here on the fallback is keyBackground, so these keys look like ordinary keys when
        // the skin lacks their images.
        if (SkinManager.hasSkinFile(context, "bkg_blank_key_down.png")) {
            blankKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_blank_key_down.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_blank_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            blankKeyBackground = keyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_dot_key_down.png")) {
            dotKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_dot_key_down.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_dot_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            dotKeyBackground = keyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_peroid_key_down.png")) {
            periodKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_peroid_key_down.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_peroid_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            periodKeyBackground = keyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_op_dot_key_down.png")) {
            opDotKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_op_dot_key_down.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_op_dot_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            opDotKeyBackground = keyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_omitted_key_down.png")) {
            omittedKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_omitted_key_down.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_omitted_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            omittedKeyBackground = keyBackground;
        }
        if (SkinManager.hasSkinFile(context, "bkg_op_question_key_down.png")) {
            opQuestionKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinStateSpec(new int[]{android.R.attr.state_pressed}, "bkg_op_question_key_down.png", R.drawable.sg_func_key_down),
                    new SkinStateSpec(new int[]{}, "bkg_op_question_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            opQuestionKeyBackground = keyBackground;
        }

        // Function-key view colors default to the skin's function text color and punctuation
        // colors to the key text color, so a skin that sets only those two still colors every key.
        int abcKeyColor = SkinManager.getSkinColor("color_key_text", 0xFF54606F);
        int smallColor = SkinManager.getSkinColor("color_key_small_text", 0xFF90969D);
        int funcKeyColor = SkinManager.getSkinColor("color_func_key_text", 0xffffffff);
        setKeyTextColor(abcKeyColor);
        setSmallTextColor(smallColor);
        setFuncKeyTextColor(funcKeyColor);
        setPreviewTextColor(SkinManager.getSkinColor("color_preview_text", 0xFF5896F4));
        setSymbolKeyColor(SkinManager.getSkinColor("color_symbol_view", funcKeyColor));
        setNumberViewColor(SkinManager.getSkinColor("color_number_view", funcKeyColor));
        setAbcViewColor(SkinManager.getSkinColor("color_abc_view", funcKeyColor));
        setPlusViewColor(SkinManager.getSkinColor("color_plus_view", funcKeyColor));
        setMinusViewColor(SkinManager.getSkinColor("color_minus_view", funcKeyColor));
        setSlashViewColor(SkinManager.getSkinColor("color_slash_view", funcKeyColor));
        setAsteriskViewColor(SkinManager.getSkinColor("color_asterisk_view", funcKeyColor));
        setHashtagViewColor(SkinManager.getSkinColor("color_hashtag_view", funcKeyColor));
        setNumberDotViewColor(SkinManager.getSkinColor("color_number_dot_view", funcKeyColor));
        setDotViewColor(SkinManager.getSkinColor("color_dot_view", abcKeyColor));
        setPeriodViewColor(SkinManager.getSkinColor("color_period_view", abcKeyColor));
        setOmittedViewColor(SkinManager.getSkinColor("color_omitted_view", abcKeyColor));
        setDotOpViewColor(SkinManager.getSkinColor("color_dot_op_view", abcKeyColor));
        setOpQuestionViewColor(SkinManager.getSkinColor("color_op_question_view", abcKeyColor));
        // Translate values come in dp and are converted to pixels; with no translate data, every
        // offset and the small gravity reset to 0.
        TranslateBean bean = SkinManager.getTranslates();
        if (bean != null) {
            setSmallTranslateX((int) DensityUtil.dpToPx(getContext(), bean.getSmallTranslateX()));
            setSmallTranslateY((int) DensityUtil.dpToPx(getContext(), bean.getSmallTranslateY()));
            setKeyTranslateX((int) DensityUtil.dpToPx(getContext(), bean.getKeyTranslateX()));
            setKeyTranslateY((int) DensityUtil.dpToPx(getContext(), bean.getKeyTranslateY()));
            setSmallGravityX(bean.getSmallGravityX());
        } else {
            setSmallTranslateX(0);
            setSmallTranslateY(0);
            setKeyTranslateX(0);
            setKeyTranslateY(0);
            setSmallGravityX(0);
        }
        // Only invalidate() is called, which leaves needsRedraw and dirtyRect as they are. onDraw
        // repaints the cached bitmap with these values only if it is missing or already marked
        // dirty, as on the first draw after construction.
        invalidate();

    }

    /**
     * updates the function key text color
     */
    private void setFuncKeyTextColor(int color) {
        // Stored only; nothing is redrawn until a later invalidateAllKeys or invalidateKey
        // repaints the bitmap.
        this.funcKeyTextColor = color;
    }

    /**
     * updates the symbol key color
     */
    private void setSymbolKeyColor(int color) {
        this.symbolKeyColor = color;
    }

    /**
     * updates the number view color
     */
    public void setNumberViewColor(int color) {
        this.numberViewColor = color;
    }

    /**
     * updates the abc view color
     */
    public void setAbcViewColor(int color) {
        this.abcViewColor = color;
    }

    /**
     * updates the plus view color
     */
    public void setPlusViewColor(int color) {
        this.plusViewColor = color;
    }

    /**
     * update the minus view color
     */
    public void setMinusViewColor(int color) {
        this.minusViewColor = color;
    }

    /**
     * update the asterisk view color
     */
    public void setAsteriskViewColor(int color) {
        this.asteriskViewColor = color;
    }

    /**
     * updates the hashtag view color
     */
    public void setHashtagViewColor(int color) {
        this.hashtagViewColor = color;
    }

    /**
     * updates the slash view color
     */
    public void setSlashViewColor(int color) {
        this.slashViewColor = color;
    }

    /**
     * updates the number dot view color
     */
    public void setNumberDotViewColor(int color) {
        this.numberDotViewColor = color;
    }

    public void setPreviewTextColor(int color) {
        this.previewTextColor = color;
    }

    /**
     * updates the dot view color
     */
    public void setDotViewColor(int color) {
        this.dotViewColor = color;
    }

    /**
     * updates the period view color
     */
    public void setPeriodViewColor(int color) {
        this.periodViewColor = color;
    }

    /**
     * updates the omitted view color
     */
    public void setOmittedViewColor(int color) {
        this.omittedViewColor = color;
    }

    /**
     * updates the dot op view color
     */
    public void setDotOpViewColor(int color) {
        this.dotOpViewColor = color;
    }

    /**
     * updates the op question view color
     */
    public void setOpQuestionViewColor(int color) {
        this.opQuestionViewColor = color;
    }

    /**
     * updates the key text color
     */
    public void setKeyTextColor(int color) {
        // Like the other color setters, this takes effect on the next bitmap repaint.
        this.keyTextColor = color;
    }

    public void setSmallTextColor(int color) {
        this.smallTextColor = color;
    }

    /**
     * updates the small key view small translate x
     */
    public void setSmallTranslateX(int x) {
        // Expects pixels; applySkin converts from dp before calling it.
        this.smallTranslateX = x;
    }

    /**
     * updates the small key view small translate y
     */
    public void setSmallTranslateY(int y) {
        this.smallTranslateY = y;
    }

    /**
     * updates the key view key translate x
     */
    public void setKeyTranslateX(int x) {
        this.keyTranslateX = x;
    }

    /**
     * updates the key view key translate y
     */
    public void setKeyTranslateY(int y) {
        this.keyTranslateY = y;
    }

    /**
     * updates the small text gravity
     */
    public void setSmallGravityX(int gravityX) {
        // A value of 1 centers small hints in drawLabels, and any other value right-aligns them.
        this.smallGravityX = gravityX;
    }

    public int getPreviewTextColor() {
        return previewTextColor;
    }

    /**
     * updates the function key background
     */
    public void setFuncKeyBackground(Drawable funcKeyBackground) {
        // Replaces only this field; backgrounds that applySkin pointed at the old drawable keep
        // using it.
        this.funcKeyBackground = funcKeyBackground;
    }

    /**
     * updates the shift key background
     */
    public void setShiftKeyBackground(Drawable shiftKeyBackground) {
        this.shiftKeyBackground = shiftKeyBackground;
    }


    /**
     * returns the shift key background
     */
    public Drawable getShiftKeyBackground() {
        return this.shiftKeyBackground;
    }

    /**
     * updates the delete key background
     */
    public void setDeleteKeyBackground(Drawable deleteKeyBackground) {
        this.deleteKeyBackground = deleteKeyBackground;
    }

    /**
     * updates the key background
     */
    public void setKeyBackground(Drawable keyBackground) {
        // keyPadding was taken from the constructor's background and is not updated here.
        this.keyBackground = keyBackground;
    }

    /**
     * updates the blank key background
     */
    public void setBlankKeyBackground(Drawable blankKeyBackground) {
        this.blankKeyBackground = blankKeyBackground;
    }

    /**
     * updates the dot key background
     */
    public void setDotKeyBackground(Drawable dotKeyBackground) {
        this.dotKeyBackground = dotKeyBackground;
    }

    /**
     * updates the period key background
     */
    public void setPeriodKeyBackground(Drawable periodKeyBackground) {
        this.periodKeyBackground = periodKeyBackground;
    }

    /**
     * update all the text color the same color
     */
    public void setAllTextColors(int color) {
        // Covers the function-key and punctuation colors but leaves keyTextColor, smallTextColor
        // and previewTextColor unchanged.
        this.plusViewColor = color;
        this.minusViewColor = color;
        this.asteriskViewColor = color;
        this.hashtagViewColor = color;
        this.slashViewColor = color;
        this.numberDotViewColor = color;
        this.dotViewColor = color;
        this.periodViewColor = color;
        this.omittedViewColor = color;
        this.dotOpViewColor = color;
        this.opQuestionViewColor = color;
        this.funcKeyTextColor = color;
        this.abcViewColor = color;
        this.symbolKeyColor = color;
        this.numberViewColor = color;
    }

    /**
     * check if the function key background is set
     */
    public boolean hasCustomBackground() {
        // True whenever funcKeyBackground holds a drawable, however it was set.
        return (this.funcKeyBackground != null);
    }

    /**
     * reset the touch handler
     */
    public void resetTouchHandler() {
        // Drops queued messages first, then blocks new repeats until one is scheduled with
        // suppress=true.
        if (touchHandler != null) {
            touchHandler.cancelAll();
            touchHandler.suppressRepeat();
        }
    }

    /**
     * select the background for the key
     *
     * @param code key code
     * @return Drawable
     */
    private Drawable selectKeyBackground(int code) {
        Drawable keyBackground;
        // Codes -1 and -5 take the shift and delete backgrounds, -10 and -6 depend on the layout
        // test, -55 takes emoji and 10 takes enter; every other modifier falls back to
        // funcKeyBackground.
        if (code == -1) {
            keyBackground = shiftKeyBackground;
        } else if (code == -5) {
            keyBackground = deleteKeyBackground;
        } else if (code == -10) {
            if (isLetterLayout()) {
                keyBackground = symbolKeyBackground;
            } else {
                keyBackground = numberKeyBackground;
            }
        } else if (code == -6) {
            if (isNumericLayout()) {
                keyBackground = abcKeyBackground;
            } else {
                keyBackground = numberKeyBackground;
            }
        } else if (code == -55) {
            keyBackground = emojiKeyBackground;
        } else if (code == 10) {
            keyBackground = enterKeyBackground;
        } else {
            keyBackground = funcKeyBackground;
        }
        return keyBackground;
    }

    private boolean isLetterLayout() {
        // Ids 0, 1, 4, 5, 6, 7 and 10 count as letter layouts.
        return (keyboard.getKeyboardId() == 1
                || keyboard.getKeyboardId() == 10
                || keyboard.getKeyboardId() == 0
                || keyboard.getKeyboardId() == 4
                || keyboard.getKeyboardId() == 5
                || keyboard.getKeyboardId() == 6
                || keyboard.getKeyboardId() == 7);
    }

    boolean isNumericLayout() {
        // True for every id except 1, 4, 5, 6, 7 and 10. So id 0 passes both this test and
        // isLetterLayout, while id 2 passes only this one. Needs a keyboard to be set.
        return (keyboard.getKeyboardId() != 1
                && keyboard.getKeyboardId() != 5
                && keyboard.getKeyboardId() != 4
                && keyboard.getKeyboardId() != 10
                && keyboard.getKeyboardId() != 6
                && keyboard.getKeyboardId() != 7);
    }

    /**
     * select the background for the key
     *
     * @param code key code
     * @return Drawable
     */
    private Drawable selectSpecialKeyBackground(int code) {
        Drawable keyBackground;
        // Codes -8 and ',' share one background and -9 and '.' share another; unmatched codes use
        // keyBackground.
        if (code == -7) {
            keyBackground = blankKeyBackground;
        } else if (code == -8
                || code == ',') {
            keyBackground = dotKeyBackground;
        } else if (code == -9
                || code == '.') {
            keyBackground = periodKeyBackground;
        } else if (code == 0x2026) {
            keyBackground = omittedKeyBackground;
        } else if (code == 0x60C) {
            keyBackground = opDotKeyBackground;
        } else if (code == 0x626) {
            keyBackground = opQuestionKeyBackground;
        } else {
            keyBackground = this.keyBackground;
        }
        return keyBackground;
    }

    private Drawable overrideKeyBackground(KeyInfo2 key, Drawable keyBackground) {
        // Applies only on keyboard id 0, to modifier and ordinary keys alike. There '.' takes
        // numberDotKeyBackground instead of periodKeyBackground, and code -7 takes
        // numberSpaceKeyBackground instead of blankKeyBackground. When the skin lacks these
        // images, applySkin has set them to funcKeyBackground.
        if (keyboard.getKeyboardId() == 0) {
            if (key.codes[0] == '+') {
                keyBackground = plusKeyBackground;
            } else if (key.codes[0] == '-') {
                keyBackground = minusKeyBackground;
            } else if (key.codes[0] == '*') {
                keyBackground = asteriskKeyBackground;
            } else if (key.codes[0] == '/') {
                keyBackground = slashKeyBackground;
            } else if (key.codes[0] == '#') {
                keyBackground = hashtagKeyBackground;
            } else if (key.codes[0] == '.') {
                keyBackground = numberDotKeyBackground;
            } else if (key.codes[0] == -7) {
                keyBackground = numberSpaceKeyBackground;
            }
        }
        return keyBackground;
    }

    public void setAllKeyBackgrounds(Drawable drawable) {
        // Sets every variant, funcKeyBackground included, to one drawable but leaves keyBackground
        // as it is.
        this.abcKeyBackground = drawable;
        this.shiftKeyBackground = drawable;
        this.deleteKeyBackground = drawable;
        this.symbolKeyBackground = drawable;
        this.numberKeyBackground = drawable;
        this.emojiKeyBackground = drawable;
        this.funcKeyBackground = drawable;
        this.enterKeyBackground = drawable;
        this.blankKeyBackground = drawable;
        this.plusKeyBackground = drawable;
        this.minusKeyBackground = drawable;
        this.asteriskKeyBackground = drawable;
        this.slashKeyBackground = drawable;
        this.hashtagKeyBackground = drawable;
        this.numberSpaceKeyBackground = drawable;
        this.dotKeyBackground = drawable;
        this.numberDotKeyBackground = drawable;
        this.periodKeyBackground = drawable;
        this.omittedKeyBackground = drawable;
        this.opDotKeyBackground = drawable;
        this.opQuestionKeyBackground = drawable;
    }

    /**
     * Trackers ordered by when their pointers went down, oldest first.
     */
    static class PointerQueue {
        private LinkedList<PointerTracker> pointers = new LinkedList<PointerTracker>();

        public void addPointer(PointerTracker tracker) {
            pointers.add(tracker);
        }

        public int indexOfPointer(PointerTracker tracker) {
            PointerTracker tracker2;
            // Searches from the end and compares by identity, returning the tracker's last
            // position, or -1.
            for (int i = pointers.size() - 1; i >= 0; i--) {
                tracker2 = pointers.get(i);
                if (tracker2 == tracker) {
                    return i;
                }
            }
            return -1;

        }

        public void releasePointersBefore(PointerTracker tracker, long eventTime) {
            // Iterates over a snapshot so trackers can be removed from the list inside the loop.
            // Walking from the oldest, it stops at the given tracker, skips pointers on an active
            // key, and releases and locks the rest. With [A, B, C], C given and B active, A is
            // released and the queue becomes [B, C].
            final PointerTracker[] pointersArray = pointers.toArray(new PointerTracker[pointers.size()]);
            for (PointerTracker tracker2 : pointersArray) {
                if (tracker2 == tracker) {
                    break;
                }
                if (tracker2.isCurrentKeyActive()) continue;
                tracker2.handleUp(tracker2.getPointX(), tracker2.getPointY(), eventTime);
                tracker2.lockInput();
                pointers.remove(tracker2);
            }
        }

        /**
         * Releases all pointers on the queue immediately.
         */
        public void releaseAllPointers(long eventTime) {
            // Passing null keeps no tracker, so the queue ends empty.
            releaseAllExcept(null, eventTime);
        }

        public void cancelAllPointers() {
            // Calls cancel instead of handleUp on each tracker, then empties the queue.
            for (PointerTracker tracker : pointers) {
                tracker.cancel();
            }
            pointers.clear();
        }

        public void releaseAllExcept(@Nullable PointerTracker tracker, long eventTime) {
            // Releases every other tracker at its last point and locks it, then clears the queue
            // after the loop so the list is not changed while it is iterated. The queue ends
            // holding only the kept tracker: [A, B, C] except B ends as [B]. The kept tracker is
            // added even if it was not queued before.
            for (PointerTracker tracker2 : pointers) {
                if (tracker2 != tracker) {
                    tracker2.handleUp(tracker2.getPointX(), tracker2.getPointY(), eventTime);
                    tracker2.lockInput();
                }
            }
            pointers.clear();
            if (tracker != null) {
                pointers.add(tracker);
            }

        }

        public void removePointer(PointerTracker tracker) {
            pointers.remove(tracker);
        }

    }

    /**
     * Handles key repeat and long-press messages for the pointer trackers.
     */
    protected static class TouchHandler extends Handler {
        /**
         * Message codes. Only these two are handled; anything else goes to Handler's default
         * handling.
         */
        private static final int MSG_REPEAT = 3;
        private static final int MSG_LONG_PRESS = 4;

        /**
         * A weak reference, so queued messages do not keep the view reachable; messages that
         * arrive after it is collected are dropped.
         */
        private final WeakReference<KeyboardView> viewRef;
        /**
         * Set by suppressRepeat; it blocks scheduling until a call passes suppress=true.
         */
        private boolean repeatSuppressed;
        /**
         * Backs isRepeatScheduled: true once a repeat is posted, false after cancelRepeat or a
         * refused schedule.
         */
        private boolean repeatScheduled;

        public TouchHandler(KeyboardView view) {
            viewRef = new WeakReference<KeyboardView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            final KeyboardView view = viewRef.get();
            if (view == null) {
                return;
            }
            final PointerTracker tracker = (PointerTracker) msg.obj;
            switch (msg.what) {
                // Fires the key and posts the next repeat after longPressDelay (50 ms). Repeating
                // continues until cancelRepeat removes the message or suppression refuses the next
                // post.
                case MSG_REPEAT:
                    tracker.triggerKey(msg.arg1);
                    scheduleRepeatDelayed(view.longPressDelay, msg.arg1, tracker);
                    break;
                case MSG_LONG_PRESS:
                    // The code in arg1 is looked up again; if the tracker no longer has a key for
                    // it, the long press is dropped.
                    final KeyInfo2 keyInfo = tracker.getKey(msg.arg1);
                    if (keyInfo != null) {
                        view.onLongPressKey(keyInfo, false, tracker);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        /**
         * suppress=true lifts any suppression before posting; otherwise a suppressed handler
         * records nothing as scheduled and posts nothing.
         */
        public void scheduleRepeat(final long delay, final int arg1, final PointerTracker tracker, final boolean suppress) {
            if (suppress) {
                repeatSuppressed = false;
            }
            if (repeatSuppressed) {
                repeatScheduled = false;
                return;
            }
            repeatScheduled = true;
            sendMessageDelayed(obtainMessage(MSG_REPEAT, arg1, 0, tracker), delay);
        }

        public void scheduleRepeatDelayed(final long delay, final int code, final PointerTracker tracker) {
            // Passes suppress=false, so an active suppression ends the repeat chain.
            scheduleRepeat(delay, code, tracker, false);
        }

        public void cancelRepeat() {
            // Clears the flag and every queued repeat, for all trackers, since they share this
            // handler.
            repeatScheduled = false;
            removeMessages(MSG_REPEAT);
        }

        public boolean isRepeatScheduled() {
            return repeatScheduled;
        }


        public void scheduleLongPress(final long delay, final int code, final PointerTracker tracker) {
            // Removes any pending long press first, so only one can be queued at a time across all
            // pointers.
            removeMessages(MSG_LONG_PRESS);
            sendMessageDelayed(obtainMessage(MSG_LONG_PRESS, code, 0, tracker), delay);
        }

        public void cancelLongPress() {
            removeMessages(MSG_LONG_PRESS);
        }

        public void cancelAll() {
            cancelRepeat();
            cancelLongPress();
        }

        /**
         * Blocks key repeat until a repeat is next scheduled with <code>suppress=true</code>.
         */
        public void suppressRepeat() {
            // Does not remove messages that are already queued; resetTouchHandler calls cancelAll
            // before this to drop them.
            repeatSuppressed = true;
        }
    }

}
