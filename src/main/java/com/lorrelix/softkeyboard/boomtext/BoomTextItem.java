/*
 * Mutable holder for one entry in the list. The type is given to the constructor, and the adapter
 * uses it to choose the row layout. The other fields are plain get/set values that the adapter
 * reads when binding: text, font, text and stroke color, stroke width, size flag and image
 * resource.
 */
package com.lorrelix.softkeyboard.boomtext;

import java.util.List;

public class BoomTextItem {
    /**
     * Used as the RecyclerView view type, so these values must match the checks in
     * BoomTextAdapter.
     */
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_GIF = 1;
    private String text;
    private int imageResId;
    /**
     * Opaque white unless set.
     */
    private int textColor = 0xffffffff;
    private int strokeColor;
    /**
     * The adapter shows small items at 16sp and the rest at 22sp.
     */
    private boolean small;
    /**
     * The adapter draws an outline only when this is above zero; otherwise it sets width 0 and a
     * transparent stroke color.
     */
    private int strokeWidth;
    private int itemType;
    /**
     * A null or empty name makes the adapter use the default typeface.
     */
    private String fontName;
    private String originText;
    private List<String> frames;

    public BoomTextItem(int type) {
        itemType = type;
    }

    public boolean isSmall() {
        return small;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public String getOriginText() {
        return originText;
    }

    public void setOriginText(String originText) {
        this.originText = originText;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<String> getFrames() {
        return frames;
    }

    public void setFrames(List<String> frames) {
        this.frames = frames;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
