package com.lorrelix.pic.model;

import java.util.List;

/**
 * One row of the custom images page: type 1 is a title, type 2 an image. A title row may hold the
 * images listed under it.
 */
public class CustomEmojiItem {
    private final int type;
    private String titleName;
    private ImageItem imageItem;
    private List<CustomEmojiItem> contentList;

    public CustomEmojiItem(int type, String titleName) {
        this.type = type;
        this.titleName = titleName;
    }

    public CustomEmojiItem(int type, ImageItem imageItem) {
        this.type = type;
        this.imageItem = imageItem;
    }

    public int getType() {
        return type;
    }

    public String getTitleName() {
        return titleName;
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    public void setContentList(List<CustomEmojiItem> contentList) {
        this.contentList = contentList;
    }

    /**
     * An image on the page: type 0 is loaded from its url, type 1 from its file path.
     */
    public static class ImageItem {
        private final String name;
        private final String path;
        private String url;
        private final int type;
        private boolean notShowEdit;

        public ImageItem(String name, String path) {
            this.name = name;
            this.path = path;
            this.type = 1;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }

        public boolean isNotShowEdit() {
            return notShowEdit;
        }

        public void setNotShowEdit(boolean notShowEdit) {
            this.notShowEdit = notShowEdit;
        }
    }
}
