/*
 * Builds an expression-making canvas as a FrameLayout that stacks a base face image, nine
 * draggable image stickers, a text sticker and a hidden EditText. initViews creates every child
 * once, in a fixed z-order. loadSticker maps an external slot number to an image view through
 * findStickerView, then places the loaded image using a PositionCache point scaled by screen
 * density. Typed text goes from the EditText through a TextWatcher into the text sticker.
 * getContentBounds unions the on-screen bounds of the stickers that have content, and DragListener
 * moves each image sticker by touch, kept inside this view.
 */
package com.lorrelix.expressmaker.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.expressmaker.ExpressListener;
import com.lorrelix.expressmaker.ExpressManager;
import com.lorrelix.expressmaker.R;
import com.lorrelix.expressmaker.util.PositionCache;

import java.io.File;

public class ExpressMakerView extends FrameLayout {

    /**
     * Every child that getContentBounds measures, in z-order: the center image, the nine stickers,
     * then the text sticker.
     */
    private View[] stickerViews;
    private ImageView centerImage;
    private ImageView stickerImage1;
    private ImageView stickerImage2;
    private ImageView stickerImage3;
    private ImageView stickerImage4;
    private ImageView stickerImage5;
    private ImageView stickerImage6;
    private ImageView stickerImage7;
    private ImageView stickerImage8;
    private ImageView stickerImage9;
    private EditText textInput;
    /**
     * One LayoutParams object shared by all nine sticker views, so the margins set in the posted
     * runnable apply to every sticker at once.
     */
    private FrameLayout.LayoutParams itemLayoutParams;
    private String hintText = "";
    private TextStickerView textSticker;
    private String defaultText = "";

    public ExpressMakerView(@NonNull Context context) {
        this(context, null);
    }

    public ExpressMakerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressMakerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor chains to this one, so initViews runs exactly once per instance.
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        centerImage = new ImageView(getContext());
        FrameLayout.LayoutParams centerParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        centerParams.gravity = Gravity.CENTER;
        centerImage.setLayoutParams(centerParams);
        centerImage.setImageBitmap(ExpressManager.faceEmoji);
        itemLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout
                .LayoutParams.WRAP_CONTENT);
        // Posted so it runs after layout, when getX/getY report the centered position; stickers
        // are then laid out from the face image's top-left corner.
        centerImage.post(new Runnable() {
            @Override
            public void run() {
                itemLayoutParams.leftMargin = (int) centerImage.getX();
                itemLayoutParams.topMargin = (int) centerImage.getY();
            }
        });
        // Indices set drawing order: face at 0, stickers 1 to 9 above it, text sticker at 10, and
        // the EditText added last on top.
        addView(centerImage, 0);
        stickerImage1 = createStickerView();
        addView(stickerImage1, 1);
        stickerImage2 = createStickerView();
        addView(stickerImage2, 2);
        stickerImage3 = createStickerView();
        addView(stickerImage3, 3);
        stickerImage4 = createStickerView();
        addView(stickerImage4, 4);
        stickerImage5 = createStickerView();
        addView(stickerImage5, 5);
        stickerImage6 = createStickerView();
        addView(stickerImage6, 6);
        stickerImage7 = createStickerView();
        addView(stickerImage7, 7);
        stickerImage8 = createStickerView();
        addView(stickerImage8, 8);
        stickerImage9 = createStickerView();
        addView(stickerImage9, 9);

        textSticker = new TextStickerView(getContext());

        textInput = new EditText(getContext());
        textInput.setFocusable(true);
        textInput.setFocusableInTouchMode(true);
        // Hidden off-screen input that feeds typed text into the text sticker
        FrameLayout.LayoutParams textInputParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textInputParams.topMargin = -5000;
        textInput.setLayoutParams(textInputParams);
        // With no background drawable the EditText draws no underline, leaving only the text
        // sticker visible.
        textInput.setBackground(null);
        textSticker.setEditText(textInput);
        textSticker.setBorderColor(Color.TRANSPARENT);
        textSticker.setOnTextSubmitListener(new TextStickerView.OnTextSubmitListener() {
            @Override
            public void onSubmit(String text) {
                textInput.requestFocus();
                // The cast requires this view to live in an Activity context; any other context
                // throws ClassCastException here.
                InputMethodManager imm = (InputMethodManager) ((Activity) getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit replaces the sticker's whole text with the EditText's full current
                // content.
                textSticker.setText(editable.toString());
            }
        });
        hintText = getContext().getString(R.string.click_add_text);
        // The localized hint is shown as the sticker's text until the first edit replaces it.
        textSticker.setText(hintText);

        addView(textSticker, 10);
        addView(textInput);

        stickerViews = new View[]{centerImage, stickerImage1, stickerImage2, stickerImage3, stickerImage4,
                stickerImage5, stickerImage6, stickerImage7, stickerImage8, stickerImage9,
                textSticker
        };
    }

    @NonNull
    private ImageView createStickerView() {
        final ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(itemLayoutParams);
        imageView.setClickable(true);
        // Each sticker gets its own detector and DragListener, so cached drag offsets are never
        // shared between stickers.
        final GestureDetector detector = new GestureDetector(getContext(), new DragListener(imageView));
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // When the detector returns false, the clickable view still consumes ACTION_DOWN,
                // so later move events arrive and onScroll can fire.
                return detector.onTouchEvent(event);
            }
        });
        return imageView;
    }

    /**
     * Catches every exception, so an unmapped position (null view) or a failed load is only
     * printed and leaves the view unchanged.
     */
    public void loadSticker(int position, final String path) {
        try {
            final ImageView sticker = findStickerView(position);
            // A path containing "delete.png" clears the slot instead of loading an image.
            if (path.contains("delete.png")) {
                sticker.setImageBitmap(null);
            } else {
                // Loading is delegated to the external callback; positioning waits for onReady
                // because it needs the drawable's intrinsic size.
                ExpressManager.callback.loadImageWithOptions(getContext(), path, sticker, new ExpressListener() {
                    @Override
                    public void onFileReady(String path) {
                    }

                    @Override
                    public void onReady() {
                        try {
                            Point point = PositionCache.getPosition(new File(path).getName());
                            if (point != null) {
                                // Stored coordinates are in 480 dpi (xxhdpi) pixels; on a 320 dpi
                                // screen scale is 0.667, so x = 300 becomes a translation of 200
                                // px.
                                float scale = getContext().getApplicationContext()
                                        .getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_XXHIGH;
                                int imageWidth = sticker.getDrawable().getIntrinsicWidth();
                                int imageHeight = sticker.getDrawable().getIntrinsicHeight();
                                // A coordinate of 500 means "center on the base image"
                                int targetX = point.x == 500 ? (centerImage.getWidth() - imageWidth) / 2 : (int) (point.x * scale);
                                // Example of the centered case: a face 600 px high and a sticker
                                // 200 px high give (600 - 200) / 2 = 200.
                                int targetY = point.y == 500 ? (centerImage.getHeight() - imageHeight) / 2 : (int) (point.y * scale);
                                sticker.setTranslationY(targetY);
                                sticker.setTranslationX(targetX);
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Slot numbers map to stickers in a non-sequential order; 1 and anything outside 0 to 10
     * return null.
     */
    private ImageView findStickerView(int position) {
        ImageView sticker = null;
        switch (position) {
            case 0:
                sticker = centerImage;
                break;
            case 2:
                sticker = stickerImage1;
                break;
            case 3:
                sticker = stickerImage4;
                break;
            case 4:
                sticker = stickerImage5;
                break;
            case 5:
                sticker = stickerImage3;
                break;
            case 6:
                sticker = stickerImage6;
                break;
            case 7:
                sticker = stickerImage2;
                break;
            case 8:
                sticker = stickerImage7;
                break;
            case 9:
                sticker = stickerImage9;
                break;
            case 10:
                sticker = stickerImage8;
                break;
        }
        return sticker;
    }

    public void resetTextSticker() {
        textSticker.setShowBorder(false);
    }

    /**
     * Restores the default face and empties the nine stickers; the text sticker's text and
     * visibility are left as they are.
     */
    public void clearStickers() {
        centerImage.setImageBitmap(ExpressManager.faceEmoji);
        stickerImage1.setImageBitmap(null);
        stickerImage2.setImageBitmap(null);
        stickerImage3.setImageBitmap(null);
        stickerImage4.setImageBitmap(null);
        stickerImage5.setImageBitmap(null);
        stickerImage6.setImageBitmap(null);
        stickerImage7.setImageBitmap(null);
        stickerImage8.setImageBitmap(null);
        stickerImage9.setImageBitmap(null);
    }

    /**
     * Left and top start at 3000 and right and bottom at 0, so with nothing counted the result is
     * (3000, 3000, 0, 0).
     */
    public Rect getContentBounds() {
        Rect rect = new Rect();
        rect.left = 3000;
        rect.top = 3000;
        for (View sticker : stickerViews) {
            // An empty WRAP_CONTENT image view has zero width and is skipped; getX/getY already
            // include translation, so right and bottom add it to the layout edges.
            if (sticker.getWidth() > 0 && sticker instanceof ImageView) {
                rect.left = rect.left <= sticker.getX() ? rect.left : (int) sticker.getX();
                rect.top = rect.top <= sticker.getY() ? rect.top : (int) sticker.getY();
                rect.right = rect.right >= sticker.getRight() + sticker.getTranslationX() ? rect.right : (int) (sticker.getRight() + sticker.getTranslationX());
                rect.bottom = rect.bottom >= sticker.getBottom() + sticker.getTranslationY() ? rect.bottom : (int) (sticker.getBottom() + sticker.getTranslationY());
            } else if (sticker instanceof TextStickerView) {
                // A hidden text sticker is left out of the bounds entirely.
                if (sticker.getVisibility() != View.VISIBLE) {
                    continue;
                }
                // Rotated bounds are used so that a turned text box is fully contained in the
                // union.
                Rect stickerBound = ((TextStickerView) sticker).getRotatedBounds();
                rect.left = Math.min(rect.left, stickerBound.left);
                rect.top = Math.min(rect.top, stickerBound.top);
                rect.right = Math.max(rect.right, stickerBound.right);
                rect.bottom = Math.max(rect.bottom, stickerBound.bottom);
            }
        }
        return rect;
    }

    public void setTextStyle(int color) {
        textSticker.setTextColor(color);
    }

    public void setTextVisibility(int visibility) {
        textSticker.setVisibility(visibility);
    }

    public int getTextVisibility() {
        return textSticker.getVisibility();
    }

    public String getText() {
        return textSticker.getText();
    }

    /**
     * Turns scroll gestures into translation so the grabbed point stays under the finger.
     */
    class DragListener extends GestureDetector.SimpleOnGestureListener {
        private View targetView;
        /**
         * Offsets hold the view's untranslated screen position; they are computed on the first
         * scroll and reused while they stay nonzero.
         */
        float offsetX = 0f;
        float offsetY = 0f;

        public DragListener(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float tx = e1.getX();
            float ty = e1.getY();
            if (offsetX == 0f && offsetY == 0f) {
                // Example: view untranslated at screen x 100, touched at local x 20 (raw 120),
                // translation 0 gives offset 120 - 20 - 0 = 100.
                offsetX = e1.getRawX() - tx - targetView.getTranslationX();
                offsetY = e1.getRawY() - ty - targetView.getTranslationY();
            }
            float rawX = e2.getRawX() - offsetX;
            float rawY = e2.getRawY() - offsetY;
            // Continuing the example: finger at raw 170 gives 170 - 100 - 20 = 50, so the view
            // moves 50 px and the touch point follows the finger.
            float targetX = rawX - tx;
            float targetY = rawY - ty;
            // The translation is applied only if the whole view stays inside this layout; an
            // out-of-range move leaves that axis at its last value rather than snapping to the
            // edge.
            if (targetX >= 0 - targetView.getLeft()
                    && targetX <= ExpressMakerView.this.getWidth() - targetView.getWidth() - targetView.getLeft()) {
                targetView.setTranslationX(targetX);
            }
            if (targetY >= 0 - targetView.getTop()
                    && targetY <= ExpressMakerView.this.getHeight() - targetView.getHeight() - targetView.getTop()) {
                targetView.setTranslationY(targetY);
            }
            // Always consumes the scroll so the drag continues.
            return true;
        }
    }

}
