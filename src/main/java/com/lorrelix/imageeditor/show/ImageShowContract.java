/*
 * Defines the two sides of the image list: the presenter fetches pages by offset and limit, and
 * the view receives each page, failure or loading state.
 */
package com.lorrelix.imageeditor.show;

import com.lorrelix.imageeditor.bean.ImageInfo;

import java.util.List;

public interface ImageShowContract {
    interface View2 {
        void showImages(List<ImageInfo> imageInfos, boolean hasMore);
        void showError(String reason);
        void showLoading();
        void hideLoading();
    }

    interface Presenter {
        void loadImages(int offset, int limit);
        void release();
    }
}
