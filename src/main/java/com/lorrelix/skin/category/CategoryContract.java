/*
 * Defines both sides of the category screen: the view receives loading state, the list or an
 * error, and the presenter loads categories and can be detached.
 */
package com.lorrelix.skin.category;

import com.lorrelix.api.model.SkinCategoryResp;

import java.util.List;

public class CategoryContract {

    public interface View {
        void showLoading();
        void hideLoading();
        void showCategories(List<SkinCategoryResp.DataBean.Detail> categories);
        void showError(String message);
    }

    public interface Presenter {
        void loadCategories(int productId, String locale);
        void detach();
    }
}
