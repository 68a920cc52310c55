package com.lorrelix.softkeyboard.skin;

import java.io.Serializable;

/**
 * How a skin image is stretched, read from the skin's nineInfoMap: its border widths in source
 * pixels (given for a 480 dpi screen) and its stretch modes (see Patch9Drawer).
 */
public class Patch9InfoParam implements Serializable {
    private int borderLeft;
    private int borderTop;
    private int borderRight;
    private int borderBottom;
    private int type;
    private int totalType;
    private int horizontalType;
    private int veritalType;

    public int getBorderLeft() {
        return borderLeft;
    }

    public int getBorderTop() {
        return borderTop;
    }

    public int getBorderRight() {
        return borderRight;
    }

    public int getBorderBottom() {
        return borderBottom;
    }

    public int getType() {
        return type;
    }

    public int getTotalType() {
        return totalType;
    }

    public int getHorizontalType() {
        return horizontalType;
    }

    public int getVeritalType() {
        return veritalType;
    }

    /**
     * Scales the borders by factor, as the bitmap they belong to is scaled.
     */
    public void scale(float factor) {
        borderLeft = Math.round(borderLeft * factor);
        borderTop = Math.round(borderTop * factor);
        borderRight = Math.round(borderRight * factor);
        borderBottom = Math.round(borderBottom * factor);
    }
}
