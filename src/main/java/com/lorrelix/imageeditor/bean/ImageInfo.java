/*
 * Plain mutable record for an image entry, which may be given by a remote URL, a local resource id
 * or both, together with an id, a version number and a name. No field is checked or required, so
 * any of them may stay null or zero.
 */
package com.lorrelix.imageeditor.bean;

public class ImageInfo {
    /**
     * imageUrl and resId are public as well as having accessors, so callers can write them
     * directly without the setters.
     */
    public String imageUrl;
    public int resId;
    private int _id;
    private int _ver;
    private String name;

    public ImageInfo() {

    }

    public ImageInfo(int resId) {
        this.resId = resId;
    }

    public ImageInfo(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int get_ver() {
        return _ver;
    }

    public void set_ver(int _ver) {
        this._ver = _ver;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
