package com.lorrelix.api.model;

/**
 * What sharing the app sends: title, text, picture and the links.
 */
public class ShareEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String picUrl;
        private String wxUrl;
        private String apkUrl;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getWxUrl() {
            return wxUrl;
        }

        public String getApkUrl() {
            return apkUrl;
        }
    }
}
