/*
 * Declares the two callback contracts for skin installation. SkinPresenterView is what the
 * download presenter drives: progress on and off, a skin applied or updated, and onLoadComplete on
 * failed installs. SkinInstallView lists the install steps a presenter handles, on top of
 * SkinListener.
 */
package com.lorrelix.skin.presenter;

import com.lorrelix.BasePresenter;
import com.lorrelix.SkinListener;
import com.lorrelix.skin.home.SkinHomeContract;
import com.lorrelix.softkeyboard.skin.Skin;

public class SkinContract {

    public interface SkinPresenterView extends BasePresenter<SkinHomeContract.Presenter> {
        void showProgress(String title, String message);

        void hideProgress();

        void onSkinApplied(Skin skin);

        void onSkinUpdate(Skin skin);

        void onLoadComplete();
    }

    public interface SkinInstallView extends SkinListener {
        void onInstallFinished();

        void onSkinStart(Skin skin);

        void onSkinInstalled(Skin skin);

        void onSkinSelected(Skin skin);

    }

}
