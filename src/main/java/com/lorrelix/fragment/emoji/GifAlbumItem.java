/*
 * Wraps a GifAlbum as a multi-type list entry. Its type is fixed when it is built: TYPE_ALBUM when
 * the album's ad position is -1, otherwise TYPE_AD.
 */
package com.lorrelix.fragment.emoji;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lorrelix.pic.model.GifAlbum;

public class GifAlbumItem implements MultiItemEntity{

    public static final int TYPE_ALBUM = -1;
    public static final int TYPE_AD = 0;

    public GifAlbum album;
    public int itemType;

    public GifAlbumItem(GifAlbum album) {
        this.album = album;
        // Later changes to the album's ad position do not change this type.
        itemType = album.getADPosition() == -1 ? TYPE_ALBUM : TYPE_AD;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
