/*
 * Like ItemBinder, but bind also receives an int type.
 */
package com.lorrelix.baselibrary.callback;

import com.lorrelix.baselibrary.CommonViewHolder;

public interface PositionItemBinder<T> {
    void bind(CommonViewHolder viewHolder, T item, int position, int type);
}
