/*
 * Contract for showing a key's preview, as text or as a drawable, at a given point, and for
 * dismissing it.
 */
package com.lorrelix.keyboard;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.lorrelix.keyboard.Keyboard.KeyInfo2;

public interface KeyPreviewPresenter {

    void showPreviewText(KeyInfo2 activeKey, CharSequence textToShow, Point previewPos);

    void showPreviewDrawable(KeyInfo2 activeKey, Drawable drawableToShow, Point previewPos);

    void dismiss();

}
