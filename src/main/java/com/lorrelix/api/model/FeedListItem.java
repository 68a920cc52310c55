package com.lorrelix.api.model;

/**
 * One row of the feedback conversation: the text and its type, a question the user sent or a
 * reply, as the feedback table stores them.
 */
public class FeedListItem {
    private String content;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
