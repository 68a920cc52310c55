/*
 * Base for grid adapters that report where their grid scrolls when shown.
 */
package com.lorrelix.expressmaker;

import android.support.v7.widget.RecyclerView;

public abstract class ExpressGridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract int getScrollPosition();

}
