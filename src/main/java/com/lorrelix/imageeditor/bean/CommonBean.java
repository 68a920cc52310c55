package com.lorrelix.imageeditor.bean;

import java.util.List;

/**
 * One page of the editor's images: result 0 on success; total counts all images.
 */
public class CommonBean {
    public int result;
    public Data data;

    public static class Data {
        public int total;
        public List<ImageInfo> items;
    }
}
