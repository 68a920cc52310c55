/*
 * Turns a list into rows by inflating one layout per data view type, leaving footer, empty, blank
 * and error rows to HeaderFooterAdapter. On each bind, the subclass fills the row in convertItem.
 * Then a row click handler and one handler per registered child view id are attached. All handlers
 * look up the item at the holder's adapter position at the moment of the click.
 */
package com.lorrelix.baselibrary.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.lorrelix.baselibrary.CommonViewHolder;
import com.lorrelix.baselibrary.callback.ItemBinder;
import com.lorrelix.baselibrary.callback.PositionItemBinder;

public abstract class BaseItemAdapter<T> extends HeaderFooterAdapter<T> {

    private PositionItemBinder<T> itemClickListener;
    private ArrayList<Integer> childViewIds = new ArrayList<>();
    /**
     * This list is parallel to childViewIds: the listener at index i belongs to the id at index i,
     * and addChildClickListener keeps the two aligned.
     */
    private ArrayList<ItemBinder<T>> childClickListeners = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseItemAdapter(Context context, List<T> data, boolean enableLoadMore) {
        super(context, data, enableLoadMore);
    }

    @Override
    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        if (isDataViewType(viewType)) { // 所有ViewType都可以据此查找layoutId
            return CommonViewHolder.inflate(mContext, getLayoutRes(viewType), parent);
        } else {
            return super.createHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        // Non-data rows are built from shared views and are not bound here.
        if (isDataViewType(viewType)) {
            bindHolder(holder, position, viewType);
        }
    }

    private void bindHolder(RecyclerView.ViewHolder holder, final int position, final int viewType) {
        final CommonViewHolder viewHolder = (CommonViewHolder) holder;
        // Adapter positions map straight to data indexes because no rows come before the data.
        T item = data.get(position);
        convertItem(viewHolder, item, position, viewType);
        // Re-set on each bind, replacing the previous binding's listener. Clicks read data at the
        // holder's current adapter position when the click happens.
        viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = viewHolder.getAdapterPosition();
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    itemClickListener.bind(viewHolder, data.get(pos), pos, viewType);
                }
            }
        });
        for (int i = 0; i < childViewIds.size(); i++) {
            // Ids missing from this row's layout are skipped, so an id may belong to only some
            // view types. If one id is registered twice, the later listener replaces the earlier
            // one on the view.
            if (viewHolder.getRootView().findViewById(childViewIds.get(i)) != null) {
                final int index = i;
                viewHolder.getRootView().findViewById(childViewIds.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = viewHolder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            childClickListeners.get(index).bind(viewHolder, data.get(pos), pos);
                        }
                    }
                });
            }
        }
    }

    /**
     * 子类实现，进行ViewHolder+数据绑定
     */
    protected abstract void convertItem(CommonViewHolder viewHolder, T item, int position, int viewType);

    /**
     * 子类实现，进行布局资源匹配
     */
    protected abstract @LayoutRes
    int getLayoutRes(int viewType);

    public void setOnItemClickListener(PositionItemBinder<T> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Rows that are already bound pick up a new listener only on their next bind.
     */
    public void addChildClickListener(@IdRes int id, ItemBinder<T> childClickListener) {
        childViewIds.add(id);
        childClickListeners.add(childClickListener);
    }
}
