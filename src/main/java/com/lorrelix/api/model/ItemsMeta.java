package com.lorrelix.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a common list: its items.
 */
public class ItemsMeta<T> {
    @SerializedName("items")
    List<T> mItems;

    public List<T> getItems() {
        return mItems;
    }
}
