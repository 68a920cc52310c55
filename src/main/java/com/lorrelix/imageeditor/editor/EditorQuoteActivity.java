/*
 * Shows a scrolling list of quotes and returns the tapped quote's text to the caller as an
 * activity result. The list starts with built-in default quotes and is extended page by page from
 * the configured data source. onCreate requests the first page, and each response passes through
 * handleResult into addQuotes, which appends items, advances offset and switches load-more on.
 * Later pages are requested from the adapter's load-more callback, and only once offset is
 * positive. The single subscription field holds the latest request and is cancelled in onDestroy.
 */
package com.lorrelix.imageeditor.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.imageeditor.R;
import com.lorrelix.imageeditor.bean.QuoteItemBean;
import com.lorrelix.imageeditor.ImageEditorConfig;
import com.lorrelix.imageeditor.ImageEditorTracker;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditorQuoteActivity extends AppCompatActivity {
    /**
     * Intent extra key under which the chosen quote text is returned with RESULT_OK.
     */
    public static final String EXTRA_QUOTE_TEXT = "quote_text";
    private RecyclerView recyclerView;
    private LorrelixToolbar toolbar;
    private QuoteAdapter adapter;
    /**
     * Number of quotes requested per page; offset also grows by this amount after every response.
     */
    private static final int PAGE_SIZE = 40;
    /**
     * Start index for the next page request; it stays 0 until the first response arrives, so it
     * also tells whether the first page has been received.
     */
    private int offset;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorrelix.imageeditor.R.layout.activity_editor_quote);
        initViews();
        // Starts the first page (start 0, 40 items); its result is appended after the default
        // quotes set in initViews.
        loadQuotes(offset, PAGE_SIZE);
    }

    private void initViews() {
        toolbar = findViewById(com.lorrelix.imageeditor.R.id.toolbar);
        toolbar.setTitle(com.lorrelix.imageeditor.R.string.image_editor_quote);
        toolbar.setMenuTextColor(getResources().getColor(com.lorrelix.imageeditor.R.color.keyboard_primary_color));
        toolbar.setTitleTypeface(ImageEditorConfig.getTypeface());
        toolbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.quote_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new QuoteAdapter(R.layout.item_quote_view);
        recyclerView.setAdapter(adapter);
        // Default quotes fill the list at once; server pages are appended after them by addQuotes.
        adapter.setNewData(ImageEditorConfig.getDefaultQuotes());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more is off until the first response, so loading here never repeats the
                // request made in onCreate; after a failed first page offset is still 0.
                if (offset > 0 || adapter.isLoadMoreEnable()) {
                    loadQuotes(offset, PAGE_SIZE);
                }
            }
        }, recyclerView);
        // Load-more stays off until the first response; addQuotes or showLoadError switches it on.
        adapter.setEnableLoadMore(false);
        // Custom footer; the three ids must exist inside editor_show_load so the adapter can
        // switch between its loading, failed and end states.
        adapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.editor_show_load;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_loading_layout;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_fail_layout;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_end_layout;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // The cast holds because the adapter only ever receives ItemsBean lists, from
                    // setNewData and addData.
                    QuoteItemBean.DataBean.ItemsBean item = (QuoteItemBean.DataBean.ItemsBean) adapter.getData().get(position);
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_QUOTE_TEXT, item.getText());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    // Tracking id is the local remark when it is present, otherwise the numeric
                    // _id as text; for example, _id 57 gives "57".
                    String quoteId;
                    if (!TextUtils.isEmpty(item.getLocalRemark())){
                        quoteId = item.getLocalRemark();

                    }else{
                        quoteId = ""+item.get_id();
                    }
                    // Reported after finish(); any exception in this block is caught and ignored.
                    ImageEditorTracker.reportQuoteText(EditorQuoteActivity.this, quoteId);
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Runs on the main thread for each response and turns load-more on at the first call. hasMore
     * true calls loadMoreComplete so another page can be requested; false calls loadMoreEnd, which
     * shows the end view and stops further requests.
     */
    public void addQuotes(List<QuoteItemBean.DataBean.ItemsBean> quotes, boolean hasMore) {

        if (!adapter.isLoadMoreEnable()) {
            adapter.setEnableLoadMore(true);
        }
        // Example: offset goes from 0 to 40 after the first page, so the next request asks for
        // start 40.
        offset += PAGE_SIZE;
        adapter.addData(quotes);
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Called from onError. offset is left unchanged, so the next load-more request asks for the
     * same page again.
     */
    public void showLoadError(String msg) {
        if (!adapter.isLoadMoreEnable()) {
            adapter.setEnableLoadMore(true);
        }
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    private Subscription subscription;

    /**
     * The subscriber captures start and count so that handleResult can compare start + count with
     * the server total. The fetch runs on the io scheduler, and results come back on the main
     * thread because addQuotes changes the adapter.
     */
    private void loadQuotes(final int start, final int count) {
        // Only the most recent request is kept; onDestroy cancels it so no callback reaches the
        // adapter after the activity is gone.
        subscription = ImageEditorConfig.getDataSource()
                .fetchQuotes(ImageEditorConfig.getQuoteListUrl(start, count))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoadError("" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object object) {
                        QuoteItemBean bean = (QuoteItemBean) object;
                        handleResult(bean);
                    }

                    public void handleResult(QuoteItemBean bean) {
                        List<QuoteItemBean.DataBean.ItemsBean> items = new ArrayList<>();
                        // A null bean, a nonzero result code, or missing data or items all count
                        // as failure. A failure still calls addQuotes with an empty list and
                        // hasMore false.
                        boolean isFail = bean == null ||
                                bean.getResult() != 0 || bean.getData() == null ||
                                bean.getData().getItems() == null;
                        boolean hasMore = false;
                        if (!isFail) {
                            items.addAll(bean.getData().getItems());
                            // Example with total 100: start 0 gives 40 < 100, so there is more;
                            // start 40 gives 80 < 100, more again; start 80 gives 120, not below
                            // 100, so that page is the last.
                            if (start + count < bean.getData().getTotal()) {
                                hasMore = true;
                            }
                        }
                        addQuotes(items, hasMore);
                    }

                });

    }

    /**
     * Raw BaseQuickAdapter; each row is an ItemsBean bound into quote_text.
     */
    class QuoteAdapter extends BaseQuickAdapter {

        public QuoteAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            QuoteItemBean.DataBean.ItemsBean data = (QuoteItemBean.DataBean.ItemsBean) item;
            bindItemText(helper, data);
        }

        protected void bindItemText(BaseViewHolder helper, QuoteItemBean.DataBean.ItemsBean bean) {
            TextView textView = helper.getView(R.id.quote_text);
            // Text is set when the bean has non-empty text, otherwise it is cleared.
            if (bean != null && !TextUtils.isEmpty(bean.getText())) {
                textView.setText(bean.getText());
            } else {
                textView.setText(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending fetch, if any, before the activity is torn down.
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            subscription = null;
        }
        super.onDestroy();
    }
}
