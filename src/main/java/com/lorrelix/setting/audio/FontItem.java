/*
 * Holds a numbered entry with a title and an optional subtitle. The two-argument constructor
 * leaves the subtitle null, and only the index and title can be changed afterwards.
 */
package com.lorrelix.setting.audio;

public class FontItem {

    private int index;
    private String title;
    private String subtitle;

    public FontItem(int index, String title) {
        this.index = index;
        this.title = title;
    }

    public FontItem(int index, String title, String subtitle) {
        this.index = index;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
