/*
 * Shows a horizontal strip of text suggestions with a close button, styled from the current skin.
 * initViews must run first: it inflates the layout, builds the adapter over an empty list and
 * applies the skin. Until then, setData and both listener setters do nothing. setData replaces the
 * strip's contents and scrolls back to the start. applySkin picks the background, the text colour
 * and the close icon, and the adapter reads that colour each time it binds a row.
 */
package com.lorrelix.ime.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.softkeyboard.skin.SkinApplier;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.ArrayList;
import java.util.List;

public class InputHelperView extends FrameLayout implements SkinApplier {

    private Context context;
    private List<String> data;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private InputHelperAdapter adapter;
    /**
     * Read by the adapter each time a row is bound, so rows already on screen keep the old colour
     * after applySkin until they are bound again.
     */
    private int textColor = Color.BLACK;
    private ImageView closeButton;

    public InputHelperView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public InputHelperView(@NonNull Context context) {
        this(context, null);
    }

    public InputHelperView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initViews() {
        data = new ArrayList<>();

        // Inflated with attachToRoot false and then added by addView below, so the container is
        // attached to this view only once.
        View rootView = LayoutInflater.from(context).inflate(R.layout.input_helper_container, this, false);
        closeButton = rootView.findViewById(R.id.input_helper_close);
        recyclerView = rootView.findViewById(R.id.input_helper_recyclerView);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new InputHelperAdapter(R.layout.input_helper_item, data);
        recyclerView.setAdapter(adapter);

        addView(rootView);
        applySkin(context);
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        // A null listener is ignored rather than clearing an existing one, and calls made before
        // initViews are dropped because the adapter does not exist yet.
        if (listener != null && adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        if (listener != null && closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setData(List data) {
        if (adapter != null) {
            adapter.getData().clear();
            // addData already refreshes the list; the explicit notify in the other branch is
            // needed so the rows removed by clear() disappear when the new data is null or empty.
            if (data != null && data.size() > 0) {
                adapter.addData(data);
            } else {
                adapter.notifyDataSetChanged();
            }

            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void applySkin(Context context) {
        // The background falls back in three steps: the skin's help-title image, then the skin's
        // tool bar drawable, then the bundled tool bar resource if both lookups throw.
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
        // Redesign mode overrides whatever colour the skin supplied with black.
        if (SkinManager.reDesignActive) {
            textColor = Color.BLACK;
        }

        try {
            closeButton.setImageDrawable(SkinManager.getSkinDrawable(this.context, "boom_text_image_close.png", 0));
        } catch (Exception e) {
            // The icon is recoloured only when the skin has no close image: it is left untinted
            // for black text or in redesign mode, and otherwise tinted to match the text colour.
            if (textColor == Color.BLACK || SkinManager.reDesignActive) {
                SkinManager.untintImageView(closeButton);
            } else {
                SkinManager.tintImageView(closeButton, textColor);
            }
        }
    }

    public class InputHelperAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public InputHelperAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            convertText(helper, item);
        }

        protected void convertText(BaseViewHolder helper, String item) {
            helper.setText(R.id.input_helper_text, item);
            helper.setTextColor(R.id.input_helper_text, textColor);
        }
    }
}
