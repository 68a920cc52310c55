/*
 * Mutable holder that pairs a name value with a type code and a red-marker flag. The constructor
 * sets only the first two, and any field can be changed later through its setter.
 */
package com.lorrelix.softkeyboard.model;

public class MiniSettingItem {
    private int nameRes;
    private int type;
    /**
     * Starts false, because the constructor leaves it unset.
     */
    private boolean isShowRed;

    public MiniSettingItem(int nameRes, int type) {
        this.nameRes = nameRes;
        this.type = type;
    }

    public int getNameRes() {
        return nameRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowRed() {
        return isShowRed;
    }

    public void setShowRed(boolean showRed) {
        isShowRed = showRed;
    }
}
