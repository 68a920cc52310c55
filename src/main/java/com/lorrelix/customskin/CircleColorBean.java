package com.lorrelix.customskin;

/**
 * One circle of the background colour list: its type (ColorAdapter's TYPE_ constants) with a
 * plain colour, a gradient's two colours, or the asset picture a skin circle stands for, and
 * whether it is the selected one.
 */
public class CircleColorBean {
    private final int type;
    private int color;
    private int[] gradientColor;
    private String assetName;
    private boolean selected;

    public CircleColorBean(int type) {
        this.type = type;
    }

    public CircleColorBean(int type, int color) {
        this.type = type;
        this.color = color;
    }

    public CircleColorBean(int type, int[] gradientColor) {
        this.type = type;
        this.gradientColor = gradientColor;
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public int[] getGradientColor() {
        return gradientColor;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
