/*
 * Binds each quick text entry to a row: the message, an optional shortcut shown at 70% opacity, a
 * divider and a pressed background built from the skin. All of these are colored with the single
 * text color that the owner sets.
 */
package com.lorrelix.quicktext;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.api.model.QuickTextBean;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinStateSpec;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.List;

public class QuickAdapter extends BaseQuickAdapter<QuickTextBean.TextInfo,BaseViewHolder> {

    /**
     * Stays 0 until setTextColor is called, and bindItem reads it on every bind, so it must be set
     * before rows are shown.
     */
    private int textColor;

    @Override
    protected void convert(BaseViewHolder holder, QuickTextBean.TextInfo item) {
        bindItem(holder, item);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public QuickAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder baseViewHolder, QuickTextBean.TextInfo textInfo) {
        baseViewHolder.setText(R.id.quick_item_msg, textInfo.message);
        baseViewHolder.setTextColor(R.id.quick_item_msg, textColor);
        TextView shortTextView = baseViewHolder.getView(R.id.quick_item_short);
        shortTextView.setTextColor(textColor);
        shortTextView.setAlpha(0.7f);
        baseViewHolder.setBackgroundColor(R.id.divider, textColor);
        // Builds a new background for every row as it is bound.
        ViewSkinUtil.setBackgroundPreservingBounds(baseViewHolder.itemView, createItemBackground());
        // A null or empty shortcut hides the view with GONE so it takes no space. The else branch
        // must restore VISIBLE because holders are recycled between items.
        if (TextUtils.isEmpty(textInfo.shortCut)) {
            shortTextView.setVisibility(View.GONE);
        } else {
            shortTextView.setVisibility(View.VISIBLE);
            shortTextView.setText(textInfo.shortCut);
        }

    }

    /**
     * Pairs the pressed state with a skin image name and a bundled resource id, and SkinManager
     * turns them into a state drawable.
     */
    private Drawable createItemBackground() {
        return SkinManager.createStateDrawable(mContext, new SkinStateSpec<int[], String, Integer>(
                new int[]{android.R.attr.state_pressed},
                "bkg_candidates_pressed.png",
                com.lorrelix.imageeditor.R.drawable.bkg_candidates_pressed)
        );
    }
}
