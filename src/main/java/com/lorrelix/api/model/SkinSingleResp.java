package com.lorrelix.api.model;

import com.lorrelix.softkeyboard.skin.BaseResp;
import com.lorrelix.softkeyboard.skin.Skin;

import java.util.List;

/**
 * One page of a category's skins and the category's total count: result 0 on success.
 */
public class SkinSingleResp extends BaseResp<SkinSingleResp.DataBean> {
    public static class DataBean {
        private List<Skin> skins;
        private int total;

        public List<Skin> getSkins() {
            return skins;
        }

        public int getTotal() {
            return total;
        }
    }
}
