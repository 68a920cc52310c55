package com.lorrelix.expressmaker.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrelix.baselibrary.widgets.RecyclerTabLayout;

/**
 * A tab row whose tabs are views the pager's adapter makes (IconTabProvider), such as icons. A
 * tap shows the page; the selected tab is marked by the indicator and its selected state.
 */
public class RecyclerImageTabLayout extends RecyclerTabLayout {

    public RecyclerImageTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lays the tabs out right to left. */
    public void setRtlMode(boolean rtl) {
        setLayoutDirection(rtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }

    @Override
    public void setUpWithViewPager(ViewPager pager) {
        super.setUpWithViewPager(pager);
        setAdapter(new IconAdapter());
    }

    /** Gives the view shown as each page's tab. */
    public interface IconTabProvider {
        View getTabView(int position);
    }

    private class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout tab = new FrameLayout(parent.getContext());
            int width = (int) (56 * parent.getResources().getDisplayMetrics().density);
            tab.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(tab) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            FrameLayout tab = (FrameLayout) holder.itemView;
            tab.removeAllViews();
            View icon = ((IconTabProvider) viewPager.getAdapter()).getTabView(position);
            if (icon != null) {
                tab.addView(icon);
            }
            tab.setSelected(position == selected);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
        }

        @Override
        public int getItemCount() {
            return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        }
    }
}
