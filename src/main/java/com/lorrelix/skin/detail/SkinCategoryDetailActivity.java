/*
 * Lists the skins of one category in a paged two-column grid and installs or applies a skin when
 * it is tapped. start and readArguments carry the category id, name and remark through the intent.
 * onCreate then wires the views, pull-to-refresh and list, and finally a SkinSinglePresenter,
 * whose first onRefresh loads page 1. Each showSkins call appends a page and advances page, and
 * the adapter's load-more callback requests whatever page currently holds. Installing goes through
 * the presenter, which reports back through this class's view methods, and onDestroy ends with
 * reportFailed.
 */
package com.lorrelix.skin.detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.api.model.SkinSingleResp;
import com.lorrelix.areatype.RtlGridLayoutManager;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.skin.SkinHomeStats;
import com.lorrelix.skin.category.GridSpacingDecoration;
import com.lorrelix.skin.home.LoadMoreView2;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.softkeyboard.view.InputTestActivity;

import java.io.File;
import java.util.List;

public class SkinCategoryDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SkinSingleContract.View2 {

    private static final String EXTRA_CATEGORY_ID = "category_id";
    private static final String EXTRA_CATEGORY_NAME = "category_name";
    private static final String EXTRA_REMARK = "remark";

    /**
     * Page size sent to the server; showSkins also uses it with page to decide whether more skins
     * remain.
     */
    private static final int PAGE_SIZE = 20;

    private LorrelixToolbar toolbar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    private String categoryName;
    private int categoryId;
    private String remark;
    private SkinAdapter adapter;
    /**
     * Next page to request, starting at 1. onRefresh resets it to 1, and showSkins advances it.
     */
    private int page = 1;
    private SkinSingleContract.Presenter presenter;
    private ProgressDialog progressDialog;

    public static void start(Context context, String name, int categoryId, String remark) {
        // Invalid arguments launch nothing, matching the check in readArguments.
        if (categoryId == -1 || TextUtils.isEmpty(name)) {
            return;
        }
        Intent intent = new Intent(context, SkinCategoryDetailActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_CATEGORY_NAME, name);
        intent.putExtra(EXTRA_REMARK, remark);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_single);
        readArguments();
        initViews();
        initToolbar();
        initRefresh();
        initList();
        initPresenter();
    }

    private void readArguments() {
        categoryId = getIntent().getIntExtra(EXTRA_CATEGORY_ID, -1);
        categoryName = getIntent().getStringExtra(EXTRA_CATEGORY_NAME);
        remark = getIntent().getStringExtra(EXTRA_REMARK);
        // Without an id or a name, the screen shows a toast and finishes.
        if (categoryId == -1 || TextUtils.isEmpty(categoryName)) {
            Toast.makeText(this, "no category id or category name", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.ss_recycler);
        toolbar = (LorrelixToolbar) findViewById(R.id.toolbar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.ss_swipe);
    }

    private void initToolbar() {
        toolbar.setTitleTypeface(FontManager.getInstance().getFallbackTypeface());
        toolbar.setTitleText(categoryName);
        toolbar.setBackClickListener(v -> onBackPressed());
    }

    private void initRefresh() {
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.keyboard_primary_color));
    }

    private void initList() {
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        GridSpacingDecoration decoration = new GridSpacingDecoration();
        recyclerView.addItemDecoration(decoration);
        adapter = new SkinAdapter(R.layout.skin_list_item, null);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new LoadMoreView2());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the current page value, which showSkins has already advanced past the
                // last page shown.
                presenter.loadSkins(page, categoryId, PAGE_SIZE);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter == null) return;
                List data = adapter.getData();
                if (data != null && data.isEmpty() == false) {
                    if (position >= 0 && position < data.size()) {
                        Skin skin = (Skin) data.get(position);
                        // Both stats calls key the entry by "Category_" plus the category id,
                        // together with the skin name.
                        SkinHomeStats.saveNewSkinEntry(BaseApp.appContext, "Category_" + categoryId, skin.getName());
                        SkinHomeStats.saveCustom(BaseApp.appContext, "Category_" + categoryId, skin.getName());
                        // An installed skin is applied and tracked at once. Otherwise the
                        // presenter's onSkinSelected and onSkinStart take over, and it reports
                        // back through the view methods below.
                        if (skin.isInstalled()) {
                            presenter.onSkinInstalled(skin);
                            applySkin(skin);
                            trackSkinSelected(skin);
                        } else {
                            presenter.onSkinSelected(skin);
                            presenter.onSkinStart(skin);
                        }
                    }
                }
            }
        });
    }

    private void initPresenter() {
        presenter = new SkinSinglePresenter(this);
        // setRefreshing does not fire the refresh listener, so the spinner is shown here and
        // onRefresh is called directly to load page 1.
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onSkinUpdate(Skin skin) {
        // Marks the skin installed before applying it, so the rebind shows the local preview and
        // the installed label.
        skin.setInstalled(true);
        applySkin(skin);
    }

    @Override
    public void onSkinApplied(Skin skin) {
        trackSkinSelected(skin);
    }

    private void applySkin(Skin skin) {
        SkinManager.setCurrentSkin(BaseApp.appContext, skin);
        // bindSkin compares against this stored name to place the selection mark, so the list is
        // redrawn right after. A null skin stores "default".
        PrefUtils.putString(getApplication(), "current_skin_name", skin == null ? "default" : skin.getName());
        adapter.notifyDataSetChanged();
        InputTestActivity.start(this);
    }

    private void trackSkinSelected(Skin skin) {
        new EventTracker(getApplication())
                .setEventId("onSelectSkinSuccess")
                .putParam("skin", (skin == null ? "default" : skin.getName()))
                .send();
    }

    @Override
    public void onLoadComplete() {
        // Shows the install-failed message.
        ToastUtils.showLong(this, R.string.skin_install_fail);
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showProgress(String title, String message) {
        // A dialog that is already showing is kept and not replaced.
        if (progressDialog == null) {
            showProgressDialog(title, message);
        }
    }

    @Override
    public void showSkins(SkinSingleResp.DataBean bean) {
        List<Skin> skins = bean.getSkins();
        swipeRefresh.setRefreshing(false);
        adapter.addData(skins);
        // Example with 20 per page and a total of 45: page 1 gives 20 < 45 and page 2 gives 40 <
        // 45, so loading continues. Page 3 gives 60 ≥ 45, so loading ends.
        if (page * PAGE_SIZE < bean.getTotal()) { // there are more
            adapter.loadMoreComplete();
            adapter.setEnableLoadMore(true);
        } else { // no more
            adapter.loadMoreEnd();
        }
        // Advanced after every page so the next load-more call asks for the following one.
        page++;
    }

    @Override
    public void showError(String message) {
        // Reached when the presenter finds no response data or no skin list.
        swipeRefresh.setRefreshing(false);
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onRefresh() {
        // The adapter's own list is cleared, and load-more is disabled so the footer cannot
        // request a page while page 1 reloads. showSkins enables load-more again when more pages
        // remain.
        page = 1;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        adapter.setEnableLoadMore(false);
        presenter.loadSkins(page, categoryId, PAGE_SIZE);
    }

    private void showProgressDialog(String title, String message) {
        try {
            progressDialog = new ProgressDialog(this);
            // A null or empty title or message is shown as an empty string.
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
            // Any dismissal, whether from hideProgress or the user cancelling, tells the presenter
            // the install finished. It also clears the field so showProgress can create a new
            // dialog.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    presenter.onInstallFinished();
                    progressDialog = null;
                }
            });
        } catch (Exception e) {

        }
    }

    class SkinAdapter extends BaseQuickAdapter<Skin, BaseViewHolder> {

        public SkinAdapter(int layoutResId, @Nullable List<Skin> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Skin item) {
            bindSkin(helper, item);
        }

        protected void bindSkin(BaseViewHolder helper, Skin item) {
            if (item != null) {
                helper.setTypeface(R.id.download_text, FontManager.getInstance().getDefaultTypeface());
                if (item.isInstalled()) {
                    helper.getView(R.id.download_text).setVisibility(View.VISIBLE);
                    helper.getView(R.id.download_icon).setVisibility(View.GONE);
                    // Installed skins show the preview.png under files/skins/<name>, the same
                    // directory whose info.json makes SkinSinglePresenter mark a skin installed.
                    File preview = new File(BaseApp.appContext.getFilesDir().getAbsolutePath() + "/skins/" + item.getName() + "/preview.png");
                    String version = "29";
                    try {
                        // Passes the file's modification time as the tag, so a rewritten preview
                        // gets a new tag. File.lastModified returns 0 for a missing file.
                        version = preview.lastModified() + "";
                    } catch (Exception e) {
                    }
                    ImageLoader.loadFileWithTag(BaseApp.appContext, preview, R.color.shimmer_loading_color, (ImageView) helper.getView(R.id.keyboard_image), version);
                } else {
                    // Skins that are not installed show the download icon and their remote
                    // preview.
                    helper.getView(R.id.download_text).setVisibility(View.GONE);
                    helper.getView(R.id.download_icon).setVisibility(View.VISIBLE);
                    ImageLoader.loadUrlWithPlaceholder(BaseApp.appContext, item.getPreview_url(), R.color.shimmer_loading_color, (ImageView) helper.getView(R.id.keyboard_image));
                }
                helper.setTypeface(R.id.skin_name_text, FontManager.getInstance().getDefaultTypeface());
                helper.setText(R.id.skin_name_text, item.getTitle());
                // The selection mark follows the stored current skin name, compared without regard
                // to case. When nothing is stored, the name "default" is used.
                if (PrefUtils.getString(BaseApp.appContext, "current_skin_name", "default").equalsIgnoreCase(item.getName())) {
                    helper.setVisible(R.id.item_selected, true);
                } else {
                    helper.setVisible(R.id.item_selected, false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before super.onDestroy: its request is removed, its onFinish
        // runs and it drops this view.
        presenter.reportFailed();
        super.onDestroy();
    }
}
