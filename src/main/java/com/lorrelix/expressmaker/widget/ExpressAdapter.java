/*
 * Shows a grid of image paths in a RecyclerView, loading each through ExpressManager.callback and
 * marking one item as selected. setItems supplies the list and redraws everything. Binding
 * compares each position with selectedPosition. A click moves the selection, rebinds the old and
 * new rows, then reports the position and path to the listener. getScrollPosition passes the
 * selected index on to ExpressGridAdapter.
 */
package com.lorrelix.expressmaker.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrelix.expressmaker.ExpressGridAdapter;
import com.lorrelix.expressmaker.ExpressManager;
import com.lorrelix.expressmaker.R;

import java.util.ArrayList;
import java.util.List;

public class ExpressAdapter extends ExpressGridAdapter {

    private Context context;
    /**
     * Index of the highlighted item, starting at 0. setSelectedPosition changes it without
     * redrawing, so call it before setItems or notify afterwards.
     */
    private int selectedPosition;
    private List<String> items = new ArrayList<>();
    private OnItemClickListener listener;

    public ExpressAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds every holder through createItem.
        bindItem((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.express_make_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItem(final ItemViewHolder holder, final int position) {
        final String path = items.get(position);
        ExpressManager.callback.loadImage(context, path, holder.itemIcon);
        if (position == selectedPosition) {
            holder.itemIcon.setSelected(true);
        } else {
            holder.itemIcon.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is marked at once. The two notifyItemChanged calls then rebind the old
                // index as unselected and the new one as selected, using the position captured
                // when this row was bound.
                holder.itemIcon.setSelected(true);
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
                if (listener != null)
                    listener.onItemClick(position, path);
            }
        });
        // Paths containing any of these four words get no background bitmap, and every other path
        // is drawn over ExpressManager.faceIcon. Both branches set it, because a recycled holder
        // may still carry the previous item's background.
        if (path.contains("delete") || path.contains("face") || path.contains("photo") || path.contains("camera")) {
            holder.backgroundView.setImageBitmap(null);
        } else {
            holder.backgroundView.setImageBitmap(ExpressManager.faceIcon);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView itemIcon;
        private final ImageView backgroundView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemIcon = (ImageView) itemView.findViewById(R.id.item_iv);
            backgroundView = (ImageView) itemView.findViewById(R.id.item_bg);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // A null list, which setItems(null) can produce, counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String item);
    }

    public OnItemClickListener getOnItemClickListener() {
        return this.listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getScrollPosition() {
        // The selected index doubles as the position reported to ExpressGridAdapter.
        return selectedPosition;
    }
}
