/*
 * Top-level Gson wrapper for a dictionary list response: a result code plus a data object that
 * holds the list of MoreDict entries.
 */
package com.lantarex.ime.exotic.dict.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoreDictList {

    /**
     * Stays null if the response has no "data" key, and mResult stays 0 if "result" is missing.
     */
    @SerializedName("data")
    private Data mData;

    @SerializedName("result")
    private int mResult;

    public Data getData() {
        return mData;
    }

    public int getResult() {
        return mResult;
    }

    public class Data {

        @SerializedName("list")
        List<MoreDict> mList;

        public List<MoreDict> getList() {
            return mList;
        }

    }

}
