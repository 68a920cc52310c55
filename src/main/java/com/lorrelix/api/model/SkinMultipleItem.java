package com.lorrelix.api.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lorrelix.softkeyboard.skin.Skin;

/**
 * One cell of the skin home grid. The type picks the row layout (1 remote skin, 6 local skin,
 * 2 and 3 category headers, 4 empty, 5 divider) and the span size how many of the grid's two
 * columns it takes. A header holds its category's name and id and whether it has a more button.
 */
public class SkinMultipleItem implements MultiItemEntity {
    private final int itemType;
    private final int spanSize;
    private Skin skin;
    private String content;
    private int id;
    private boolean more;
    private String remark;

    public SkinMultipleItem(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    public SkinMultipleItem(int itemType, int spanSize, String content, int id, boolean more, String remark) {
        this(itemType, spanSize);
        this.content = content;
        this.id = id;
        this.more = more;
        this.remark = remark;
    }

    public SkinMultipleItem(int itemType, int spanSize, Skin skin, String remark) {
        this(itemType, spanSize);
        this.skin = skin;
        this.remark = remark;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public Skin getSkin() {
        return skin;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public boolean isMore() {
        return more;
    }

    public String getRemark() {
        return remark;
    }
}
