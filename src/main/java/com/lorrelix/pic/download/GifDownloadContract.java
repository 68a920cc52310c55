/*
 * Defines both sides of the album download flow: the view shows progress and errors and receives
 * the outcome, and the presenter starts or cancels a download for an album at a list position.
 */
package com.lorrelix.pic.download;

import android.content.Context;

import com.lorrelix.pic.model.GifAlbum;

public class GifDownloadContract {

    public interface View {

        void showLoading();

        void hideLoading();

        void showError(String error);

        Context getContext();

        /**
         * downloadPosition is the position given to download, returned unchanged.
         */
        void onDownloadFinished(boolean success, int downloadPosition, GifAlbum album);

    }


    public interface Presenter {

        void download(GifAlbum gifInfo, int downloadPosition);

        void cancel();

    }

}
