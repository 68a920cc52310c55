/*
 * Adapts a plain list of strings to paste rows, using the same row layout and skin colors as
 * PasteAdapter2 but without the undo toast. Row taps and delete taps are passed to listeners set
 * by the caller, each with the row's bound position and text.
 */
package com.lorrelix.paste;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.areatype.widget.RtlLinearLayout;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinStateSpec;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.List;

public class PasteListAdapter extends RecyclerView.Adapter<PasteListAdapter.ItemViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, String text);
    }

    public interface OnDeleteListener {
        void onDelete(int position, String text);
    }

    private Context context;
    private List<String> items;
    /**
     * Read once in the constructor; every row shares this skin color.
     */
    private int textColor;
    private OnDeleteListener deleteListener;
    private OnItemClickListener itemClickListener;

    public PasteListAdapter(Context context, List<String> items) {
        this.context = context;
        // Keeps the caller's list, so changes the caller makes appear after the caller notifies
        // the adapter.
        this.items = items;
        textColor = SkinManager.getSkinColor("color_candidates_popup_text",
                0xFF54606F);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(context).inflate(R.layout.paste_item_view, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final String item = this.items.get(position);
        holder.text.setText(item);
        holder.text.setTextColor(textColor);
        holder.divider.setBackgroundColor(textColor);
        ViewSkinUtil.setBackgroundPreservingBounds(holder.text, createPressedBackground());

        // The delete listener must be set before any delete tap, since it is called without a null
        // check.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDelete(position, item);
            }
        });

        // Tapping anywhere in the row reports the item; the item-click listener must also be set
        // beforehand.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private Drawable createPressedBackground() {
        return SkinManager.createStateDrawable(context,
                new SkinStateSpec<int[], String, Integer>(new int[]{android.R.attr.state_pressed},
                        "bkg_candidates_pressed.png",
                        com.lorrelix.imageeditor.R.drawable.bkg_candidates_pressed));
    }

    /**
     * Looks up the row's views once per holder; the close icon does not depend on the item, so it
     * is set here rather than on each bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private TextView text;
        private ImageView deleteButton;
        private View divider;
        private RtlLinearLayout content;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            text = (TextView) itemView.findViewById(R.id.text);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete);
            divider = itemView.findViewById(R.id.divider);
            content = (RtlLinearLayout) itemView.findViewById(R.id.paste_item_content);
            deleteButton.setImageDrawable(SkinManager.getSkinDrawable(BaseApp.appContext, "ic_close.png", R.drawable.ic_close));

        }
    }
}
