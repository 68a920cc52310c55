package com.lorrelix.softkeyboard.skin;

/**
 * A single-object response: result 0 on success, with the object in data.
 */
public class BaseResp<T> {
    private int result;
    private T data;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
