/*
 * Builds the rows of the skin store home list. loadPage zips one page of categories from the
 * network with a one-time extraction of bundled skins and flattens the response into typed
 * SkinMultipleItem rows. It hands those rows to the view on the main thread. Page 1 also rebuilds
 * the banner list and puts up to six locally installed skins first, taken from reportFailed. The
 * mapping step writes totalCount, banners and localItems, and the subscriber and hasMore read
 * them. Other methods copy bundled images into a skin directory and strip local rows from an
 * existing list.
 */
package com.lorrelix.skin.home;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.NewSkinListEntity;
import com.lorrelix.api.model.SkinMultipleItem;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.constants.ResourceLists;
import com.lorrelix.skin.presenter.SkinDownloadPresenter;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class SkinListPresenter extends SkinDownloadPresenter implements SkinHomeContract.Presenter {

    private SkinHomeContract.View2 view2;
    private String categoriesUrl = "https://ime-skin.skinstore.example/api/skin/get_categories/";
    /**
     * Passed unchanged, together with pageLimit, to getNewSkinList on every loadPage call.
     */
    private int pageSize = 5;
    private int pageLimit = 5;

    /**
     * Set from the total of each successful response. hasMore compares the number of type-2
     * category rows against it.
     */
    private int totalCount = 0;

    /**
     * Rebuilt only when page 1 loads successfully. Both success and error paths pass it to the
     * view, so later pages send the page-1 banners again.
     */
    private List<Skin> banners = new ArrayList<>();

    /**
     * Overwritten by each loadPage call, so onFinish can remove only the latest subscription by
     * reference before clearing RxUtils.
     */
    private Subscription subscription;

    /**
     * The local rows placed at the top of page 1. handleItems subtracts its size to tell whether
     * the server added any rows.
     */
    private List<SkinMultipleItem> localItems = new ArrayList<>();

    public SkinListPresenter(SkinHomeContract.View2 view) {
        super(view);
        this.view2 = view;
    }

    /**
     * Runs the parent's cleanup first, then unsubscribes any pending page load so its callbacks no
     * longer reach the view.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        RxUtils.remove(subscription);
        RxUtils.clear();
    }

    @Override
    public void onStart() {

    }


    /**
     * Copies an asset to files/skins/<skinName>/<imageName>, deleting any existing file first. It
     * returns true only if the whole copy and flush succeed. Any IOException, including a missing
     * asset, gives false. Both streams are closed in finally, and close errors are ignored.
     */
    @Override
    public boolean setSkinImage(String asset, String skinName, String imageName) {
        AssetManager assetManager = BaseApp.appContext.getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File targetFile = new File((
                    BaseApp.appContext.getFilesDir().getAbsolutePath()
                            + "/skins/" + skinName + "/" + imageName));
            if (targetFile.exists()) {
                targetFile.delete();
            }
            // Needed because FileOutputStream fails when the skin directory does not exist yet.
            targetFile.getParentFile().mkdirs();
            inputStream = assetManager.open(asset);
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, and the loop also stops on 0, so only positive
            // counts are written.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {

            }
        }
        return false;
    }

    /**
     * Overwrites twelve named images in the skin's directory with the bundled asset of the same
     * name. Each copy's result is ignored, so one missing asset does not stop the others.
     */
    @Override
    public void removePicture(String skinName) {

        setSkinImage("bkg_panel.png", skinName, "bkg_panel.png");
        setSkinImage("bkg_key_up.png", skinName, "bkg_key_up.png");
        setSkinImage("bkg_key_down.png", skinName, "bkg_key_down.png");

        setSkinImage("bkg_func_key_up.png", skinName, "bkg_func_key_up.png");
        setSkinImage("bkg_func_key_down.png", skinName, "bkg_func_key_down.png");

        setSkinImage("bkg_enter_key_up.png", skinName, "bkg_enter_key_up.png");
        setSkinImage("bkg_enter_key_down.png", skinName, "bkg_enter_key_down.png");

        setSkinImage("bkg_popup.png", skinName, "bkg_popup.png");

        setSkinImage("bkg_candidates_left.png", skinName, "bkg_candidates_left.png");
        setSkinImage("bkg_candidates_mid.png", skinName, "bkg_candidates_mid.png");
        setSkinImage("bkg_candidates_right.png", skinName, "bkg_candidates_right.png");

        setSkinImage("bkg_left.png", skinName, "bkg_left.png");


    }


    /**
     * Returns a new list with fresh local rows from reportFailed first, followed by every input
     * item whose type is not 6. The input list is not modified. Example: input types [6,6,2,1,1]
     * and three local rows give [6,6,6,2,1,1].
     */
    @Override
    public List<SkinMultipleItem> processItems(List<SkinMultipleItem> items) {
        List<SkinMultipleItem> lists = new ArrayList<>();

        lists.addAll(reportFailed());
        int size = items.size();

        // drop the old local items, they are replaced by the fresh ones above
        for (int i = 0; i < size; i++) {
            SkinMultipleItem skinMultipleItem = items.get(i);
            if (skinMultipleItem.getItemType() != 6) {
                lists.add(skinMultipleItem);
            }
        }
        return lists;
    }

    @Override
    public void loadPage(int page) {
        // zip waits for both the response and the extraction signal, and the combiner discards the
        // Boolean. Extraction therefore only delays the mapping until bundled skins are installed,
        // so loadInstalledSkin can see them on page 1. The two literal arguments are passed as
        // they stand.
        subscription = Observable.zip(ApiClient.getService().getNewSkinList(categoriesUrl, page, pageSize, pageLimit, "uzyu", 29),
                extractLocalSkins(page),
                new Func2<NewSkinListEntity, Boolean, NewSkinListEntity>() {
                    @Override
                    public NewSkinListEntity call(NewSkinListEntity newSkinListEntity, Boolean aBoolean) {
                        return newSkinListEntity;
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Func1<NewSkinListEntity, List<SkinMultipleItem>>() {
                    @Override
                    public List<SkinMultipleItem> call(NewSkinListEntity data) {
                        List<SkinMultipleItem> items = new ArrayList<>();
                        // A result of 0 counts as success. A null body or any other result gives
                        // an empty list, which handleItems sends to onSkinsReplaced on every page.
                        if (data != null && data.getResult() == 0) {
                            totalCount = data.getData().getTotal();
                            int total1 = data.getData().getSpecial_categories().size();
                            int total2 = data.getData().getCategories().size();
                            int bannerCount = data.getData().getBanners().size();
                            int adCount = data.getData().getAds().size();
                            // Page 1 recomputes the local rows and keeps them in localItems so
                            // that handleItems and onError can use the same list.
                            if (page == 1) {
                                localItems.clear();
                                localItems = reportFailed();
                                items.addAll(localItems);
                            }
                            for (int i = 0; i < total1; i++) {
                                NewSkinListEntity.DataBean.SpecialCategoriesBean specialCategories = data.getData().getSpecial_categories().get(i);
                                String remark = specialCategories.getRemark();
                                int subSize = specialCategories.getTop_skins().size();
                                // A special category with skins gets a type-4 row, then a type-3
                                // header, then at most four type-1 skin rows. Example: six top
                                // skins set the header's flag to true (6 > 4) and add rows only
                                // for j = 0 to 3.
                                if (subSize > 0) {
                                    //推荐下的专题
                                    items.add(new SkinMultipleItem(4, 2));
                                    items.add(new SkinMultipleItem(3, 2, specialCategories.getName(), specialCategories.getId(), subSize > 4, remark));
                                    for (int j = 0; j < subSize; j++) {
                                        if (j < 4) {
                                            Skin skin = loadInstalledSkin(specialCategories.getTop_skins().get(j));
                                            items.add(new SkinMultipleItem(1, 1, skin, remark));
                                        }
                                    }
                                }
                            }
                            // On page 1, a single type-4 row and a type-3 header titled with the
                            // response's name (id -1, no flag) go above the regular categories.
                            if (page == 1 && total2 > 0) {
                                items.add(new SkinMultipleItem(4, 2));
                                items.add(new SkinMultipleItem(3, 2, data.getData().getName(), -1, false, ""));
                            }

                            // Ads of skin_type 2 are inserted into the banners at their own
                            // position, in order, so each insertion shifts later positions. A
                            // position equal to the current size appends. Example: with three
                            // banners, ads at positions 1 and 5 leave four banners, because 5 > 4
                            // is skipped. An exception keeps the banners built so far.
                            if (page == 1) {
                                banners.clear();
                                for (int i = 0; i < bannerCount; i++) {
                                    Skin skin = loadInstalledSkin(data.getData().getBanners().get(i));
                                    banners.add(skin);
                                }


                                try {
                                    for (int i = 0; i < adCount; i++) {
                                        Skin skin = data.getData().getAds().get(i);
                                        skin.setAd(true);
                                        if (skin.getSkin_type() == 2) {
                                            int pos = skin.getPosition();
                                            if (pos <= banners.size() && pos >= 0) {
                                                banners.add(pos, skin);
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {

                                }
                            }

                            // Each regular category with skins adds a type-2 header, up to four
                            // type-1 rows and a type-5 row. The type-2 headers are what hasMore
                            // counts against totalCount.
                            for (int i = 0; i < total2; i++) {
                                NewSkinListEntity.DataBean.CategoriesBean categories = data.getData().getCategories().get(i);
                                String remark = categories.getRemark();
                                if (categories != null) {
                                    int subSize = categories.getTop_skins().size();
                                    boolean showAllBtn = subSize > 4;
                                    if (subSize > 0) {
                                        items.add(new SkinMultipleItem(2, 2, categories.getName(), categories.getId(), showAllBtn, remark));
                                        for (int j = 0; j < subSize; j++) {
                                            if (j < 4) {
                                                Skin skin = loadInstalledSkin(categories.getTop_skins().get(j));
                                                items.add(new SkinMultipleItem(1, 1, skin, remark));
                                            }
                                        }
                                        items.add(new SkinMultipleItem(5, 2));
                                    }
                                }
                            }
                        }
                        return items;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SkinMultipleItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, page 1 falls back to the local rows alone, recomputed if
                        // none were kept. Later pages call showLoading instead of changing the
                        // list.
                        view2.setRefreshing(false);
                        view2.setBannerSkins(banners);
                        if (page == 1) {
                            if (localItems.size() == 0) {
                                localItems = reportFailed();
                            }
                            view2.onSkinsReplaced(true, localItems);
                        } else {
                            view2.showLoading();
                        }

                    }

                    @Override
                    public void onNext(List<SkinMultipleItem> items) {
                        handleItems(items);
                    }

                    private void handleItems(List<SkinMultipleItem> items) {
                        view2.setRefreshing(false);
                        view2.setBannerSkins(banners);
                        // Page 1 appends only when the server added rows beyond the local ones.
                        // Example: four local rows and four items in total take the replace
                        // branch, while ten items append with the first argument true. Later pages
                        // append whenever any rows arrived.
                        if ((page == 1 && (items.size() - localItems.size()) > 0) || (page != 1 && items.size() > 0)) {
                            view2.onSkinsAppended(page == 1, items, hasMore(items));
                        } else {
                            view2.onSkinsReplaced(page == 1, items);
                        }
                    }
                });
        // Registered with RxUtils so that onFinish's clear can also unsubscribe it.
        RxUtils.add(subscription);
    }

    /**
     * On page 1, while the preference flag is unset, installs the bundled skins and then sets the
     * flag. If installation throws, the flag stays unset, so the next page-1 load tries again.
     * finally emits true and completes on every path so that zip is never left waiting. Other
     * pages emit at once.
     */
    private Observable<Boolean> extractLocalSkins(final int page) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    if (page == 1 && !PrefUtils.getBoolean(BaseApp.appContext, "29LOCAL_SKIN_EXTRACT", false)) {
                        SkinManager.installAssetSkins(BaseApp.appContext, ResourceLists.getIconFileNames(), ResourceLists.getSkinZipNames());
                        PrefUtils.putBoolean(BaseApp.appContext, "29LOCAL_SKIN_EXTRACT", true);
                    }
                } catch (Exception ignored) {

                } finally {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Builds at most six type-6 rows tagged "local": the default skin, then installed skins while
     * fewer than six rows exist, then possibly a picture skin. Example: with seven installed
     * skins, the default and five installed fill all six rows, and no picture skin fits.
     */
    private List<SkinMultipleItem> reportFailed() {

        ArrayList<SkinMultipleItem> items = new ArrayList<>();
        List<Skin> installedSkins = SkinManager.listInstalledSkins(BaseApp.appContext);

        items.add(new SkinMultipleItem(6, 1, SkinManager.defaultSkin, "local"));

        for (int i = 0; i < installedSkins.size(); i++) {
            if (items.size() < 6) {
                items.add(new SkinMultipleItem(6, 1, installedSkins.get(i), "local"));
            }
        }

        int height = PrefUtils.getInt(BaseApp.appContext, "CURRENT_KEYBOARD_HEIGHT_V1", 0);
        String skinName = PrefUtils.getString(BaseApp.appContext, "current_skin_name", "");
        // A stored height of 0, which is also the default when nothing is stored, forces the fixed
        // skin name below regardless of the stored name. An empty stored name becomes "default".
        if (height == 0) {
            skinName = "xiami-ios";
        } else {
            if (TextUtils.isEmpty(skinName)) {
                skinName = "default";
            }
        }
        // When the current skin is pic1 or pic2, that skin is added if there is room, and its name
        // is saved through saveRemainSkin.
        if ("pic1".equals(skinName)) {
            if (items.size() < 6) {
                items.add(new SkinMultipleItem(6, 1, SkinManager.pic1Skin, "local"));
            }
            SkinManager.saveRemainSkin(BaseApp.appContext, "pic1");
        } else if ("pic2".equals(skinName)) {
            if (items.size() < 6) {
                items.add(new SkinMultipleItem(6, 1, SkinManager.pic2Skin, "local"));
            }
            SkinManager.saveRemainSkin(BaseApp.appContext, "pic2");
        } else {
            // Otherwise the picture skin named by SkinManager.remainSkin is added, if there is
            // room and the name is pic1 or pic2.
            if (!TextUtils.isEmpty(SkinManager.remainSkin)) {
                if (items.size() < 6) {
                    if ("pic1".equals(SkinManager.remainSkin)) {
                        items.add(new SkinMultipleItem(6, 1, SkinManager.pic1Skin, "local"));
                    } else if ("pic2".equals(SkinManager.remainSkin)) {
                        items.add(new SkinMultipleItem(6, 1, SkinManager.pic2Skin, "local"));
                    }
                }
            }
        }
        return items;
    }

    /**
     * If info.json exists in the skin's directory, returns the skin read from it, carrying the
     * server's preview URL and marked installed. If the file is missing, the read returns null or
     * anything throws, the server skin is returned unchanged.
     */
    private Skin loadInstalledSkin(Skin skin) {
        Skin result = skin;
        try {
            // Read before the local file replaces the object, because the server's preview URL is
            // copied onto the local result.
            String previewUrl = skin.getPreview_url();
            File skinFile = new File(BaseApp.appContext.getFilesDir().getAbsolutePath()
                    + "/skins/" + skin.getName() + "/" + "info.json");
            if (skinFile.exists()) {
                result = SkinManager.readSkinFile(BaseApp.appContext, skinFile);
                if (result != null) {
                    result.setPreview_url(previewUrl);
                    result.setInstalled(true);
                } else {
                    result = skin;
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    private boolean hasMore(List<SkinMultipleItem> items) {
        boolean hasMore = true;
        // hideLoading returns the rows the view already shows. If it returns null, more pages are
        // assumed.
        List<SkinMultipleItem> currentItems = view2.hideLoading();
        if (currentItems != null) {
            // counts the category items already shown plus the new ones
            int total = 0;
            int currentTotal = currentItems.size();
            for (int i = 0; i < currentTotal; i++) {
                SkinMultipleItem skinMultipleItem = currentItems.get(i);
                if (skinMultipleItem.getItemType() == 2) {
                    total += 1;
                }
            }
            int size = items.size();
            for (int i = 0; i < size; i++) {
                SkinMultipleItem skinMultipleItem = items.get(i);
                if (skinMultipleItem.getItemType() == 2) {
                    total += 1;
                }
            }
            // Example: five type-2 rows already shown plus five new ones give 10, so with
            // totalCount 12 there are more pages, and with totalCount 10 there are none.
            hasMore = total < totalCount;
        }
        return hasMore;
    }


}
