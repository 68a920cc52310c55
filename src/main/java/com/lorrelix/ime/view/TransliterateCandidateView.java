/*
 * Shows transliteration candidates in a horizontal strip with a close button, laying them out from
 * the right edge and drawing thin dividers between them in the skin's text colour. initViews
 * builds the hint shown when the list is empty, the adapter, the reversed layout manager and the
 * divider decoration, then applies the skin. setData, the listener setters and applySkin all need
 * initViews to have run. applySkin updates the shared text colour used by the hint, the dividers
 * and each row bound afterwards.
 */
package com.lorrelix.ime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.baselibrary.utils.DensityUtil;
import com.lorrelix.softkeyboard.skin.SkinApplier;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.ArrayList;
import java.util.List;

public class TransliterateCandidateView extends FrameLayout implements SkinApplier {

    private Context context;
    private RecyclerView recyclerView;
    private TransliterateAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Shared by the hint, the divider drawable and row binding; it stays black until applySkin
     * reads the skin.
     */
    private int textColor = Color.BLACK;
    private ImageView closeButton;
    private TextView hintView;
    private Drawable backgroundDrawable;
    /**
     * Transparent until applySkin replaces it, so no dividers are visible before the skin is
     * applied.
     */
    private Drawable dividerDrawable = new ColorDrawable(Color.TRANSPARENT);

    public TransliterateCandidateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public TransliterateCandidateView(@NonNull Context context) {
        this(context, null);
    }

    public TransliterateCandidateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.candidate_transliterate, this, false);
        recyclerView = rootView.findViewById(R.id.transliterate_recycler);

        closeButton = rootView.findViewById(R.id.transliterate_close);

        adapter = new TransliterateAdapter(R.layout.item_transliterate_candidate, new ArrayList<>());
        // createEmptyView assigns hintView, which applySkin dereferences, so it has to run before
        // the applySkin call below.
        adapter.setEmptyView(createEmptyView());
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Reverse layout puts position 0 at the right end of the strip and places later items to
        // its left.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TransliterateDecoration());

        addView(rootView);
        applySkin(context);
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        if (listener != null && adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        if (listener != null && closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    private class TransliterateDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Dividers span the middle half of the strip's height: for a height of 40 they run
            // from 10 to 30.
            final int top = parent.getHeight() / 4;
            final int bottom = parent.getHeight() * 3 / 4;
            final int childCount = parent.getChildCount();
            // Starting at 1 skips the first child, so n visible children get n - 1 dividers.
            for (int i = 1; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left;
                final int right;
                // The divider sits on the child's left edge in normal order and on its right edge
                // when reversed, and is always one pixel wide.
                if (!layoutManager.getReverseLayout()) {
                    left = child.getLeft() + params.leftMargin;
                    right = left + 1;
                } else {
                    right = child.getRight() - params.rightMargin;
                    left = right - 1;
                }
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }

    private View createEmptyView() {
        hintView = new TextView(context);
        // Ten dp of padding on each side, converted to pixels for the current screen density.
        final int side = (int) DensityUtil.dpToPx(context, 10);
        hintView.setPadding(side, 0, side, 0);
        hintView.setAlpha(0.6f);
        hintView.setMaxLines(1);
        // Uses the colour in effect when it is created, black by default; applySkin recolours it
        // later.
        hintView.setTextColor(textColor);
        hintView.setTextSize(16);
        hintView.setText("اكتب فرانكو، يتحول عربي");
        hintView.setGravity(Gravity.CENTER_VERTICAL);
        final RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        hintView.setLayoutParams(lp);
        return hintView;
    }

    /**
     * A null list only refreshes the cleared adapter, while an empty list is passed to addData;
     * with no items, the adapter shows the hint view.
     */
    public void setData(List<String> data) {
        if (adapter != null) {
            adapter.getData().clear();
            if (data != null) {
                adapter.addData(data);
            } else {
                adapter.notifyDataSetChanged();
            }

            // With the reversed layout, scrolling to position 0 brings the first candidate into
            // view at the right end.
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void applySkin(Context context) {
        try {
            setBackground(SkinManager.getSkinDrawable(this.context, "bkg_font_help_title.png", 0));
        } catch (Exception e) {
            try {
                setBackground(SkinManager.getSkinDrawable(this.context, "key_tool_bar", 0));
            } catch (Exception e1) {
                setBackgroundResource(R.drawable.key_tool_bar);
            }
        }

        textColor = SkinManager.getColorWithFallback("color_font_help_title", "color_tool_bar_tint", Color.BLACK);
        if (SkinManager.reDesignActive) {
            textColor = Color.BLACK;
        }

        // The icon is recoloured only when the skin has no close image: it is left untinted for
        // black text or in redesign mode, and otherwise tinted to match the text colour.
        try {
            closeButton.setImageDrawable(SkinManager.getSkinDrawable(this.context, "boom_text_image_close.png", 0));
        } catch (Exception e) {
            if (textColor == Color.BLACK || SkinManager.reDesignActive) {
                SkinManager.untintImageView(closeButton);
            } else {
                SkinManager.tintImageView(closeButton, textColor);
            }
        }
        hintView.setTextColor(textColor);

        // A new drawable is made on each call; an alpha of 153 out of 255 makes the dividers 60%
        // opaque, matching the hint's 0.6 alpha.
        dividerDrawable = new ColorDrawable(textColor);
        dividerDrawable.setAlpha(153);
    }

    private class TransliterateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public TransliterateAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            convertText(helper, item);
        }

        protected void convertText(BaseViewHolder helper, String item) {
            helper.setText(R.id.item_transliterate_tv, item);
            ((TextView) helper.getView(R.id.item_transliterate_tv)).setTypeface(FontManager.getInstance().getCurrentTypeface());
            helper.setTextColor(R.id.item_transliterate_tv, textColor);
        }
    }
}
