/*
 * Binds a list of FontItem rows to a RecyclerView and picks one of three holders by each item's
 * kind. Single fonts show text from Environment in the default typeface, pairs show their name in
 * a typeface loaded by face string, and dividers show a title between two rules. The colors live
 * in fields shared by every bind and are filled by loadColors from the skin, with built-in
 * fallbacks, so loadColors has to run before rows are bound. Taps on font rows go to an optional
 * listener, along with the row's position.
 */
package com.lorrelix.softkeyboard.replacefont;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.keyboard.Environment;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as passed, not copied. The item count and every bind read this list directly, so
     * changes made by the caller appear only once the RecyclerView is notified.
     */
    private List<FontItem> fonts;

    private OnFontClickListener clickListener;

    /**
     * All four colors are 0, which equals Color.TRANSPARENT, until loadColors fills them.
     */
    private int contentColor;

    private int disableColor;

    private int selectColor;

    private int dividerColor;

    public FontAdapter(List<FontItem> fonts) {
        this.fonts = fonts;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is the item's own kind, as returned by getItemViewType. Single and pair rows
        // inflate the same layout but get different holder classes, so that the casts in
        // onBindViewHolder match.
        if (viewType == FontItem.TYPE_SINGLE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.expand_font_item_view, parent, false);
            holder = new FontTextViewHolder(view);
        } else if (viewType == FontItem.TYPE_PAIR) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.expand_font_item_view, parent, false);
            holder = new FontPairViewHolder(view);
        } else if (viewType == FontItem.TYPE_DIVIDER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.font_helper_divider_item, parent, false);
            holder = new DividerViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FontItem item = fonts.get(position);
        int itemType = item.getItemType();
        boolean isBold = item.isBold();
        boolean isHighlighted = item.isHighlighted();
        boolean isEnabled = item.isEnabled();
        if (itemType == FontItem.TYPE_SINGLE) {
            FontTextViewHolder textView = (FontTextViewHolder) holder;
            String fontName;
            if (isBold) {
                // Bold items go through applyArabicStyle and the rest through applyLatinStyle,
                // each given the font id and name. The returned string is both shown and handed to
                // the listener, while the typeface is reset to default.
                fontName = Environment.getInstance().applyArabicStyle(item.getFontId(), item.getFontName());
            } else {
                fontName = Environment.getInstance().applyLatinStyle(item.getFontId(), item.getFontName());
            }
            textView.textView.setTypeface(Typeface.DEFAULT);
            textView.textView.setText(fontName);
            textView.textView.setTextColor(contentColor);
            // Single rows always use the content color and stay enabled, whatever the item's
            // enabled flag says; that flag only affects pair rows.
            textView.textView.setEnabled(true);
            // The background is set in both branches on every bind because holders are recycled; a
            // reused row that was highlighted would otherwise keep the select color.
            if (isHighlighted) {
                textView.textView.setBackgroundColor(selectColor);
            } else {
                textView.textView.setBackgroundResource(R.color.transparent);
            }
            String finalFontName = fontName;
            textView.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Reports the position as it was at this bind, captured by the anonymous
                        // listener.
                        clickListener.onFontClick(finalFontName, position);
                    }
                }
            });
        } else if (itemType == FontItem.TYPE_PAIR) {
            FontPairViewHolder textView = (FontPairViewHolder) holder;
            String fontName = item.getFontName();
            String fontFace = item.getFontFace();
            // The typeface is found by the face string, not by the display name. For example, an
            // item built as FontItem(face, bold) and then given setFontName(label) shows label
            // drawn in face.
            Typeface typeface = FontManager.getInstance().getTypefaceByName(fontFace);
            textView.textView.setTypeface(typeface);
            textView.textView.setText(fontName);
            // Disabled pairs only get the disable color. The click handler below is still
            // attached, so the listener receives their taps and has to check the item's state
            // itself.
            if (isEnabled) {
                textView.textView.setTextColor(contentColor);
            } else {
                textView.textView.setTextColor(disableColor);
            }
            if (isHighlighted) {
                textView.textView.setBackgroundColor(selectColor);
            } else {
                textView.textView.setBackgroundResource(R.color.transparent);
            }
            textView.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onFontPairClick(fontName, fontFace, position);
                    }
                }
            });
        } else if (itemType == FontItem.TYPE_DIVIDER) {
            DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
            dividerViewHolder.dividerText.setTypeface(Typeface.DEFAULT);
            dividerViewHolder.dividerText.setText(item.getTitle());
            // Divider titles reuse the disable color and get no click handler.
            dividerViewHolder.dividerText.setTextColor(disableColor);
            dividerViewHolder.leftDivider.setBackgroundColor(dividerColor);
            dividerViewHolder.rightDivider.setBackgroundColor(dividerColor);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return fonts.get(position).getItemType();
    }

    public void setClickListener(OnFontClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public void loadColors() {
        // Each color is requested with Color.TRANSPARENT passed as the default, and any
        // transparent result, whatever its cause, is treated as unset by the checks below.
        contentColor = SkinManager.getSkinColor("color_font_help_content", Color.TRANSPARENT);
        disableColor = SkinManager.getSkinColor("color_font_help_disable", Color.TRANSPARENT);
        selectColor = SkinManager.getSkinColor("color_font_help_select", Color.TRANSPARENT);
        dividerColor = SkinManager.getSkinColor("color_font_help_divider", Color.TRANSPARENT);

        // When reDesignActive is set, all four fallbacks apply no matter what the skin holds:
        // content becomes black and the other three come from app color resources.
        if (contentColor == Color.TRANSPARENT || SkinManager.reDesignActive) {
            contentColor = Color.BLACK;
        }
        if (disableColor == Color.TRANSPARENT || SkinManager.reDesignActive) {
            disableColor = BaseApp.appContext.getResources().getColor(R.color.font_helper_disable);
        }
        if (selectColor == Color.TRANSPARENT || SkinManager.reDesignActive) {
            selectColor = BaseApp.appContext.getResources().getColor(R.color.font_helper_select_color);
        }
        if (dividerColor == Color.TRANSPARENT || SkinManager.reDesignActive) {
            dividerColor = BaseApp.appContext.getResources().getColor(R.color.divide_line);
        }
    }

    static class FontTextViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public FontTextViewHolder(View itemView) {
            super(itemView);
            // The inflated root is cast straight to TextView, so the item layout's root has to be
            // a TextView.
            textView = (TextView) itemView;
        }
    }

    static class FontPairViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public FontPairViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    static class DividerViewHolder extends RecyclerView.ViewHolder {

        private TextView dividerText;

        private View itemView;

        private View leftDivider;

        private View rightDivider;

        public DividerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The three child views are looked up by id once here rather than on each bind.
            dividerText = itemView.findViewById(R.id.divider_content);
            leftDivider = itemView.findViewById(R.id.left_divider);
            rightDivider = itemView.findViewById(R.id.right_divider);
        }
    }

    /**
     * Single rows call onFontClick with the styled name; pair rows call onFontPairClick with the
     * display name and the face string.
     */
    interface OnFontClickListener {
        void onFontClick(String name, int position);

        void onFontPairClick(String name, String face, int position);
    }
}
