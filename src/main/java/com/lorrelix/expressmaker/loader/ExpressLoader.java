/*
 * Loads the icon list for every tab after a one-second delay, away from the main thread. Each tab
 * is then handed, with its position, to the view on the main thread. The work reads paths from
 * ExpressManager, so its setup must already have run.
 */
package com.lorrelix.expressmaker.loader;

import android.content.Context;

import com.lorrelix.expressmaker.ExpressManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ExpressLoader implements LoaderContract.LoadCallback {
    private LoaderContract.LoadView view;

    public ExpressLoader(LoaderContract.LoadView view) {
        this.view = view;
    }


    @Override
    public void onLoaded() {
        // The Context is fetched on the calling thread when onLoaded runs, before any scheduling
        // happens.
        Observable.just(view.getContext())
                .subscribeOn(Schedulers.io())
                .delay(1000, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Context, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(Context context) {
                        return buildTabs(context);
                    }

                    public Observable<Object[]> buildTabs(Context context) {
                        List<String> tabs = ExpressManager.getTabImages();
                        List<Object[]> tabIcons = new ArrayList<>();
                        for (int i = 0; i < tabs.size(); i++) {
                            String tabName = tabs.get(i);
                            // Keeps only the file name, such as "eye.png"; the FONT_NAME entry has
                            // no slash and passes through whole.
                            tabName = tabName.substring(tabName.lastIndexOf("/") + 1);
                            List<String> icons = ExpressManager.getIconPaths(tabName);
                            // Pairs the tab index with its paths so each emission can be routed to
                            // the right tab.
                            tabIcons.add(new Object[]{i, icons});
                        }
                        return Observable.from(tabIcons);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object[]>() {
                    @Override
                    public void call(Object[] o) {
                        showTab(o);
                    }

                    public void showTab(Object[] params) {
                        // params[0] is the boxed index and params[1] is the path list, as built in
                        // buildTabs.
                        view.showIcons((int) params[0], (List<String>) params[1]);
                    }
                });
    }
}
