package com.lorrelix.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * The GIF categories, kept in the cache between starts.
 */
public class GifTypeEntity implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "GifTypeEntity{list=" + list + "}";
    }

    public static class ListBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return id + ":" + name;
        }
    }
}
