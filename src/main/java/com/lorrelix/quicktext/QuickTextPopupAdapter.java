/*
 * Provides the rows for a list of quick-text strings. Each row shows its text in the skin's popup
 * text colour over a skin-built pressed background, plus an edit icon tinted with the same colour
 * key. Taps go to two listeners, and both must be set before any tap because neither is
 * null-checked. A text tap calls OnItemClickListener.onDelete with the adapter position. An icon
 * tap calls OnDeleteListener.onEdit with the position counted from the end of the list.
 */
package com.lorrelix.quicktext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.common.FontUtils;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinStateSpec;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.List;

public class QuickTextPopupAdapter extends android.support.v7.widget.RecyclerView.Adapter {
    private Context context;
    private List<String> items;
    private OnDeleteListener deleteListener;
    private OnItemClickListener clickListener;
    private int textColor;

    public QuickTextPopupAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        // Read once here, so a skin change after construction does not recolour the text, while
        // the icon tint is read again on every bind.
        textColor = SkinManager.getSkinColor("color_candidates_popup_text", 0xff54606f);
    }

    @Override
    public PopupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.quick_text_item_view, parent,
                false);
        PopupViewHolder viewHolder = new PopupViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        final PopupViewHolder holder = (PopupViewHolder)vh;
        final String text = items.get(position);
        holder.textView.setText(text);
        holder.textView.setTextColor(textColor);
        // A new state drawable is requested on every bind, so rows do not share one background
        // instance.
        ViewSkinUtil.setBackgroundPreservingBounds(holder.textView, createPressedBackground());

        int editTintColor = SkinManager.getSkinColor("color_candidates_popup_text", 0xff54606f);
        Drawable editDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.quick_text_edit, null);
        DrawableCompat.setTint(editDrawable, editTintColor);
        holder.editIcon.setImageDrawable(editDrawable);
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the index. For example, with 5 items the row at position 0 reports 4
                // and the row at position 4 reports 0.
                deleteListener.onEdit(items.size() - position - 1, text);
            }
        });
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text taps report the adapter position unchanged, unlike the reversed index sent
                // for edits.
                clickListener.onDelete(position, text);
            }
        });
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are created.
        return items == null ? 0 : items.size();
    }

    private Drawable createPressedBackground() {
        // Builds a state drawable for the pressed state only, naming both a skin image and a
        // bundled drawable resource for SkinManager.
        SkinStateSpec<int[], String, Integer> spec= new SkinStateSpec<>(new int[]{android
                .R.attr.state_pressed}, "bkg_candidates_pressed.png",
                com.lorrelix.imageeditor.R.drawable.bkg_candidates_pressed);
        return SkinManager.createStateDrawable(context, spec);
    }

    public interface OnDeleteListener {
        void onEdit(int position, String text);
    }

    public interface OnItemClickListener {
        void onDelete(int position, String text);
    }

    static class PopupViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private TextView textView;
        private ImageView editIcon;

        public PopupViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            textView = (TextView) itemView.findViewById(com.facebook.R.id.text);
            editIcon = (ImageView) itemView.findViewById(R.id.edit);
            // The font is applied once, when the holder is created, and not again on each bind.
            FontUtils.applyFont(itemView);
        }
    }
}
