/*
 * Loads the category list and pushes the result to its view. loadCategories calls showLoading and
 * fetches the list on an I/O thread. It unwraps the categories when the response result is 0 and
 * delivers them on the main thread as either showCategories or showError. The subscription is
 * registered with RxUtils and removed again by detach.
 */
package com.lorrelix.skin.category;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.SkinCategoryResp;
import com.lorrelix.baselibrary.utils.RxUtils;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CategoryPresenter implements CategoryContract.Presenter {

    public static final String CATEGORY_LIST_URL = "https://api.example/api/category/get_list/";

    private CategoryContract.View view;
    private Subscription subscription;

    public CategoryPresenter(CategoryContract.View view) {
        this.view = view;
    }

    @Override
    public void loadCategories(int versionCode, String locale) {
        view.showLoading();
        subscription = ApiClient.getService().getSkinCategories(CATEGORY_LIST_URL, versionCode, locale)
                .subscribeOn(Schedulers.io())
                .map(new Func1<SkinCategoryResp, List<SkinCategoryResp.DataBean.Detail>>() {
                    @Override
                    public List<SkinCategoryResp.DataBean.Detail> call(SkinCategoryResp skinCategory) {
                        // A null response, a non-zero result or missing data all become a null
                        // list, which onNext reports as an error.
                        if (skinCategory != null
                                && skinCategory.getResult() == 0
                                && skinCategory.getData() != null) {
                            return skinCategory.getData().getCategories();
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SkinCategoryResp.DataBean.Detail>>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // A null throwable is replaced by a fixed message so the view always
                            // gets text.
                            view.showError(e == null ? "unKnow error" : e.getMessage());
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onNext(List<SkinCategoryResp.DataBean.Detail> categories) {
                        // An empty list is treated like null: the view gets an error instead of an
                        // empty grid.
                        if (categories != null && categories.isEmpty() == false) {
                            view.showCategories(categories);
                        } else {
                            view.showError("no data error");
                        }
                    }
                });
        RxUtils.add(subscription);
    }

    @Override
    public void detach() {
        // Removes the subscription stored by the latest loadCategories call.
        RxUtils.remove(subscription);
    }
}
