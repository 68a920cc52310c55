package com.lorrelix.pic.model;

import java.util.Objects;

/**
 * One cell of a GIF page: type 1 is a file sent before (the recent tab), type 2 a GIF of a
 * category on the server, with the path it is saved to once downloaded. Two items are the same
 * GIF when type, address, name and path agree.
 */
public class GifImageItem {
    private final int type;
    private String url;
    private String name;
    private String path;

    public GifImageItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GifImageItem)) {
            return false;
        }
        GifImageItem other = (GifImageItem) o;
        return type == other.type && Objects.equals(url, other.url) && Objects.equals(name, other.name)
                && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, url, name, path);
    }
}
