/*
 * Panel of symbols shown in place of the keyboard: a vertical category list, a four-column grid
 * with the chosen category's symbols, and back, lock, page-up, page-down and delete buttons. setup
 * must run once with the inflated root view; it binds the views, builds adapters from string-array
 * resources and wires the listeners. Picking a category swaps the grid's data and span sizes.
 * Picking a symbol commits it to LorrelixSoftKeyboard and, unless locked, closes the panel. The
 * lock state is saved in preferences and read back in setup.
 */
package com.lorrelix.symbol;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class SymbolBoardView extends RelativeLayout implements View.OnClickListener {
    private ImageView deleteButton;
    private ImageView lockButton;
    private ImageView backButton;
    private ImageView previousButton;
    private ImageView nextButton;
    private GridLayoutManager gridLayoutManager;
    private LorrelixSoftKeyboard keyboard;
    private RecyclerView categoryRecycler;
    private RecyclerView gridRecycler;
    private CategoryAdapter categoryAdapter;
    private SymbolGridAdapter symbolAdapter;
    /**
     * One symbol array per category, in the same order as categoryLabels, so a category position
     * indexes both.
     */
    private List<String[]> symbolGroups;
    private String[] categoryLabels;
    private Context context;
    private int selectedCategory = 0;
    /**
     * Pixels scrolled by one press of previous or next.
     */
    private int scrollStep = 0;
    /**
     * When false, the panel closes after each committed symbol.
     */
    private boolean locked = false;
    private View bottomBar;
    private SymbolDividerDecoration dividerDecoration;
    private View symbolRoot;

    private View divider1;
    private View divider2;

    public SymbolBoardView(Context context) {
        super(context);
        this.context = context;
    }

    public SymbolBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setup(View rootView, LorrelixSoftKeyboard keyboard, int keyboardHeight) {
        // Restores the lock state saved by the lock button.
        locked = PrefUtils.getBoolean(context, "SYMBOL_LOCK_STATUS", false);
        this.keyboard = keyboard;
        symbolRoot = rootView.findViewById(R.id.symbol_board_root);
        lockButton = rootView.findViewById(R.id.lock);
        previousButton = rootView.findViewById(R.id.previous);
        nextButton = rootView.findViewById(R.id.next);
        deleteButton = rootView.findViewById(R.id.delete);
        backButton = rootView.findViewById(R.id.back);
        bottomBar = rootView.findViewById(com.facebook.R.id.bottom);

        divider1 = findViewById(R.id.divier);
        divider2 = findViewById(R.id.divier1);

        categoryRecycler = this.findViewById(R.id.category_recyclerView);
        gridRecycler = this.findViewById(R.id.grid_recyclerView);
        // bottomBar is looked up again inside this view; this second result is the one used for
        // scrollStep and theming.
        bottomBar = this.findViewById(com.facebook.R.id.bottom);
        // A page is the keyboard height minus the bar, e.g. 800 - 100 = 700 px. If the bar is not
        // yet laid out, its height is 0 and a page is the full keyboard height.
        scrollStep = keyboardHeight - bottomBar.getHeight();

        backButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        if (locked) {
            lockButton.setImageDrawable(SkinManager.getSkinDrawable(context,
                    "ic_symbol_locked.png", R.drawable.symbol_locked));
        } else {
            lockButton.setImageDrawable(SkinManager.getSkinDrawable(context,
                    "ic_symbol_unlock.png", R.drawable.symbol_unlock));
        }

        // Adding order fixes category positions; the span rules below rely on positions 2 and 6.
        symbolGroups = new ArrayList<>();
        symbolGroups.add(context.getResources().getStringArray(R.array.symbol_common));
        symbolGroups.add(context.getResources().getStringArray(R.array.symbol_network));
        symbolGroups.add(context.getResources().getStringArray(R.array.symbol_mail));
        symbolGroups.add(context.getResources().getStringArray(R.array.symbol_special));
        symbolGroups.add(context.getResources().getStringArray(R.array.symbol_math));
        symbolGroups.add(context.getResources().getStringArray(R.array.symbol_order));
        symbolGroups.add(context.getResources().getStringArray(R.array.symbol_emoji));
        symbolGroups.add(context.getResources().getStringArray(R.array.symbol_greek));
        categoryLabels = context.getResources().getStringArray(R.array.symbol_categories);

        categoryAdapter = new CategoryAdapter(context, categoryLabels);
        categoryRecycler.setLayoutManager(new
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        categoryRecycler.setAdapter(categoryAdapter);

        // Starts on the first category with default spans of one column each; span rules apply
        // only after a category is clicked.
        symbolAdapter = new SymbolGridAdapter(context, symbolGroups.get(0));
        gridLayoutManager = new GridLayoutManager(context, 4);
        gridRecycler.setLayoutManager(gridLayoutManager);
        dividerDecoration = new SymbolDividerDecoration(getContext());
        gridRecycler.addItemDecoration(dividerDecoration);
        gridRecycler.setAdapter(symbolAdapter);
        gridRecycler.setScrollbarFadingEnabled(true);

        categoryAdapter.setClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(final int position, String category) {
                new SymbolStatistics().reportCategory(position);
                selectedCategory = position;
                symbolAdapter.setSymbols(symbolGroups.get(position));
                // The grid has 4 columns. In category 2, items after index 7 take two columns
                // each, two per row. In category 6, every item takes two columns. Other categories
                // show four per row.
                GridLayoutManager.SpanSizeLookup onSpanClickListener = new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int itemPosition) {
                        int spanSize = 1;
                        if (position == 2) {
                            if (itemPosition > 7) {
                                spanSize = 2;
                            }
                        } else if (position == 6) {
                            spanSize = 2;
                        }
                        return spanSize;
                    }
                };
                gridLayoutManager.setSpanSizeLookup(onSpanClickListener);
                categoryRecycler.smoothScrollToPosition(position);
                symbolAdapter.notifyDataSetChanged();
                categoryAdapter.notifyDataSetChanged();
                // Each new category opens at its top.
                gridRecycler.scrollToPosition(0);
            }
        });

        symbolAdapter.setListener(new SymbolGridAdapter.OnSymbolClickListener() {
            @Override
            public void onSymbolClick(String symbol) {
                new SymbolStatistics().reportSymbol(symbol);
                keyboard.clearCandidates();
                // The two guillemets are swapped, so tapping « commits » and tapping » commits «.
                if (symbol.equals("«")) {
                    keyboard.commitText("»");
                } else if (symbol.equals("»")) {
                    keyboard.commitText("«");
                } else {
                    keyboard.commitText(symbol);
                }
                if (!locked) {
                    keyboard.removeSymbolBoard();
                }
            }
        });

        // Dims the page buttons to alpha 64 when the grid can't scroll further that way, and
        // restores full alpha otherwise.
        gridRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                boolean disableScrollUp = !recyclerView.canScrollVertically(-1);
                previousButton.setImageAlpha(disableScrollUp ? 64 : 255);
                boolean disableScrollDown = !recyclerView.canScrollVertically(1);
                nextButton.setImageAlpha(disableScrollDown ? 64 : 255);
            }
        });

        // Delete repeats while held: once at touch down, then after 400 ms, then every 100 ms.
        // Because this listener consumes the down and up events, the held button deletes through
        // it rather than through onClick.
        deleteButton.setOnTouchListener(new RepeatClickTouchListener(400, 100, new OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance().playDefaultSound();
                keyboard.clearComposing();
            }
        }));
        applyTheme();
    }

    /**
     * Each skin key falls back to a bundled drawable when the skin doesn't provide one.
     */
    private void applyTheme() {
        ViewSkinUtil.setSkinBackground(context, symbolRoot, "key_symbol",
                "bkg_keyboard.png", R.drawable.sg_inputview_bkg);
        ViewSkinUtil.setSkinBackground(context, gridRecycler, "key_symbol_left",
                "bkg_candidates_mid.png", com.lorrelix.imageeditor.R.drawable.sg_key_up);
        ViewSkinUtil.setSkinBackground(context, categoryRecycler, "key_symbol_right",
                "bkg_candidates_mid.png", com.lorrelix.imageeditor.R.drawable.sg_key_up);
        ViewSkinUtil.setBackgroundPreservingBounds(bottomBar, SkinManager.getSkinDrawable(context,
                "bkg_symbol_bottom.png", R.drawable.transparent));
        deleteButton.setImageDrawable(SkinManager.getSkinDrawable(context,
                "ic_symbol_delete.png", R.drawable.symbol_delete));
        previousButton.setImageDrawable(SkinManager.getSkinDrawable(context,
                "ic_symbol_up.png", R.drawable.symbol_previous));
        nextButton.setImageDrawable(SkinManager.getSkinDrawable(context,
                "ic_symbol_down.png", R.drawable.symbol_next));
        backButton.setImageDrawable(SkinManager.getSkinDrawable(context,
                "ic_symbol_back.png", R.drawable.symbol_back));
        // One color serves the grid decoration and both divider views, so all the lines match; the
        // literal is the final fallback.
        int color = SkinManager.getColorWithFallback("color_symbol_left_divide",
                "color_candidates_popup_text", 0xFF54606F);
        dividerDecoration.setDivider(new ColorDrawable(color));
        divider1.setBackgroundColor(color);
        divider2.setBackgroundColor(color);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous:
                SoundManager.getInstance().playDefaultSound();
                new SymbolStatistics().reportPrevious();
                // Scrolls back or forward by one page of scrollStep pixels.
                gridRecycler.smoothScrollBy(0, -scrollStep);
                break;
            case R.id.next:
                SoundManager.getInstance().playDefaultSound();
                new SymbolStatistics().reportNext();
                gridRecycler.smoothScrollBy(0, scrollStep);
                break;
            case R.id.delete:
                // Reached only if a click is delivered; touches on the delete button go to the
                // repeat listener set in setup.
                keyboard.clearComposing();
                new SymbolStatistics().reportDelete();
                break;
            case R.id.back:
                SoundManager.getInstance().playDefaultSound();
                keyboard.removeSymbolBoard();
                break;
            case R.id.lock:
                // Toggles the lock, saves it, and swaps the icon to match.
                locked = !locked;
                SoundManager.getInstance().playDefaultSound();
                PrefUtils.putBoolean(context, "SYMBOL_LOCK_STATUS", locked);
                if (locked) {
                    lockButton.setImageDrawable(SkinManager.getSkinDrawable(context,
                            "ic_symbol_locked.png", R.drawable.symbol_locked));
                } else {
                    lockButton.setImageDrawable(SkinManager.getSkinDrawable(context,
                            "ic_symbol_unlock.png", R.drawable.symbol_unlock));
                }
                new SymbolStatistics().reportLocked(locked);
                break;
        }
    }
}
