/*
 * Connects a QuickTextView to a DataSource. Each load runs the source's Observable on the io
 * scheduler and delivers results on the Android main thread. loadQuickTexts reports a null or
 * empty list as a load error. loadDefaultText brackets its single result with showLoading and
 * hideLoading and reports failure as a refresh error. detach unsubscribes both loads and drops the
 * view, so it must be called when the view goes away to stop further callbacks.
 */
package com.lorrelix.quicktext;

import com.lorrelix.api.model.QuickTextBean;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuickTextPresenter implements QuickTextContract.Presenter {
    private QuickTextContract.DataSource dataSource;
    private QuickTextContract.QuickTextView view;
    private Subscription loadSubscription;
    private Subscription defaultSubscription;

    public QuickTextPresenter(QuickTextContract.QuickTextView view, QuickTextContract.DataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    @Override
    public void loadQuickTexts() {
        loadSubscription = dataSource.loadQuickTexts().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<QuickTextBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view is null after detach, so a late error is dropped.
                        if (view != null) {
                            view.onLoadError("");
                        }
                    }

                    @Override
                    public void onNext(List<QuickTextBean> quickTextBeans) {
                        handleTexts(quickTextBeans);
                    }

                    // Exceptions thrown by the view while showing the texts are routed to onError,
                    // so a failure in showTexts ends as onLoadError.
                    public void handleTexts(List<QuickTextBean> quickTextBeans) {
                        try {
                            // An empty list counts as a failure just like null.
                            if (quickTextBeans == null || quickTextBeans.isEmpty()) {
                                view.onLoadError("");
                                return;
                            }
                            view.showTexts(quickTextBeans);
                        } catch (Exception e) {
                            onError(e);
                        }
                    }
                });
    }

    @Override
    public void loadDefaultText() {
        // Called synchronously before subscribing; hideLoading comes later from either onCompleted
        // or onError.
        view.showLoading();
        defaultSubscription = dataSource.loadDefaultText().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QuickTextBean>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideLoading();
                            view.onRefreshError("");
                        }
                    }

                    @Override
                    public void onNext(QuickTextBean bean) {
                        handleBean(bean);
                    }

                    // An exception from addText goes to onError, which hides the loading state and
                    // reports a refresh error.
                    public void handleBean(QuickTextBean bean) {
                        try {
                            view.addText(bean);
                        } catch (Exception e) {
                            onError(e);
                        }
                    }
                });
    }

    @Override
    public void detach() {
        // Each subscription is unsubscribed only if it exists and is still active.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }

        if (defaultSubscription != null && !defaultSubscription.isUnsubscribed()) {
            defaultSubscription.unsubscribe();
        }

        // Clearing the view makes the null checks in the observers skip any callback that still
        // arrives.
        if (view != null) {
            view = null;
        }
    }
}
