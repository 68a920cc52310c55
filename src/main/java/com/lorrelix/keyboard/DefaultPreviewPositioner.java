/*
 * Anchors a key's preview at the horizontal centre of the key's top edge, converted to window
 * coordinates by adding windowOffset.
 */
package com.lorrelix.keyboard;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class DefaultPreviewPositioner implements PreviewPositioner {

    @Override
    public Point getPreviewPosition(Keyboard.KeyInfo2 activeKey, View parent, int[] windowOffset) {
        Point popupPos = new Point(activeKey.left + windowOffset[0], activeKey.top
                + windowOffset[1]);
        Rect padding = new Rect();
        // padding is a new, empty Rect, so its bottom is zero and only x moves.
        popupPos.offset(activeKey.width / 2,
                padding.bottom);
        return popupPos;
    }
}
