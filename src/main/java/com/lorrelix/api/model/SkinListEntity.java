package com.lorrelix.api.model;

import com.lorrelix.softkeyboard.skin.Skin;

import java.util.List;

/**
 * A plain list of skins.
 */
public class SkinListEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Skin> list;

        public List<Skin> getList() {
            return list;
        }
    }
}
