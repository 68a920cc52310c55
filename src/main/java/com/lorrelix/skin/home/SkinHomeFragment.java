/*
 * Shows the keyboard skin store: a banner pager of featured skins above a two-column grid of mixed
 * skin items loaded page by page, plus buttons for picking a photo, building a custom skin and
 * browsing categories. initViews builds the views and a SkinListPresenter. loadData and
 * pull-to-refresh both reset to page 1 and ask the presenter, which answers through the View2
 * callbacks; these replace or append adapter data and advance the shared page counter. A tapped
 * skin is either applied at once through applySkin or passed to the presenter to install. Photo
 * skins chain the gallery pick, crop and custom-skin screens through onActivityResult.
 */
package com.lorrelix.skin.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrelix.api.model.SkinMultipleItem;
import com.lorrelix.areatype.RtlGridLayoutManager;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.areatype.widget.LazyFragment;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.baselibrary.widgets.AutoViewPager;
import com.lorrelix.customskin.CropActivity;
import com.lorrelix.customskin.CustomSkinActivity;
import com.lorrelix.fragment.skin.MySkinActivity;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.skin.SkinHomeStats;
import com.lorrelix.skin.adapter.SkinBannerAdapter;
import com.lorrelix.skin.adapter.SkinMultipleItemAdapter;
import com.lorrelix.skin.category.SkinCategoryActivity;
import com.lorrelix.skin.detail.SkinCategoryDetailActivity;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.softkeyboard.view.InputTestActivity;
import com.lorrelix.view.BannerSwipeRefreshLayout;

import guide.GuideBuilder;
import guide.GuideDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkinHomeFragment extends LazyFragment implements AppBarLayout.OnOffsetChangedListener,
        SwipeRefreshLayout.OnRefreshListener, com.lorrelix.skin.home.SkinHomeContract.View2 {
    private LorrelixToolbar toolbar;
    private BannerSwipeRefreshLayout refreshLayout;
    private AppBarLayout appBar;
    private RecyclerView recyclerView;
    private SkinMultipleItemAdapter adapter;
    private SkinHomeContract.Presenter presenter;
    private TextView picTextView;
    private TextView customTextView;
    private TextView categoryTextView;
    private ImageView fab;

    /**
     * Backing list shared with bannerAdapter. setBannerSkins clears and refills this same list
     * instead of swapping in a new one.
     */
    private List<Skin> skinList;
    private SkinBannerAdapter bannerAdapter;
    private AutoViewPager bannerPager;
    /**
     * Both codes come back through onActivityResult. REQUEST_MY_SKIN triggers a full reload;
     * REQUEST_CUSTOM_SKIN redraws the grid and opens the input test screen.
     */
    public static final int REQUEST_CUSTOM_SKIN = 13;
    public static final int REQUEST_MY_SKIN = 14;
    /**
     * Next page to request from the presenter. reloadSkins resets it to 1 and onSkinsAppended adds
     * one per delivered page, so load-more asks for the page after the last one appended.
     */
    private int page = 1;
    /**
     * Path handed to CropActivity as the "dir" extra. initPhotoFile builds it once from a
     * timestamp when the entry buttons are bound.
     */
    private File photoFile;
    /**
     * Non-null only while an install progress dialog is open. showProgress checks it so a second
     * dialog is not stacked on the first.
     */
    private ProgressDialog progressDialog = null;


    public static SkinHomeFragment newInstance() {
        Bundle args = new Bundle();
        SkinHomeFragment fragment = new SkinHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    /**
     * Last hasMore value from onSkinsAppended. refreshAdapter uses it to restore the same
     * load-more end state after rebuilding the list.
     */
    private boolean hasMore;

    @Override
    protected int getLayoutId2() {
        return R.layout.fragment_new_skin;
    }

    @Override
    protected void initViews() {
        setupViews(rootView);
    }

    /**
     * Order matters here. The presenter is created and started before any listener can fire.
     * setupBanner runs after refreshLayout is looked up because it passes refreshLayout to the
     * banner pager.
     */
    private void setupViews(View view) {
        SkinManager.createCustomSkin(getString(R.string.skin_custom));
        presenter = new SkinListPresenter(this);
        presenter.onStart();

        toolbar = view.findViewById(R.id.toolbar);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        appBar = view.findViewById(R.id.appbar);
        fab = view.findViewById(R.id.fab);
        setupBanner(view);
        bindEntryButtons(view);
        toolbar.setTitleTypeface(FontManager.getInstance().getFallbackTypeface());
        toolbar.setTitle(R.string.activity_skin_title);
        toolbar.setIcon(R.drawable.skin_my_skin);
        toolbar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getActivity(), MySkinActivity.class), REQUEST_MY_SKIN);
                new EventTracker(getActivity()).setEventId("CustomSkin").putParam("home", "首页进入设置").send();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputTestActivity.start(getActivity());
            }
        });
        refreshLayout.setOnRefreshListener(this);
        appBar.addOnOffsetChangedListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.keyboard_primary_color));
        recyclerView = view.findViewById(R.id.recycler_view);
        // Two columns. Each item's span comes from its own getSpanSize, so an item reporting 2
        // fills the whole row.
        RecyclerView.LayoutManager layoutManager = new RtlGridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration());
        adapter = new SkinMultipleItemAdapter(new ArrayList<SkinMultipleItem>());
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Positions beyond the data list, or a missing adapter or data, fall back to a span of 1.
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> adapter != null && adapter.getData() != null && position < adapter.getData().size() ? adapter.getItem(position).getSpanSize() : 1);
        adapter.setLoadMoreView(new LoadMoreView2());
        // Load-more passes the current counter, which already points past the last appended page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadPage(page);
            }
        }, recyclerView);
        // The category key is saved for every tapped item. After that only type 1 and type 6 items
        // act; any other type stops after the save.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            if (position < 0 || position >= adapter.getData().size()) {
                return;
            }
            SkinMultipleItem skinMultipleItem = this.adapter.getItem(position);
            final int type = skinMultipleItem.getItemType();
            String key = skinMultipleItem.getRemark();
            SkinHomeStats.saveSkinCategory(BaseApp.appContext, key);
            // An installed skin is applied and reported at once. An uninstalled one only goes to
            // the presenter, onSkinSelected first and then onSkinStart; unlike the banner path, no
            // progress dialog is opened here.
            if (type == 1) {
                Skin skin = skinMultipleItem.getSkin();
                if (skin.isInstalled()) {//已经安装
                    presenter.onSkinInstalled(skin);
                    applySkin(skin);
                    reportSkinSelected(skin);
                } else {
                    presenter.onSkinSelected(skinMultipleItem.getSkin());
                    presenter.onSkinStart(skinMultipleItem.getSkin());
                }

            } else if (type == 6) {
                Skin pictureSkin = skinMultipleItem.getSkin();
                // These are reference comparisons, so only the exact SkinManager instances match.
                // The default skin goes through as null, which applySkin and reportSkinSelected
                // both store as "default".
                if (pictureSkin == SkinManager.defaultSkin) {
                    applySkin(null);
                    presenter.onSkinSelected(null);
                    reportSkinSelected(null);
                } else if (pictureSkin == SkinManager.pic1Skin) {
                    // For each of the two picture skins, the presenter prepares its named image
                    // files before the skin is made current and reported.
                    presenter.setSkinImage("skin_11.png", "pic1", "bkg_keyboard.png");
                    presenter.removePicture("pic1");
                    applySkin(SkinManager.pic1Skin);
                    presenter.onSkinSelected(SkinManager.pic1Skin);
                    reportSkinSelected(SkinManager.pic1Skin);
                } else if (pictureSkin == SkinManager.pic2Skin) {
                    presenter.setSkinImage("skin_12.png", "pic2", "bkg_keyboard.png");
                    presenter.removePicture("pic2");
                    applySkin(SkinManager.pic2Skin);
                    presenter.onSkinSelected(SkinManager.pic2Skin);
                    reportSkinSelected(SkinManager.pic2Skin);

                } else {
                    applySkin(pictureSkin);
                    presenter.onSkinSelected(pictureSkin);
                    reportSkinSelected(pictureSkin);
                }
            }
        });
        // Both "more" buttons open the category detail screen with the item's content as title,
        // its id and its remark key. The remark key is saved for any child click before the view
        // id is checked.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter == null || adapter.getData() == null || position >= adapter.getData().size()) {
                    return;
                }
                int id = SkinHomeFragment.this.adapter.getItem(position).getId();
                String text = SkinHomeFragment.this.adapter.getItem(position).getContent();
                String key = SkinHomeFragment.this.adapter.getItem(position).getRemark();
                SkinHomeStats.saveMoreCategory(BaseApp.appContext, key);

                if (view.getId() == R.id.big_category_more) {
                    SkinCategoryDetailActivity.start(getActivity(), text, id, key);
                } else if (view.getId() == R.id.more) {
                    SkinCategoryDetailActivity.start(getActivity(), text, id, key);

                }
            }
        });

        recyclerView.setAdapter(adapter);
        // Starts the spinner right away. In this class only setRefreshing(false) turns it off,
        // because onOffsetChanged never stops a refresh that is running.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Points a guide bubble at the toolbar icon. Closing it stores false under
     * ENTER_SKIN_HOME_TIME_GUIDE_SHOW. Any exception while building or showing the dialog is
     * swallowed.
     */
    private void showHomeGuide(View parentView) {
        if (getActivity() != null) {
            try {
                GuideDialog.show(getActivity(), GuideBuilder.create(parentView.findViewById(com.lorrelix.emojicon.R.id.toolbar_icon),
                        getString(R.string.download_skin_guide), "").setTextColor(R.color.black).setTextSize(20)
                        .setHighlightColor(R.color.keyboard_primary_color).setCancelable(true)
                        .setOutsideTouchable(true).setButtonTextColor(com.lorrelix.areatype.R.color.white), new GuideDialog.GuideListener() {
                    @Override
                    public void onClosed(GuideDialog dialog, boolean showNext) {
                        super.onClosed(dialog, showNext);
                        PrefUtils.putBoolean(BaseApp.appContext, "ENTER_SKIN_HOME_TIME_GUIDE_SHOW", false);
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    private void bindEntryButtons(View view) {
        picTextView = view.findViewById(R.id.skin_pic);
        customTextView = view.findViewById(R.id.skin_custom);
        categoryTextView = view.findViewById(R.id.skin_category);
        picTextView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        customTextView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        categoryTextView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        picTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // Request code 22 is matched in onActivityResult, which sends the picked image
                    // on to CropActivity. If no app can handle the pick intent,
                    // startActivityForResult throws and the catch below shows a failure toast.
                    startActivityForResult(intent, 22);
                    new EventTracker(getActivity()).setEventId("guideBar").putParam("home", "首页引导栏：相册").send();
                    new EventTracker(getActivity()).setEventId("CustomSkin").putParam("home", "首页进入相册").send();
                } catch (Exception e) {
                    Toast.makeText(getContext(), getString(R.string.opera_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
        customTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EventTracker(getActivity()).setEventId("guideBar").putParam("home", "首页引导栏：进入自定义皮肤界面").send();
                new EventTracker(getActivity()).setEventId("CustomSkin").putParam("home", "首页进入自定义皮肤界面").send();
                startActivityForResult(new Intent(getActivity(), CustomSkinActivity.class), REQUEST_CUSTOM_SKIN);
            }
        });
        categoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EventTracker(getActivity()).setEventId("guideBar").putParam("home", "首页引导栏：进入分类").send();
                startActivity(new Intent(getActivity(), SkinCategoryActivity.class));
            }
        });
        // Runs during view setup so photoFile is already set when a pick result arrives.
        initPhotoFile();
    }

    /**
     * Builds a timestamped path under customSkin/.nomedia in the app's external pictures
     * directory. If that throws, for instance because getExternalFilesDir returned null, it falls
     * back to the internal files directory. Only the path is built here; nothing is created on
     * disk.
     */
    public void initPhotoFile() {
        String pathname;
        try {
            pathname = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/customSkin/.nomedia/" + System.currentTimeMillis();
        } catch (Exception e) {
            pathname = getActivity().getFilesDir().getAbsolutePath() + "/customSkin/.nomedia/" + System.currentTimeMillis();
        }

        if (!TextUtils.isEmpty(pathname)) {
            photoFile = new File(pathname);
        }
    }

    /**
     * 获取推荐主题你列表
     */
    private void setupBanner(View view) {
        skinList = new ArrayList<>();
        bannerPager = view.findViewById(R.id.banner);
        bannerPager.setLooping(false);
        bannerPager.setRefreshLayout(refreshLayout);
        // The adapter and auto play are set up only when no adapter exists yet. The click listener
        // is attached on every call.
        if (bannerAdapter == null) {
            bannerAdapter = new SkinBannerAdapter(BaseApp.appContext, skinList, 1);
            bannerPager.setBannerAdapter(bannerAdapter);
            bannerPager.startAutoPlay();
        }
        // Banner taps. Ad entries open their URL with ACTION_VIEW, and any failure is ignored.
        // Installed skins are applied through applySkin. Any other skin shows the install progress
        // dialog before the presenter is told to select and start it.
        bannerAdapter.setListener(new SkinBannerAdapter.SkinClickListener() {
            @Override
            public void onSkinClick(Skin skin) {
                if (skin.isAd()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(skin.getUrl()));
                        startActivity(intent);
                        new EventTracker(BaseApp.appContext).setEventId("ad_promotion").putParam("click", "skinBanner").send();
                    } catch (Exception e) {
                    }
                } else if (skin.isInstalled()) {
                    presenter.onSkinInstalled(skin);
                    applySkin(skin);
                } else {
                    showProgress(getString(R.string.skin_install), getString(R.string.skin_installing));
                    presenter.onSkinSelected(skin);
                    presenter.onSkinStart(skin);
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Auto play stops while the fragment is paused and starts again in onResume.
        bannerPager.stopAutoPlay();
    }

    @Override
    protected void loadData() {
        // The first load uses the same reset path as pull-to-refresh.
        reloadSkins();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerPager.startAutoPlay();
    }

    /**
     * Creates and shows a cancelable dialog, using empty strings for an empty title or message.
     * Dismissal by user cancel or by hideProgress tells the presenter the install finished and
     * clears the field, so a later showProgress can open a fresh dialog. Any exception is
     * swallowed.
     */
    private void showProgress2(String title, String message) {
        try {
            progressDialog = new ProgressDialog(getActivity());
            if (TextUtils.isEmpty(title)) {
                progressDialog.setTitle("");
            } else {
                progressDialog.setTitle(title);
            }
            if (TextUtils.isEmpty(message)) {
                progressDialog.setMessage("");
            } else {
                progressDialog.setMessage(message);
            }
            progressDialog.setCancelable(true);
            progressDialog.show();
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    presenter.onInstallFinished();
                    progressDialog = null;
                }
            });
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showProgress(String title, String message) {
        // Ignored while a dialog is already open, so repeated install starts keep a single dialog.
        if (progressDialog == null) {
            showProgress2(title, message);
        }

    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            // dismiss runs the listener set in showProgress2, which also calls onInstallFinished
            // and clears the field.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public List<SkinMultipleItem> hideLoading() {
        // Returns the adapter's current data list and changes no loading state.
        return adapter.getData();
    }

    @Override
    public void onRefresh() {
        reloadSkins();
    }

    /**
     * Clears the grid, resets the counter and turns load-more off so it cannot fire against the
     * empty list. It then shows the shimmer layout as the empty view and removes the end footer
     * before asking for page 1. onSkinsAppended turns load-more back on when data arrives.
     */
    private void reloadSkins() {
        adapter.replaceData(null);
        page = 1;
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.shimmer_skin_loading, (ViewGroup) recyclerView.getParent());
        adapter.removeAllFooterView();
        presenter.loadPage(page);
    }

    /**
     * Footer added once no pages remain. Tapping its area opens the custom skin editor under
     * REQUEST_CUSTOM_SKIN. It is inflated with attachToRoot false so that the adapter adds it.
     */
    private View createEndView() {
        View endView = LayoutInflater.from(getActivity()).inflate(R.layout.skin_load_end_layout, (ViewGroup) recyclerView.getParent(), false);
        endView.findViewById(R.id.skin_end_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), CustomSkinActivity.class), REQUEST_CUSTOM_SKIN);
                new EventTracker(getActivity()).setEventId("CustomSkin").putParam("home", "首页底部进入自定义皮肤界面").send();

            }
        });
        return endView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is ended with the view. setupViews creates a new one the next time the
        // views are built.
        presenter.onFinish();
    }

    /**
     * Marks the given skin installed and applies it. Any exception, including a null skin, falls
     * back to onLoadComplete and its install-failed toast.
     */
    @Override
    public void onSkinUpdate(Skin skin) {
        try {
            skin.setInstalled(true);
            applySkin(skin);
        } catch (Exception e) {
            onLoadComplete();
        }
    }

    @Override
    public void onLoadComplete() {
        // Only shows the long skin-install-failed toast.
        ToastUtils.showLong(getActivity(), R.string.skin_install_fail);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Pull-to-refresh stays enabled only while the app bar is fully expanded, at offset 0. Once
     * the bar scrolls up (negative offset), the layout is disabled, but only when no refresh is
     * running, so an active spinner is left alone. For example, offset -40 while idle disables it,
     * and offset 0 turns it back on.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset >= 0) {
            refreshLayout.setEnabled(true);
        } else {
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    public void showLoading() {
        if (adapter != null) {
            // Puts the adapter's load-more row into its failed state.
            adapter.loadMoreFail();
        }
    }

    @Override
    public void setBannerSkins(List<Skin> skins) {
        // A null list leaves the banner unchanged.
        if (skins != null) {
            skinList.clear();
            skinList.addAll(skins);
            bannerAdapter.setSkins(skinList);
        }
    }

    /**
     * On success the grid is replaced. If the result is empty, a fail layout that calls onRefresh
     * when tapped replaces the shimmer empty view. On failure the old data stays. In both cases
     * the load-more row ends in the failed state.
     */
    @Override
    public void onSkinsReplaced(boolean success, List<SkinMultipleItem> skinMultipleItems) {

        if (success) {
            adapter.replaceData(skinMultipleItems);
            if (skinMultipleItems.size() == 0) {
                View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_fail_layout, (ViewGroup) recyclerView.getParent(), false);
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
                adapter.setEmptyView(emptyView);
            }
        }
        adapter.loadMoreFail();
    }

    /**
     * Turns load-more back on and advances page whatever came back, so even an empty page moves
     * the counter on. For example, after reloadSkins page is 1; the first reply sets it to 2, so
     * the next load-more asks for page 2. The first page replaces the grid, and later pages are
     * appended only when they are non-empty.
     */
    @Override
    public void onSkinsAppended(boolean firstPage, List<SkinMultipleItem> skinMultipleItems, boolean hasMore) {
        adapter.setEnableLoadMore(true);
        page++;
        int count = skinMultipleItems == null ? 0 : skinMultipleItems.size();
        if (firstPage) {
            adapter.replaceData(skinMultipleItems);
        } else {
            if (count > 0) {
                adapter.addData(skinMultipleItems);
            }
        }
        this.hasMore = hasMore;
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
            adapter.addFooterView(createEndView());
        }
    }

    @Override
    public void onSkinApplied(Skin skin) {
        // Applies reported by the presenter are only logged for stats. The grid and the current
        // skin are not touched here.
        reportSkinSelected(skin);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result code does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 22) {
                // Code 22 comes from the gallery pick. The picked URI goes to CropActivity under
                // code 23, with photoFile's path as "dir" when it is set.
                if (data != null && data.getData() != null) {
                    Intent intent = new Intent(getActivity(), CropActivity.class);
                    intent.setData(data.getData());
                    if (photoFile != null) {
                        intent.putExtra("dir", photoFile.getAbsolutePath());
                    }
                    startActivityForResult(intent, 23);
                }
            } else if (requestCode == 23) {
                // Code 23 comes from the crop screen. A non-empty "image" path opens the custom
                // skin editor with it as BKG_KEY.
                String pathname = data.getStringExtra("image");
                if (!TextUtils.isEmpty(pathname)) {
                    Intent intent = new Intent(getActivity(), CustomSkinActivity.class);
                    intent.putExtra("BKG_KEY", pathname);
                    startActivityForResult(intent, REQUEST_CUSTOM_SKIN);
                }
                String whereFrom = data.getStringExtra("fromCamera");
                // The "fromCamera" value is logged even when no image path came back.
                new EventTracker(getContext()).setEventId("CustomSkin").putParam("whereFrom", whereFrom).send();
            } else {
                try {
                    // Any other code first stores the current skin's name under current_skin_name,
                    // then acts on the request code. Exceptions in this branch are swallowed.
                    Skin skin = SkinManager.getCurrentSkin();

                    if (skin != null) {
                        PrefUtils.putString(getActivity(), "current_skin_name", skin.getName());
                    }
                    if (requestCode == REQUEST_MY_SKIN) {
                        reloadSkins();
                    }
                    if (requestCode == REQUEST_CUSTOM_SKIN) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        InputTestActivity.start(getActivity());
                    }
                } catch (Exception ignore) {

                }
            }

        }

    }

    /**
     * Marks the first grid item whose skin name matches, ignoring case, as installed; a null skin
     * matches nothing. Errors in that loop are ignored. It then makes the skin current, saves its
     * name ("default" for null) under current_skin_name, redraws the grid and opens the input test
     * screen.
     */
    private void applySkin(Skin skin) {
        try {
            for (int i = 0; i < adapter.getData().size(); i++) {
                Skin skin1 = adapter.getItem(i).getSkin();
                if (skin != null && skin1 != null && skin1.getName().equalsIgnoreCase(skin.getName())) {
                    skin1.setInstalled(true);
                    break;
                }
            }
        } catch (Exception ignore) {

        }
        SkinManager.setCurrentSkin(BaseApp.appContext, skin);
        PrefUtils.putString(getActivity(), "current_skin_name", (skin == null ? "default" : skin.getName()));
        adapter.notifyDataSetChanged();
        InputTestActivity.start(getActivity());
    }

    private void reportSkinSelected(Skin skin) {
        String skinName;
        // Null maps to "default", matching what applySkin saves.
        if (skin == null) {
            skinName = "default";
        } else {
            skinName = skin.getName();
        }
        // Saving the stats and sending the event are best effort; exceptions are ignored.
        try {
            SkinHomeStats.saveMain(BaseApp.appContext, skinName);
            new EventTracker(BaseApp.appContext).setEventId("onSelectSkinSuccess").putParam("skin", skinName).send();
        } catch (Exception ignore) {
        }
    }

    /**
     * Rebuilds the grid from what processItems returns for the current items. The footer is
     * removed before the rebuild so the end view is not added twice. The load-more state is then
     * restored from the saved hasMore.
     */
    public void refreshAdapter() {
        List<SkinMultipleItem> list = presenter.processItems(adapter.getData());
        adapter.removeAllFooterView();
        adapter.replaceData(list);
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
            adapter.addFooterView(createEndView());
        }
    }
}
