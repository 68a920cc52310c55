package com.lorrelix.quicktext;

import com.lorrelix.api.model.QuickTextBean;

import java.util.List;

import rx.Observable;

/**
 * The quick text board's parts: the view that shows the groups, the presenter that loads them and
 * the source they come from.
 */
public interface QuickTextContract {

    interface QuickTextView {
        void showLoading();

        void hideLoading();

        void onLoadError(String err);

        void showTexts(List<QuickTextBean> textBeans);

        void addText(QuickTextBean textBean);

        void onRefreshError(String err);
    }

    interface Presenter {
        void loadQuickTexts();

        void loadDefaultText();

        void detach();
    }

    interface DataSource {
        Observable<List<QuickTextBean>> loadQuickTexts();

        Observable<QuickTextBean> loadDefaultText();
    }
}
