/*
 * Computes where a popup keyboard view goes for a key. It starts at the key's top-left plus the
 * window offsets, moves left by the popup's left padding and moves up by its height minus its
 * bottom padding. A popup that would pass the root's right edge is aligned to the key's right side
 * instead, then clamped to x ≥ 0.
 */
package com.lorrelix.keyboard;

import android.graphics.Point;
import android.view.View;

public class PopupPositioner {
    public static Point computePosition(Keyboard.KeyInfo2 key, View root, KeyboardView keyboardView, int[] window) {
        Point coordinates = new Point(key.left + window[0], key.top + window[1]);
        coordinates.offset(-keyboardView.getPaddingLeft(), 0);
        coordinates.offset(0, keyboardView.getPaddingBottom());
        coordinates.offset(0, -keyboardView.getMeasuredHeight());


        if (coordinates.x + keyboardView.getMeasuredWidth() > root.getMeasuredWidth()) {
            int x = key.left + window[0] - keyboardView.getMeasuredWidth() + key.width + keyboardView.getPaddingRight();
            coordinates = new Point(x, coordinates.y);
        }

        // make sure the popup always stays on screen
        if (coordinates.x < 0) {
            coordinates.offset(-coordinates.x, 0);
        }

        return coordinates;
    }
}
