/*
 * Holds the image view of an item_gif cell, found once when the holder is built, so GifAdapter can
 * bind each file and its listeners straight to it.
 */
package com.lorrelix.pic.gif2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lorrelix.softkeyboard.uzbekistan.R;

public class GifViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public GifViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image_gif);
    }
}
