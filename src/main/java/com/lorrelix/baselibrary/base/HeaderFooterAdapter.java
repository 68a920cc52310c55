/*
 * Wraps a data list for a RecyclerView and adds rows around it. When load-more is on, a single
 * footer follows the data; when the list is empty, one empty, error or blank row takes its place.
 * The footer row shows one child of a shared container, which showFooter swaps between the
 * loading, failed and end views. On attach, the adapter makes the footer span a full grid row. If
 * a load-more callback is set, it also installs a scroll listener that asks for the next page when
 * the footer comes into view. Callers then report results with appendData, setData, showEnd,
 * bindRetryClick or reset.
 */
package com.lorrelix.baselibrary.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.lorrelix.baselibrary.CommonViewHolder;
import com.lorrelix.baselibrary.callback.BooleanCallback;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    /**
     * This field is never null: a null list passed in is replaced with an empty ArrayList, while a
     * given list is stored as is.
     */
    protected List<T> data;
    private boolean loadMoreEnabled;
    /**
     * Set by reset and cleared only by setData; while it is true, scrolling requests no pages.
     */
    private boolean loadCompleted;
    /**
     * This stays true until the first scroll callback in which the footer is not the last visible
     * row. While it is true, any scroll that shows the footer requests a page, without waiting for
     * idle.
     */
    private boolean firstLoad = true;
    private boolean showError;

    /**
     * Built-in row types use values above 10000, so getItemType must return other values.
     * Otherwise its rows count as non-data rows and are never bound.
     */
    public static final int TYPE_RESERVED = 10000;
    public static final int TYPE_LOAD_MORE = TYPE_RESERVED + 1;
    public static final int TYPE_EMPTY = TYPE_RESERVED + 2;
    public static final int TYPE_BLANK = TYPE_RESERVED + 3;
    public static final int TYPE_ERROR = TYPE_RESERVED + 5;


    private BooleanCallback loadMoreListener;
    private RecyclerView.OnScrollListener scrollListener;

    private RelativeLayout footerContainer;
    private View loadingView;
    private View failedView;
    private View endView;
    private View emptyView;
    private View errorView;

    public HeaderFooterAdapter(Context context, List<T> data, boolean enableLoadMore) {
        this.mContext = context;
        this.data = data == null ? new ArrayList<T>():data;
        loadMoreEnabled = enableLoadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
    }

    /**
     * All load-more rows share the one footerContainer, and empty and error rows reuse the views
     * from their setters. A blank row gets a new empty View, and any other type gives null.
     */
    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = null;
        switch (viewType) {
            case TYPE_LOAD_MORE:
                if (footerContainer == null) {
                    footerContainer = new RelativeLayout(mContext);
                }
                holder = CommonViewHolder.of(footerContainer);
                break;
            case TYPE_EMPTY:
                holder = CommonViewHolder.of(emptyView);
                break;
            case TYPE_BLANK:
                holder = CommonViewHolder.of(new View(mContext));
                break;
            case TYPE_ERROR:
                holder = CommonViewHolder.of(errorView);
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // Empty data yields one row only when an empty view is set, and no rows otherwise. For
        // example, 5 items with load-more on give 6 rows, with the footer at position 5.
        if (data.isEmpty() && emptyView != null) return 1;
        return data.size() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With empty data, the single row is the error view if showError is set and an error view
        // exists. It is a blank row if showError is set without an error view, and the empty view
        // otherwise.
        if (data.isEmpty()) {
            if (emptyView == null || showError) {
                if (showError && errorView != null) {
                    return TYPE_ERROR;
                }
                return TYPE_BLANK;
            }
            return TYPE_EMPTY;
        }

        boolean footer = isFooterPosition(position);
        if (footer) {
            return TYPE_LOAD_MORE;
        } else {
            int itemType = getItemType(position, data.get(position));
            return itemType;
        }
    }

    protected boolean isDataViewType(int type) {
        switch (type) {
            case TYPE_EMPTY:
            case TYPE_LOAD_MORE:
            case TYPE_BLANK:
            case TYPE_ERROR:
                return false;
            default:
                return true;
        }
    }

    public T getItem(int position) {
        return data.isEmpty() ? null : data.get(position);
    }

    /**
     * 子类实现，根据项目在数组中位置获取对应的View类型
     */
    protected abstract int getItemType(int position, T item);


    private boolean isFooterPosition(int position) {
        // With 5 items and load-more on, the count is 6 and only position 5 qualifies. With empty
        // data and an empty view, position 0 qualifies, so that row also gets the full span.
        return loadMoreEnabled && position >= getItemCount() - 1;
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (isFooterPosition(holder.getLayoutPosition())) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Staggered grids have no span lookup, so the footer's layout params are marked full
            // span as it attaches.
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer gets every span and every other row gets one, replacing any
                    // lookup set earlier.
                    return isFooterPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }

        // The listener is only installed here, at attach time, so setLoadMoreListener must be
        // called before the adapter is set on the RecyclerView.
        setupScrollListener(recyclerView, layoutManager);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    private void setupScrollListener(RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
        if (!loadMoreEnabled || loadMoreListener == null) {
            return;
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the first phase is over, a page is requested only when scrolling stops with
                // the footer visible. With 10 items the count is 11, so a last visible position of
                // 10 triggers a request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !firstLoad) {
                    int position = findLastVisiblePosition(layoutManager);
                    if (position + 1 == getItemCount()) {
                        triggerLoadMore();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first scroll callback that does not reach the footer ends the first phase.
                if (firstLoad && findLastVisiblePosition(layoutManager) + 1 == getItemCount()) {
                    triggerLoadMore();
                } else if (firstLoad) {
                    firstLoad = false;
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void triggerLoadMore() {
        // Requests only while the loading view is the current footer, so showing the end or failed
        // view stops requests. Nothing is requested before the footer container exists.
        if (!loadCompleted && footerContainer != null && footerContainer.getChildAt(0) == loadingView && loadMoreListener != null) {
            // false marks a scroll-triggered request, while the retry click passes true.
            loadMoreListener.onResult(false);
        }
    }


    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int visibilePos;
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch too; other
        // managers give -1.
        if (layoutManager instanceof LinearLayoutManager) {
            visibilePos = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // There is one position per span, for example [7, 9] with two spans, and the largest
            // is taken as the last visible row.
            int[] lastPoss = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            visibilePos = findMaxPosition(lastPoss);
        } else {
            visibilePos = -1;
        }
        return visibilePos;
    }

    private int findMaxPosition(int[] positions) {
        int pos = positions[0];
        for (int temp : positions) {
            pos = temp > pos ? temp : pos;
        }
        return pos;
    }

    private void clearFooter() {
        footerContainer.removeAllViews();
    }
    /**
     * The container keeps a single child: earlier footer views are removed before the new one is
     * added. A null view leaves the footer unchanged.
     */
    private void showFooter(View footerView) {
        if (footerView != null) {
            if (footerContainer == null) {
                footerContainer = new RelativeLayout(mContext);
            }
            clearFooter();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerContainer.addView(footerView, lp);
        }
    }

    /**
     * 添加新的列表项
     */
    public void appendData(List<T> items) {
        int lastPos = data.size();
        data.addAll(items);
        // Appending does not clear the completed flag that reset sets.
        notifyDataSetChanged();
    }

    /**
     * 在列表头部插入列表项
     */
    public void prependData(List<T> items) {
        data.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * 设置列表项，清除原有项
     */
    public void setData(List<T> items) {
        // Clears the completed flag set by reset, which re-enables load-more requests, and the
        // error state, so new empty data shows the empty view.
        if (loadCompleted) {
            loadCompleted = false;
        }
        showError = false;
        // Copying first keeps this working when items is the adapter's own list, which clear would
        // otherwise empty before addAll.
        List<T> copy = new ArrayList<T>(items);
        data.clear();
        data.addAll(copy);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        showFooter(this.loadingView);
    }

    public void setLoadingViewRes(int res) {
        setLoadingView(inflateView(mContext, res));
    }

    private View inflateView(Context context, int res) {
        // A resource id of 0 or less gives null, which the setters store and showFooter ignores.
        return res > 0 ? LayoutInflater.from(context).inflate(res, null) : null;
    }

    public void setFailedView(View failedView) {
        this.failedView = failedView;
    }

    public void setFailedViewRes(int res) {
        setFailedView(inflateView(mContext, res));
    }

    public void setEndView(View endView) {
        this.endView = endView;
    }

    public void setEndViewRes(int res) {
        setEndView(inflateView(mContext, res));
    }

    public void setEndViewResWithListener(int res, View.OnClickListener listener) {
        setEndViewWithListener(inflateView(mContext, res), listener);
    }

    public void setEndViewWithListener(View endView, View.OnClickListener onClickListener) {
        this.endView = endView;
        // A null listener leaves the view's existing click handling in place.
        if (onClickListener != null) this.endView.setOnClickListener(onClickListener);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * This changes the row only while data is empty; setData clears the flag.
     */
    public void showErrorState() {
        showError = true;
        notifyDataSetChanged();
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
        // Setting the error view also enters the error state at once.
        showError = true;
        notifyDataSetChanged();
    }

    public void showEnd() {
        // This replaces the loading view in the footer, which also stops triggerLoadMore from
        // firing.
        if (endView != null) {
            showFooter(endView);
        }
    }

    public int getFooterCount() {
        // The footer counts only while there is data, so an empty list never shows it.
        return loadMoreEnabled && !data.isEmpty() ? 1 : 0;
    }

    public void setLoadMoreListener(BooleanCallback loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * reset does not notify the RecyclerView, so the cleared list appears on the next notify.
     * setData also clears loadCompleted, which lets requests resume.
     */
    public void reset() {
        if (loadingView != null) showFooter(loadingView);
        loadCompleted = true;
        firstLoad = true;
        data.clear();
    }

    public void bindRetryClick() {
        // setFailedView must be called first. Clicking the failed view restores the loading view,
        // so scroll requests can resume, and asks for the page again with true.
        showFooter(failedView);
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFooter(loadingView);
                if (loadMoreListener != null) {
                    loadMoreListener.onResult(true);
                }
            }
        });
    }
}
