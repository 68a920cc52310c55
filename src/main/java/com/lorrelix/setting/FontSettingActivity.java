/*
 * Shows a two-column grid of keyboard fonts with full-width section titles, saves the font the
 * user taps, and opens a preview screen. setupViews builds the item list, the adapter and the grid
 * layout manager. The span lookup and the adapter's view types both read FontItem.getIndex, where
 * 0 is a title row and 1 is a font cell. A tap goes from the adapter's listener back to the
 * activity. The activity writes either the DEFAULT_EN_FONT or the DEFAULT_FONT preference, updates
 * Environment, and redraws the grid so each cell re-reads those preferences for its selected mark.
 */
package com.lorrelix.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.areatype.RtlGridLayoutManager;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.keyboard.Environment;
import com.lorrelix.setting.audio.FontItem;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.ArrayList;
import java.util.List;

public class FontSettingActivity extends BaseActivity {
    private LorrelixToolbar toolbar;
    /**
     * The adapter keeps this same list object, so items added to it later appear after a notify
     * call without passing a new list.
     */
    private List<FontItem> fontItems;
    private FontAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * These must equal the adapter's titleType and fontItemType, because the span lookup here and
     * getItemViewType there both compare against getIndex.
     */
    private int titleViewType = 0;
    private int itemViewType = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_setting);
        setupViews();
    }

    private void setupViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.font_setting);
        toolbar.setTitleTypeface(FontManager.getInstance().getFallbackTypeface());
        toolbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fontItems = new ArrayList<>();
        initData();

        adapter = new FontAdapter(this, fontItems);
        // Each row has two spans. A font cell takes one span, so two fonts share a row, while a
        // title takes both.
        RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Example: items [title, font, font, title, font] get spans 2, 1, 1, 2, 1. The two
                // fonts sit side by side, and the last font starts a new row under the second
                // title.
                return fontItems.get(i).getIndex() == titleViewType ? 2 : 1;
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnFontClickListener(new FontAdapter.OnFontClickListener() {
            @Override
            public void onFontClick(String fontName) {

                // A name counts as an English font only if it has the EnReplaceFont prefix or is
                // exactly defaultEn. Every other name, including default and ReplaceFont entries,
                // is saved as the main font. The two preferences are separate, so one English font
                // and one main font can both be selected.
                if (fontName.startsWith("EnReplaceFont") || "defaultEn".equals(fontName)) {
                    PrefUtils.putString(BaseApp.appContext, "DEFAULT_EN_FONT", fontName);
                    Environment.getInstance().setEnFont(fontName);
                } else {
                    PrefUtils.putString(FontSettingActivity.this, "DEFAULT_FONT", fontName);
                    Environment.getInstance().setFont(fontName);
                }
                // Redraws every row. onBindViewHolder re-reads both preferences, so the selected
                // mark moves to the font just saved.
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(FontSettingActivity.this, FontTestActivity.class);
                // The dialog extra is added only for names outside the four built-in families:
                // EnReplaceFont*, ReplaceFont*, defaultEn and default.
                if (!fontName.startsWith("EnReplaceFont")
                        && !fontName.startsWith("ReplaceFont")
                        && !"defaultEn".equals(fontName)
                        && !"default".equals(fontName)){
                    intent.putExtra("font_extra", "dialog");
                }

                startActivity(intent);
                new EventTracker(BaseApp.appContext).setEventId("IME_Font")
                        .putParam("click", fontName)
                        .send();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The empty catch means a failure in reading preferences or sending the event never stops
        // super.onBackPressed from running.
        try {
            // An empty default means an unset preference adds no parameter. The event is still
            // sent when both are empty.
            String en = PrefUtils.getString(BaseApp.appContext, "DEFAULT_EN_FONT", "");
            String arabic = PrefUtils.getString(BaseApp.appContext, "DEFAULT_FONT", "");
            EventTracker tracker = new EventTracker(BaseApp.appContext).setEventId("IME_Font");
            if (!TextUtils.isEmpty(en)) {
                tracker.putParam("enSaved", en);
            }
            if (!TextUtils.isEmpty(arabic)) {
                tracker.putParam("arabicSaved", arabic);
            }
            tracker.send();
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    /**
     * The keyboard's fonts: under a title each, the default font and each Arabic letter style,
     * then the default Latin font and each Latin letter style.
     */
    private void initData() {
        fontItems.add(new FontItem(titleViewType, getString(R.string.font_title_arabic)));
        fontItems.add(new FontItem(1, "default"));
        for (int i = 0; i < Environment.getInstance().getArabicStyleCount(); i++) {
            fontItems.add(new FontItem(1, "ReplaceFont" + i));
        }
        fontItems.add(new FontItem(titleViewType, getString(R.string.font_title_latin)));
        fontItems.add(new FontItem(1, "defaultEn"));
        for (int i = 0; i < Environment.getInstance().getLatinStyleCount(); i++) {
            fontItems.add(new FontItem(1, "EnReplaceFont" + i));
        }
    }

    /**
     * Draws each FontItem either as a title with an optional hint or as a font sample cell. It
     * keeps no selection of its own: on every bind it works out the selected mark from the stored
     * preferences.
     */
    public static class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<FontItem> items;
        private Context context;
        private String defaultFont;
        private String defaultEnFont;
        private OnFontClickListener listener;
        private int titleType = 0;
        private int fontItemType = 1;

        public FontAdapter(Context context, List<FontItem> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder viewHolder;
            // Any view type other than fontItemType, not only 0, inflates the title layout.
            if (i == fontItemType) {
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.font_list_item, viewGroup, false);
                viewHolder = new FontViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.font_title_item, viewGroup, false);
                viewHolder = new TitleViewHolder(itemView);
            }
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // The item's index is also its view type. That is why the activity's span lookup and
            // this adapter must agree on 0 and 1.
            return items.get(position).getIndex();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // Read on every bind rather than cached, so one notifyDataSetChanged after a save
            // refreshes the marks. The fallbacks default and defaultEn make the built-in fonts
            // show as selected when nothing has been saved.
            defaultFont = PrefUtils.getString(context, "DEFAULT_FONT", "default");
            defaultEnFont = PrefUtils.getString(context, "DEFAULT_EN_FONT", "defaultEn");

            final String name = items.get(i).getTitle();
            int index = items.get(i).getIndex();
            if (index == fontItemType) {
                FontViewHolder holder = (FontViewHolder) viewHolder;
                // The sample text depends on the name. default shows the plain font_display
                // string. ReplaceFontN styles font_display with N through applyArabicStyle.
                // EnReplaceFontN styles "abcd" with N through applyLatinStyle. defaultEn shows
                // plain "abcd".
                if ("default".equals(name)) {
                    holder.thumbImage.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setText(R.string.font_display);
                } else if (name.startsWith("ReplaceFont")) {
                    holder.thumbImage.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.VISIBLE);
                    // Everything after the prefix must be an integer. For example, ReplaceFont3
                    // gives alter 3. A non-numeric suffix makes Integer.parseInt throw during
                    // binding.
                    int alter = Integer.parseInt(name.replace("ReplaceFont", ""));
                    String displayText = context.getString(R.string.font_display);
                    displayText = Environment.getInstance().applyArabicStyle(alter, displayText);
                    holder.nameText.setText(displayText);
                } else if (name.startsWith("EnReplaceFont") || name.equals("defaultEn")) {
                    holder.thumbImage.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.VISIBLE);
                    if ("defaultEn".equals(name)) {
                        holder.nameText.setText("abcd");
                    } else {
                        int alter = Integer.parseInt(name.replace("EnReplaceFont", ""));
                        String displayText = "abcd";
                        displayText = Environment.getInstance().applyLatinStyle(alter, displayText);
                        holder.nameText.setText(displayText);
                    }
                }

                // Either preference can mark a cell, so one main-font cell and one English-font
                // cell can be marked at the same time.
                if (defaultFont.equals(name) || defaultEnFont.equals(name)) {
                    holder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedMark.setVisibility(View.GONE);
                }

                // The listener is attached at bind time and captures this row's name. If no
                // listener has been set, taps do nothing.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFontClick(name);
                        }
                    }
                });

            } else if (index == titleType) {
                TitleViewHolder holder = (TitleViewHolder) viewHolder;
                holder.titleText.setText(name);

                // A null or empty subtitle hides the hint view, so the row shows only the title.
                String hint = items.get(i).getSubtitle();
                if (TextUtils.isEmpty(hint)) {
                    holder.hintText.setVisibility(View.GONE);
                } else {
                    holder.hintText.setVisibility(View.VISIBLE);
                    holder.hintText.setText(hint);
                }
            }

        }

        private int getDrawableIdByName(int resId) {
            return context.getResources().getIdentifier(context.getString(resId), "drawable", "com.lorrelix.softkeyboard.uzbekistan");
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows instead of throwing.
            return items == null ? 0 : items.size();
        }

        public void setOnFontClickListener(OnFontClickListener listener) {
            this.listener = listener;
        }

        static class FontViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private ImageView thumbImage;
            private TextView nameText;
            private TextView selectedMark;

            public FontViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                nameText = rootView.findViewById(R.id.text);
                thumbImage = rootView.findViewById(R.id.keyboard_image);
                selectedMark = rootView.findViewById(R.id.item_selected);
            }
        }

        static class TitleViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView titleText;
            private TextView hintText;

            public TitleViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                titleText = rootView.findViewById(R.id.font_title);
                hintText = rootView.findViewById(R.id.font_title_hint);
            }
        }

        /**
         * Implemented by the activity. It receives the raw font name stored as the item's title.
         */
        interface OnFontClickListener {
            void onFontClick(String fontName);
        }
    }
}
