/*
 * Declares the two sides of the skin home screen's view–presenter pairing. View2 is what the
 * presenter calls back to show banner skins, page results, refresh state and install progress.
 * Presenter is what the view drives to load pages, install or select skins and prepare picture
 * skins. Both extend SkinContract interfaces and re-declare some of their callbacks.
 */
package com.lorrelix.skin.home;

import com.lorrelix.api.model.SkinMultipleItem;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.skin.presenter.SkinContract;

import java.util.List;

public interface SkinHomeContract {
    interface View2 extends SkinContract.SkinPresenterView {

        @Override
        void onLoadComplete();

        @Override
        void onSkinUpdate(Skin skin);

        @Override
        void showProgress(String title, String message);

        void setBannerSkins(List<Skin> skins);

        void setRefreshing(boolean refreshing);

        void onSkinsReplaced(boolean success, List<SkinMultipleItem> skins);

        void onSkinsAppended(boolean firstPage, List<SkinMultipleItem> skins, boolean hasMore);

        @Override
        void hideProgress();

        void showLoading();

        List<SkinMultipleItem> hideLoading();

    }

    interface Presenter extends SkinContract.SkinInstallView {

        List<SkinMultipleItem> processItems(List<SkinMultipleItem> itemList);

        /**
         * SkinHomeFragment passes its own page counter here, starting at 1, and advances it in
         * onSkinsAppended.
         */
        void loadPage(int page);

        @Override
        void onSkinStart(Skin skin);

        void removePicture(String folderName);

        boolean setSkinImage(String picName, String skinName, String bkgName);

        @Override
        void onSkinInstalled(Skin skin);

        @Override
        void onSkinSelected(Skin skin);

        @Override
        void onInstallFinished();
    }
}
