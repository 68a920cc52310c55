package com.lorrelix.quicktext;

/**
 * One row of the quick text sort screen: a text, its shortcut, and whether the row is ticked.
 */
public class QuickTextItem {
    private final String text;
    private final String shortCut;
    private boolean select;

    public QuickTextItem(String text, String shortCut) {
        this.text = text;
        this.shortCut = shortCut;
    }

    public String getText() {
        return text;
    }

    public String getShortCut() {
        return shortCut;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
