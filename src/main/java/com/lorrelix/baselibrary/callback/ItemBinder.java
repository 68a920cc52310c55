/*
 * Binds one item and its position onto a CommonViewHolder.
 */
package com.lorrelix.baselibrary.callback;

import com.lorrelix.baselibrary.CommonViewHolder;

public interface ItemBinder<T> {
    void bind(CommonViewHolder viewHolder, T item, int position);
}
