// Stand-in for the photo editor library fork that no package registry serves (see README): text stickers laid over
// the picture (a StyleTextView with id tvPhotoEditorText each, tapped to edit), and the picture saved as a PNG.
package com.burhanrashid.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrelix.imageeditor.R;
import com.lorrelix.imageeditor.StyleTextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoEditor {
    private final Context context;
    private final PhotoEditorView parentView;
    private final OnTouchGestureListener gestureListener;
    private final List<View> addedViews = new ArrayList<>();
    private PhotoEditorListener listener;

    private PhotoEditor(PhotoEditorBuilder builder) {
        context = builder.context;
        parentView = builder.parentView;
        gestureListener = builder.gestureListener;
    }

    public void setOnPhotoEditorListener(PhotoEditorListener listener) {
        this.listener = listener;
    }

    public void addText(Typeface typeface, String text, int colorCode, int backgroundColor, int textStyle,
                        String typefaceName, int horizontalSpace) {
        final StyleTextView textView = new StyleTextView(context);
        textView.setId(R.id.tvPhotoEditorText);
        textView.setGravity(Gravity.CENTER);
        applyText(textView, typeface, text, colorCode, backgroundColor, textStyle, typefaceName, horizontalSpace);
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureListener != null) {
                    gestureListener.onTouchGesture(event);
                }
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onEditTextChangeListener(textView, textView.getText().toString(),
                            textView.getCurrentTextColor(), textView.getBackgroundColor(), textView.getStyleIndex(),
                            textView.getFontName(), textView.getFontSize());
                }
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        parentView.addView(textView, params);
        addedViews.add(textView);
        if (listener != null) {
            listener.onAddViewListener(ViewType.TEXT, addedViews.size());
        }
    }

    public void editText(View view, Typeface typeface, String text, int colorCode, int backgroundColor,
                         int textStyle, String typefaceName, int horizontalSpace) {
        StyleTextView textView = view.findViewById(R.id.tvPhotoEditorText);
        if (textView != null && addedViews.contains(view)) {
            applyText(textView, typeface, text, colorCode, backgroundColor, textStyle, typefaceName, horizontalSpace);
        }
    }

    private static void applyText(StyleTextView textView, Typeface typeface, String text, int colorCode,
                                  int backgroundColor, int textStyle, String typefaceName, int horizontalSpace) {
        textView.setText(text);
        textView.setTypeface(typeface);
        textView.setTextColor(colorCode);
        textView.setBackgroundColor(backgroundColor);
        textView.setStyleIndex(textStyle);
        textView.setFontName(typefaceName);
        textView.setFontSize(horizontalSpace);
    }

    public List<View> getAddedViews() {
        return addedViews;
    }

    public void clearAllViews() {
        for (View view : addedViews) {
            parentView.removeView(view);
        }
        addedViews.clear();
        if (listener != null) {
            listener.onRemoveViewListener(ViewType.TEXT, 0);
        }
    }

    /**
     * Draws the picture with its stickers into imagePath and, when copyPath is not empty, into copyPath too.
     */
    public void saveAsFile(String imagePath, String copyPath, SaveSettings saveSettings, OnSaveListener onSaveListener) {
        try {
            int width = Math.max(1, parentView.getWidth());
            int height = Math.max(1, parentView.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (!saveSettings.transparencyEnabled) {
                canvas.drawColor(Color.WHITE);
            }
            parentView.draw(canvas);
            write(bitmap, imagePath);
            if (copyPath != null && !copyPath.isEmpty()) {
                write(bitmap, copyPath);
            }
            if (saveSettings.clearViewsEnabled) {
                clearAllViews();
            }
            onSaveListener.onSuccess(imagePath, copyPath);
        } catch (Exception e) {
            onSaveListener.onFailure(e);
        }
    }

    private static void write(Bitmap bitmap, String path) throws Exception {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public interface OnSaveListener {
        void onSuccess(String imagePath, String copyPath);

        void onFailure(Exception exception);
    }

    public interface OnTouchGestureListener {
        void onTouchGesture(MotionEvent event);
    }

    public static class PhotoEditorBuilder {
        private final Context context;
        private final PhotoEditorView parentView;
        private OnTouchGestureListener gestureListener;

        public PhotoEditorBuilder(Context context, PhotoEditorView parentView) {
            this.context = context;
            this.parentView = parentView;
        }

        public PhotoEditorBuilder setDeleteView(View deleteView) {
            return this;
        }

        public PhotoEditorBuilder setPinchTextScalable(boolean pinchTextScalable) {
            return this;
        }

        public PhotoEditorBuilder setOnTouchGestureListener(OnTouchGestureListener listener) {
            gestureListener = listener;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
