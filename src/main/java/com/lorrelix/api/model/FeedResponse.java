package com.lorrelix.api.model;

import com.lorrelix.softkeyboard.skin.BaseResp;

import java.util.List;

/**
 * The replies to this device's feedback.
 */
public class FeedResponse extends BaseResp<List<FeedResponse.FeedDetail>> {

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
