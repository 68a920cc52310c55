/*
 * Events the expression panel raises: a GIF, emoji or combo chosen, a view shown or hidden, and
 * back and add taps.
 */
package com.lorrelix.pic;

import android.view.View;
import android.view.emojicon.bean.ComboInfo;
import android.view.emojicon.emoji.Emojicon;

import com.lorrelix.pic.model.Gif;

public interface ExpressionCallback {

    void onGifSelected(Gif gif);

    void onEmojiSelected(Emojicon emojicon);

    void onShowView(View view);

    void onHideView(View view);

    void onComboSelected(ComboInfo combo, int tag);

    void onBackClick();

    void onAddClick();
}
