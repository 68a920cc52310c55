/*
 * Pairs an image file with a changeable selected flag, so a grid can show each file and toggle its
 * selection in place.
 */
package com.lorrelix.pic.model;

import java.io.File;

public class GridImageItem {

    private File mFile;
    private boolean isSelected;

    public GridImageItem(File file, boolean isSelected) {
        mFile = file;
        this.isSelected = isSelected;
    }

    public File getmFile() {
        return mFile;
    }

    public void setmFile(File mFile) {
        this.mFile = mFile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
