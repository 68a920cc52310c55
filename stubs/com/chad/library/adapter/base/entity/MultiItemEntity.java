// Stand-in for BaseRecyclerViewAdapterHelper's multi-type item: an item that names its row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
