/*
 * Shows the symbol categories as a RecyclerView list, highlights the row whose name equals the
 * stored selection, and reports taps to the listener set through setClickListener. Each bound row
 * gets the bundled typeface if it loaded, a selected or plain state with its divider hidden or
 * shown, and a skinned background and text color. A tap plays the key sound, calls the listener,
 * then records the tapped name as the selection. Rows show the new highlight only when they are
 * bound again.
 */
package com.lorrelix.symbol;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelix.sound.SoundManager;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import me.grantland.widget.AutofitHelper;

/**
 * category 列表适配器
 */

public class CategoryAdapter extends RecyclerView.Adapter {

    private String[] categories;
    private Context context;
    private OnCategoryClickListener listener;
    /**
     * Name of the highlighted category, compared by string equality, so any rows with the same
     * name are highlighted together; it starts as the symbol_default string resource.
     */
    private String selectedCategory;
    /**
     * Bundled font for row text, or null if loading it threw, in which case rows keep the layout's
     * own typeface.
     */
    private Typeface typeface;

    public CategoryAdapter(Context context, String[] categories) {
        this.context = context;
        this.categories = categories;

        selectedCategory = context.getString(R.string.symbol_default);
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ALKATIP_Basma_Tom.TTF");
        } catch (Exception e) {
            typeface = null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategoryViewHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.symbol_category_item_view, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * Binds one row; position indexes categories directly, so it must lie in 0..length-1.
     */
    public void bindCategoryViewHolder(CategoryViewHolder holder, final int position) {
        final String category = categories[position];
        
        if (typeface != null) {
            holder.textView.setTypeface(typeface, Typeface.NORMAL);
        }

        holder.textView.setText(category);



        // The selected state is what the background StateListDrawable below reacts to; the divider
        // is hidden under the highlighted row and shown under the others.
        if (selectedCategory.equals(category)) {
            holder.textView.setSelected(true);
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.textView.setSelected(false);
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance().playDefaultSound();
                // The listener runs before selectedCategory changes, so the previous selection is
                // still stored during the callback; position and category are the values captured
                // when the row was bound.
                listener.onCategoryClick(position, category);
                selectedCategory = category;
            }
        });

        // Any failure while skinning is swallowed, and the row keeps the text and selection
        // already set along with its existing background and color.
        try {
            StateListDrawable drawable = new StateListDrawable();

            ColorDrawable tran = new ColorDrawable(context.getResources().getColor(R.color.transparent));
            Drawable select;
            // The skin drawable is tried first with no bundled fallback; if that throws, the png
            // name with the bundled pressed drawable is used instead.
            try {
                select = SkinManager.getSkinDrawable(context, "key_symbol_right_press", 0);
            } catch (Exception e) {
                select = SkinManager.getSkinDrawable(context, "bkg_candidates_pressed.png",
                        com.lorrelix.imageeditor.R.drawable.bkg_candidates_pressed);
            }

            // A StateListDrawable uses the first entry that matches, so selected and pressed come
            // first and the empty state set, which matches any state, must be last or the
            // transparent background would always win.
            drawable.addState(new int[]{android.R.attr.state_selected}, select);
            drawable.addState(new int[]{android.R.attr.state_pressed}, select);
            drawable.addState(new int[]{}, tran);

            holder.textView.setBackground(drawable);

            // Text color comes from the first skin color that exists, then the second key, then
            // the fixed opaque ARGB value.
            int color = SkinManager.getColorWithFallback("color_symbol_right", "color_key_text", 0xFF54606F);
            holder.textView.setTextColor(color);
        } catch (Exception e) {

        }

    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    public void setClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(int position, String category);
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private View rootView;
        private View divider;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            textView = itemView.findViewById(R.id.symbol_text);
            divider = itemView.findViewById(R.id.divider);

            // Divider color is resolved once per holder, when the view is created, using a
            // fallback chain like the text color's; AutofitHelper shrinks the text to fit the row.
            divider.setBackgroundColor(SkinManager.getColorWithFallback("color_symbol_right_divide", "color_key_text", 0xFF54606F));
            AutofitHelper.create(textView);
        }


    }

}
