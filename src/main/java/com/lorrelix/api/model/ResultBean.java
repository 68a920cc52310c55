/*
 * Generic reply envelope: a result code, a message, and a payload typed by T. Retrofit's declared
 * type, such as ResultBean<ItemsMeta<AdInfo>>, tells Gson what to build for data.
 */
package com.lorrelix.api.model;

import com.google.gson.annotations.SerializedName;

public class ResultBean<T> {

    @SerializedName("result")
    int mResult;
    @SerializedName("message")
    String mMessage;
    @SerializedName("data")
    T mData;

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }

    public int getResult() {
        return mResult;
    }

    public void setResult(int result) {
        mResult = result;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

}
