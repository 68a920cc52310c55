/*
 * Applies skin drawables looked up by key through SkinManager as view backgrounds while keeping
 * each view's padding. Both setters try the requested key first. If that lookup throws, they fall
 * back to a default key together with a fallback drawable resource. Either way the result goes
 * through setBackgroundPreservingBounds.
 */
package com.lorrelix.common;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinStateSpec;

public class ViewSkinUtil {


    public static void setBackgroundPreservingBounds(View host, Drawable background) {
        // setBackground may reset the padding, so it is saved and restored
        Rect padding = ViewPaddingUtil.getPadding(host);
        host.setBackground(background);
        ViewPaddingUtil.setPadding(host, padding);
    }

    public static void setSkinBackground(Context context, @NonNull View target, @NonNull String key, @NonNull String defaultKey, @DrawableRes int fallback) {
        Drawable drawable;
        try {
            // 0 as the third argument gives no fallback resource on this first try. Any exception
            // sends control to defaultKey with the caller's fallback.
            drawable = SkinManager.getSkinDrawable(context, key, 0);
        } catch (Exception e) {
            drawable = SkinManager.getSkinDrawable(context, defaultKey, fallback);
        }
        setBackgroundPreservingBounds(target, drawable);
    }

    public static void setSkinBackgroundWithTint(Context context, @NonNull View target, @NonNull String key, @NonNull String defaultKey, @DrawableRes int fallback, int tint) {
        Drawable drawable;
        try {
            // Throws when the skin has no drawable for this key, falling back to the default
            SkinManager.getSkinDrawable(context, key, 0);
            // The tint goes in a one-element int array, paired here with key and 0, or in the
            // catch branch with defaultKey and fallback.
            SkinStateSpec<int[], String, Integer> tintSpec = new SkinStateSpec<int[], String, Integer>(new int[]{tint}, key, Integer.valueOf(0));
            drawable = SkinManager.createStateDrawable(context, tintSpec);
        } catch (Exception e) {
            SkinStateSpec<int[], String, Integer> tintSpec = new SkinStateSpec<int[], String, Integer>(new int[]{tint}, defaultKey, Integer.valueOf(fallback));
            // An exception from this fallback call is not caught and reaches the caller.
            drawable = SkinManager.createStateDrawable(context, tintSpec);
        }
        setBackgroundPreservingBounds(target, drawable);
    }


}
