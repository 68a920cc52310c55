package com.lorrelix.imageeditor.bean;

/**
 * The quote categories' response: result 0 on success.
 */
public class QuoteCategoryBean {
    private int result;

    public int getResult() {
        return result;
    }
}
