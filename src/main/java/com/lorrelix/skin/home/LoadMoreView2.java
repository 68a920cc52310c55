package com.lorrelix.skin.home;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lorrelix.softkeyboard.uzbekistan.R;

/**
 * The skin lists' load-more footer: a spinner while a page loads, a failure text, and an empty
 * row at the end.
 */
public class LoadMoreView2 extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.editor_show_load;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_loading_layout;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_fail_layout;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_end_layout;
    }
}
