/*
 * Fetches one page of a category's skins for the category detail screen, on top of the download
 * handling inherited from SkinDownloadPresenter. loadSkins requests the page on an I/O thread and
 * marks each skin installed when its local info.json exists. On the main thread it hands the data
 * to showSkins, or calls showError when there is none. The latest subscription is kept so
 * reportFailed can remove it before clearing the view.
 */
package com.lorrelix.skin.detail;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.SkinSingleResp;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.skin.presenter.SkinDownloadPresenter;
import com.lorrelix.softkeyboard.skin.Skin;

import java.io.File;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SkinSinglePresenter extends SkinDownloadPresenter implements SkinSingleContract.Presenter {

    public static final String SKINS_URL = "https://api.example/api/skin/get_category_skins/";

    /**
     * Kept apart from the view passed to the superclass so the list callbacks can be called;
     * reportFailed sets it to null.
     */
    private SkinSingleContract.View2 view2;
    private Subscription subscription;

    public SkinSinglePresenter(SkinSingleContract.View2 view) {
        super(view);
        view2 = view;
    }

    @Override
    public void loadSkins(int page, int categoryId, int pageSize) {
        subscription = ApiClient.getService().getSkinSingle(SKINS_URL, pageSize, page, 29, categoryId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<SkinSingleResp, SkinSingleResp.DataBean>() {
                    @Override
                    public SkinSingleResp.DataBean call(SkinSingleResp skinSingleResp) {
                        // A null response, a non-zero result or missing data maps to null, which
                        // handleSkins turns into showError.
                        if (skinSingleResp != null && skinSingleResp.getResult() == 0
                                && skinSingleResp.getData() != null) {
                            List<Skin> skins = skinSingleResp.getData().getSkins();
                            if (skins != null && skins.isEmpty() == false) {
                                for (Skin skin : skins) {
                                    // The file check runs here on the I/O thread, before the list
                                    // reaches the adapter, so bindSkin can choose between the
                                    // local and the remote preview.
                                    markInstalled(skin);
                                }
                            }
                            return skinSingleResp.getData();
                        }
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SkinSingleResp.DataBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view2.showError("");
                    }

                    @Override
                    public void onNext(SkinSingleResp.DataBean dataBean) {
                        handleSkins(dataBean);
                    }

                    public void handleSkins(SkinSingleResp.DataBean data) {
                        // A page whose skin list is null counts as an error; an empty list is
                        // still passed to showSkins.
                        if (data != null && data.getSkins() != null) {
                            view2.showSkins(data);
                        } else {
                            view2.showError("");
                        }
                    }
                });
        RxUtils.add(subscription);
    }

    private Skin markInstalled(Skin skin) {
        try {
            File infoFile = new File(BaseApp.appContext.getFilesDir().getAbsolutePath() + "/skins/"
                    + skin.getName() + "/info.json");
            if (infoFile.exists()) {
                // Only ever sets installed to true; a skin without info.json keeps the flag it
                // arrived with.
                skin.setInstalled(true);
            }
        } catch (Exception e) {

        }
        return skin;
    }

    @Override
    public void reportFailed() {
        // Removes the subscription from the latest loadSkins call, then runs the inherited
        // onFinish.
        RxUtils.remove(subscription);
        onFinish();
        view2 = null;
    }

    @Override
    public void onStart() {
    }
}
