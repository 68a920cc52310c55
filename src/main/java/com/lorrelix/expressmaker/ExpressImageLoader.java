/*
 * Image-loading hooks that fill an ImageView from a string, a File, or a string with an
 * ExpressListener.
 */
package com.lorrelix.expressmaker;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface ExpressImageLoader {

    void loadImage(Context context, String url, ImageView imageView);
    void loadImageWithOptions(Context context, String url, ImageView imageView, ExpressListener listener);
    void loadFileImage(Context context, File file, ImageView imageView);
}
