/*
 * Shows skin categories in a two-column grid and opens a category's skin list when one is tapped.
 * onCreate binds the views and sets up the toolbar and grid. It then creates a CategoryPresenter,
 * which fetches the list and hands it back through showCategories or showError. The presenter's
 * subscription stays registered until onDestroy calls detach.
 */
package com.lorrelix.skin.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.api.model.SkinCategoryResp;
import com.lorrelix.areatype.RtlGridLayoutManager;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.skin.SkinHomeStats;
import com.lorrelix.skin.detail.SkinCategoryDetailActivity;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.List;

public class SkinCategoryActivity extends BaseActivity implements CategoryContract.View {

    private LorrelixToolbar toolbar;
    private RecyclerView recyclerView;
    private CategoryContract.Presenter presenter;
    private SCAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_category);
        // Views must be looked up first because the toolbar and grid setup below use them. The
        // presenter is created last so any result it delivers finds the adapter already attached.
        initViews();
        initToolbar();
        initRecycler();
        initPresenter();
    }

    private void initViews() {
        toolbar = (LorrelixToolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.sc_recycler);
    }

    private void initToolbar() {
        toolbar.setTitleTypeface(FontManager.getInstance().getFallbackTypeface());
        toolbar.setTitleText(getString(R.string.category));
        toolbar.setBackClickListener(v -> onBackPressed());
    }

    private void initRecycler() {
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; showCategories later replaces the whole list.
        adapter = new SCAdapter(R.layout.item_skin_category, null);
        recyclerView.setAdapter(adapter);
        GridSpacingDecoration decoration = new GridSpacingDecoration();
        recyclerView.addItemDecoration(decoration);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            List data = adapter.getData();
            if (data != null && data.isEmpty() == false) {
                // Clicks on a position outside the current data are ignored.
                if (position >= 0 && position < data.size()) {
                    SkinCategoryResp.DataBean.Detail detail = (SkinCategoryResp.DataBean.Detail) data.get(position);
                    String remark = detail.getRemark();
                    if (detail != null) {
                        // Records the tapped category's remark for stats, then opens the detail
                        // screen with its name, id and remark. start itself launches nothing when
                        // the id is -1 or the name is empty.
                        SkinHomeStats.saveCategory(BaseApp.appContext, remark);
                        int id = detail.getId();
                        SkinCategoryDetailActivity.start(this, detail.getName(), id, remark);
                    }
                }
            }
        });
    }

    private void initPresenter() {
        presenter = new CategoryPresenter(this);
        // Fixed values are passed as the contract's productId and locale arguments.
        presenter.loadCategories(29, "uzyu");
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showCategories(List<SkinCategoryResp.DataBean.Detail> categories) {
        // Replaces any earlier list instead of appending, so a second load never duplicates
        // categories.
        adapter.setNewData(categories);
    }

    @Override
    public void showError(String message) {
        // Receives both request failures and the presenter's no-data case.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Hands the request's subscription to RxUtils.remove. The field is then cleared so
            // detach runs only once.
            presenter.detach();
            presenter = null;
        }
    }

    public class SCAdapter extends BaseQuickAdapter<SkinCategoryResp.DataBean.Detail, BaseViewHolder> {
        public SCAdapter(int layoutResId, @Nullable List<SkinCategoryResp.DataBean.Detail> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SkinCategoryResp.DataBean.Detail item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, SkinCategoryResp.DataBean.Detail detail) {
            helper.setText(R.id.isc_text, detail.getName());
            // Loads the category's icon URL, showing the shimmer color until the image arrives.
            ImageLoader.loadUrlWithPlaceholder(getApplication(), detail.getIcon(), R.color.shimmer_loading_color, (ImageView) helper.getView(R.id.isc_icon));
        }
    }
}
