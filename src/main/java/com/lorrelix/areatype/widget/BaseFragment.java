/*
 * Template fragment in which subclasses supply data setup, a layout ID and view setup. These run
 * in that order across onCreate and onCreateView.
 */
package com.lorrelix.areatype.widget;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so initData cannot use rootView yet.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. rootView is assigned before initViews so subclasses can look up their views in
        // it.
        rootView = inflater.inflate(getLayoutId2(), container, false);
        initViews();
        return rootView;
    }
    protected abstract void initViews();

    protected abstract void initData();
    @LayoutRes
    protected abstract int getLayoutId2();

}
