/*
 * Holds one selectable text-style option: a display text, a typeface name and a selection flag
 * that a list can toggle through setSelected. All fields are plain and mutable with no checks, so
 * null text or typeface names pass through unchanged.
 */
package com.lorrelix.imageeditor.bean;

public class ChooseStyleBean {
    private String text;
    private String typefaceName;
    private boolean isSelected;

    /**
     * Leaves isSelected false, the Java default for a boolean field.
     */
    public ChooseStyleBean(String text, String typefaceName) {
        this.text = text;
        this.typefaceName = typefaceName;
    }

    public ChooseStyleBean(String text, String typefaceName, boolean isSelected) {
        this.text = text;
        this.typefaceName = typefaceName;
        this.isSelected = isSelected;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTypefaceName() {
        return typefaceName;
    }

    public void setTypefaceName(String typefaceName) {
        this.typefaceName = typefaceName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
