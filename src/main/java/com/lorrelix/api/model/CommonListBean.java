package com.lorrelix.api.model;

import java.util.List;

/**
 * A common list response: result 0 on success, else the server's message; data holds the items.
 */
public class CommonListBean<T> {
    public int result;
    public String message;
    public Data<T> data;

    public static class Data<T> {
        public List<T> items;
    }
}
