/*
 * Finds the album with the highest express position and builds the path of its icon.png under the
 * GIF storage directory.
 */
package com.lorrelix.pic.expression;

import android.content.Context;

import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.storage.GifStorage;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class AlbumIconHolder {

    public File iconFile;

    public AlbumIconHolder(Context context, List<GifAlbum> list) {
        try {
            // Sorts the caller's list in place, highest position first. An empty list throws at
            // get(0); that is caught, and iconFile stays null.
            Collections.sort(list, (lhs, rhs) -> rhs.getExpressPosition() - lhs.getExpressPosition());
            String name = list.get(0).getName();
            iconFile = new File(GifStorage.getGifDirectory(context) + "/" + name + "/icon.png");
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

}
