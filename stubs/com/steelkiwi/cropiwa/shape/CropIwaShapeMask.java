// Stand-in for the CropIwa cropping library, which no package registry serves (see README): the mask a crop shape
// applies to the saved picture.
package com.steelkiwi.cropiwa.shape;

import android.graphics.Bitmap;

public interface CropIwaShapeMask {
    Bitmap applyMaskTo(Bitmap bitmap);
}
