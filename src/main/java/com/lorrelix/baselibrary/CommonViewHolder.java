/*
 * RecyclerView view holder that caches child views by id in a SparseArray, so each id is normally
 * looked up once per holder. Instances come only from inflate, which inflates a layout without
 * attaching it to the parent, or from of, which wraps an existing view.
 */
package com.lorrelix.baselibrary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;
    private View rootView;

    private CommonViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        views = new SparseArray<>();
    }

    public static CommonViewHolder inflate(Context context,
                                           int layout,
                                           ViewGroup parent) {
        return new CommonViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    public static CommonViewHolder of(View view){
        return new CommonViewHolder(view);
    }

    /**
     * The cast to T is unchecked, so a wrong type surfaces as a ClassCastException at the caller.
     * An id that isn't found caches null and is looked up again on the next call.
     */
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        //noinspection unchecked
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    public void setOnClickListener(int id, View.OnClickListener onClickListener) {
        findView(id).setOnClickListener(onClickListener);
    }
}
