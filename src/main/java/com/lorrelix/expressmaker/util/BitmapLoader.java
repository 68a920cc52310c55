/*
 * Decodes an image file at full size and stretches it to exactly the requested width and height;
 * an empty path, a non-positive size or an undecodable file gives null.
 */
package com.lorrelix.expressmaker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

public class BitmapLoader {
    public static Bitmap loadScaledBitmap(String filePath, int expectWidth, int expectHeight){
        if (TextUtils.isEmpty(filePath)){
            return null;
        }
        if (expectHeight <= 0 || expectWidth <= 0)
            return null;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null)
            return null;
        Matrix matrix = new Matrix();
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Each axis scales on its own, so aspect ratio is lost: 400x200 asked as 100x100 uses
        // factors 0.25 and 0.5.
        matrix.setScale((float)expectWidth / (float)width, (float)expectHeight / (float)height);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        return result;
    }
}
