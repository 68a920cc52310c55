/*
 * Contract for loading an image into an ImageView, from either a URL string or a local file.
 */
package android.view.emojicon;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * 图片加载库
 *
 */

public interface EmojiconImageLoader {
    void loadImage(Context context, String url, ImageView view);
    void loadImage(Context context, File file, ImageView view);
}
