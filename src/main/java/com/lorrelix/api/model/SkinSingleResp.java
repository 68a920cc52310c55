package com.lorrelix.api.model;

import com.lorrelix.softkeyboard.skin.Skin;

import java.util.List;

/**
 * One page of a category's skins: result 0 on success.
 */
public class SkinSingleResp {
    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Skin> skins;

        public List<Skin> getSkins() {
            return skins;
        }
    }
}
