/*
 * Extends the shared download contracts for the category skin list. The view also receives a page
 * of skins or an error, and the presenter loads pages and is torn down with reportFailed.
 */
package com.lorrelix.skin.detail;

import com.lorrelix.api.model.SkinSingleResp;
import com.lorrelix.skin.presenter.SkinContract;

public class SkinSingleContract {

    public interface View2 extends SkinContract.SkinPresenterView {
        void showSkins(SkinSingleResp.DataBean bean);
        void showError(String message);
    }

    public interface Presenter extends SkinContract.SkinInstallView {
        void loadSkins(int page, int categoryId, int pageSize);
        void reportFailed();
    }
}
