/*
 * Text span that draws an emoji image decoded from a PNG file, bounded to a size-by-size square.
 * getDrawable resolves the image once per span: it reads a static cache keyed by file name,
 * decodes and caches the file on a miss, and gives the span its own copy. A missing or undecodable
 * file falls back to a bundled resource found by the file name, and if that lookup fails, to a
 * default resource.
 */
package android.view.emojicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.style.DynamicDrawableSpan;

import com.lorrelix.emojicon.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class EmojiDrawableSpan extends DynamicDrawableSpan {

    /**
     * Shared by all spans and keyed by file name alone, so equal names from different folders
     * share one entry; clearCache empties it.
     */
    private final static Map<String, Drawable> drawableCache = new HashMap<>(512);

    private final Context context;
    private final File file;
    private final int size;

    /**
     * Resolved lazily on the first getDrawable call and reused afterwards.
     */
    private Drawable drawable;

    public EmojiDrawableSpan(Context context, File file, int size) {
        this.context = context;
        this.file = file;
        this.size = size;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            if (file.exists()) {
                try {
                    drawable = drawableCache.get(file.getName());
                    if (drawable == null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (bitmap == null) {
                            loadFallbackDrawable();
                            return drawable;
                        }
                        drawable = new BitmapDrawable(context.getResources(), bitmap);
                        drawableCache.put(file.getName(), drawable);
                    }
                    // newDrawable from the cached constant state gives this span its own instance,
                    // so setting bounds here does not change the cached drawable's bounds.
                    drawable = drawable.getConstantState().newDrawable(context.getResources());
                    drawable.setBounds(0, 0, size, size);
                } catch (Exception e) {
                    loadFallbackDrawable();
                }
            } else loadFallbackDrawable();
        }
        return drawable;
    }

    private void loadFallbackDrawable() {
        try {
            // Turns the file name into a map key, e.g. "0023-20e3.png" becomes "0023_20e3".
            String value = file.getName().replace(".png", "").replace("-", "_");
            Integer res = android.view.emojicon.drawables.EmojiDrawableMap.emojiDrawables.get(value);
            drawable = ResourcesCompat.getDrawable(context.getResources(), res, null);
            drawableCache.put(file.getName(), drawable);
            drawable.setBounds(0, 0, size, size);
        } catch (Exception e) {
            // Reached when the key is not in the map, since unboxing the null resource id throws,
            // or when loading that resource fails.
            drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.alphatp, null);
            drawable.setBounds(0, 0, size, size);
        }
    }

    public static void clearCache() {
        drawableCache.clear();
    }
}
