package com.lorrelix.api.model;

import java.util.List;

/**
 * The replies to this device's feedback.
 */
public class FeedResponse {
    private int result;
    private List<FeedDetail> data;

    public int getResult() {
        return result;
    }

    public List<FeedDetail> getData() {
        return data;
    }

    public static class FeedDetail {
        private String reply;
        private String reply_time;

        public String getReply() {
            return reply;
        }

        public String getReply_time() {
            return reply_time;
        }
    }
}
