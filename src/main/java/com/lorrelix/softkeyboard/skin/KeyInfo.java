/*
 * Mutable holder for how one key is drawn: four icon names, a text color kept as a string and an
 * integer text size. No setter validates its input.
 */
package com.lorrelix.softkeyboard.skin;

public class KeyInfo {
    private String upIconName;
    private String foreIconName;
    private String bkgUpIconName;
    private String bkgDownIconName;
    private String textColor;
    /**
     * Stays 0 until setTextSize is called. The string fields likewise stay null, so readers see
     * unset values rather than defaults.
     */
    private int textSize;

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setUpIconName(String upIconName) {
        this.upIconName = upIconName;
    }

    public String getForeIconName() {
        return foreIconName;
    }

    public void setForeIconName(String foreIconName) {
        this.foreIconName = foreIconName;
    }

    public String getBkgUpIconName() {
        return bkgUpIconName;
    }

    public void setBkgUpIconName(String bkgUpIconName) {
        this.bkgUpIconName = bkgUpIconName;
    }

    public String getBkgDownIconName() {
        return bkgDownIconName;
    }

    public void setBkgDownIconName(String bkgDownIconName) {
        this.bkgDownIconName = bkgDownIconName;
    }

    /**
     * This getter sits apart from its setter near the top of the class but reads the same field.
     */
    public String getUpIconName() {
        return upIconName;
    }
}
