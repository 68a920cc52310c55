/*
 * Single-method callback for objects that apply a skin using a Context.
 */
package com.lorrelix.softkeyboard.skin;

import android.content.Context;

public interface SkinApplier {
    void applySkin(Context context);
}
