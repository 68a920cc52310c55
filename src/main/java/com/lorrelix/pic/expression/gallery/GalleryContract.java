/*
 * Defines the two sides of the album gallery. The view supplies its context, shows or hides
 * loading, says whether albums need reloading and accepts album lists. The presenter is told which
 * mode's albums to load.
 */
package com.lorrelix.pic.expression.gallery;

import android.content.Context;

import com.lorrelix.pic.model.GifAlbum;

import java.util.List;

public class GalleryContract {
    public interface GalleryView {
        Context getHostContext();

        void showLoading();

        void hideLoading();

        void logMessage(String message);

        void setAlbums(List<GifAlbum> albums);

        void updateAlbums(List<GifAlbum> albums);

        void reloadAlbums(List<GifAlbum> albums);

        boolean needsUpdate();
    }

    public interface GalleryPresenter {

        void showGifMode();

        void showMakerMode();

        void showEditorMode();
    }
}
