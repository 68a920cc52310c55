/*
 * Describes one row of a font list as a single font, a font pair or a divider, with the kind fixed
 * by which constructor is used. It also carries display flags for bold, highlight and enabled
 * state that a list adapter reads when binding.
 */
package com.lorrelix.softkeyboard.replacefont;

public class FontItem {

    public static final int TYPE_SINGLE = 1;

    public static final int TYPE_PAIR = 2;

    public static final int TYPE_DIVIDER = 3;

    /**
     * 字体类型
     */
    private int itemType;

    /**
     * 显示的字体名
     */
    private String fontName;

    /**
     * 用于加载字体的名称
     */
    private String fontFace;

    /**
     * 字体id
     */
    private int fontId;

    /**
     * 字体样式id
     */
    private int styleId;

    /**
     * 分类标题
     */
    private String title;

    private boolean bold;

    private boolean highlighted;

    /**
     * Rows start enabled, while bold comes from the constructor and highlighted starts false.
     */
    private boolean enabled = true;

    /**
     * Single-font row: only fontId and bold are set. fontName stays null until setFontName is
     * called, and it is read together with fontId when the row is displayed.
     */
    public FontItem(int fontId, boolean bold) {
        this.fontId = fontId;
        this.itemType = TYPE_SINGLE;
        this.bold = bold;
    }

    public FontItem(String title) {
        this.title = title;
        this.itemType = TYPE_DIVIDER;
    }

    /**
     * Pair row. This overload differs from the int one only in its first argument type, so passing
     * an int selects the single-font constructor instead; fontName is not set here either.
     */
    public FontItem(String faceName, boolean bold) {
        this.fontFace = faceName;
        this.itemType = TYPE_PAIR;
        this.bold = bold;
    }

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public String getFontFace() {
        return fontFace;
    }

    public void setFontFace(String fontFace) {
        this.fontFace = fontFace;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
