/*
 * Contract for placing a key's preview, given the root view and window offsets.
 */
package com.lorrelix.keyboard;

import android.graphics.Point;
import android.view.View;

public interface PreviewPositioner {

    Point getPreviewPosition(Keyboard.KeyInfo2 key, View root, int[] window);
}
