/*
 * Shows a grid of symbol strings in a RecyclerView and reports each tapped symbol to a listener
 * after playing the key sound. The text color is read from the skin once, when the adapter is
 * built, and applied on every bind. The pressed background is set through ViewSkinUtil for each
 * bound row. setSymbols swaps the backing array that both getItemCount and binding read.
 */
package com.lorrelix.symbol;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;
import me.grantland.widget.AutofitHelper;

/**
 * symbol gridview 适配器
 */
public class SymbolGridAdapter extends RecyclerView.Adapter {
    private String[] symbols;
    private Context context;
    /**
     * Resolved once in the constructor from the first skin color found, then the fallback key,
     * then the fixed opaque value, and not read again afterwards.
     */
    private int textColor;
    private OnSymbolClickListener listener;

    public SymbolGridAdapter(Context context, String[] symbols) {
        this.context = context;
        this.symbols = symbols;

        textColor = SkinManager.getColorWithFallback("color_symbol_left", "color_candidates_popup_text", 0xFF54606F);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGridViewHolder((GridViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

     public GridViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(context).inflate(R.layout.symbol_grid_item_view, parent, false);
         return new GridViewHolder(view);
     }

     /**
      * Only replaces the array; rows already on screen keep their text until the RecyclerView
      * binds them again.
      */
     public void setSymbols(String[] symbols) {
        this.symbols = symbols;
     }

     public void bindGridViewHolder(GridViewHolder holder, int position) {
        final String symbol = symbols[position];
        holder.textView.setText(symbol);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance().playDefaultSound();
                // The symbol is captured at bind time, so a tap reports the text the row shows,
                // even after setSymbols, until the row is bound again.
                listener.onSymbolClick(symbol);
            }
        });

        // Passes the skin key, the fallback png name with its bundled drawable, and the pressed
        // state; this is the same fallback pair that CategoryAdapter uses.
        ViewSkinUtil.setSkinBackgroundWithTint(
                context,
                holder.rootView,
                "key_symbol_left_press",
                "bkg_candidates_pressed.png",
                com.lorrelix.imageeditor.R.drawable.bkg_candidates_pressed,
                android.R.attr.state_pressed);
         holder.textView.setTextColor(textColor);
     }

     public void setListener(OnSymbolClickListener listener) {
        this.listener = listener;
     }

    @Override
    public int getItemCount() {
        return symbols.length;
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private View rootView;

        public GridViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            textView = itemView.findViewById(R.id.grid_text);
            AutofitHelper.create(textView);
        }

    }

    public interface OnSymbolClickListener {
        void onSymbolClick(String value);
    }
}
