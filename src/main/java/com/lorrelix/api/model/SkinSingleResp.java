package com.lorrelix.api.model;

import com.lorrelix.softkeyboard.skin.BaseResp;
import com.lorrelix.softkeyboard.skin.Skin;

import java.util.List;

/**
 * One page of a category's skins: result 0 on success.
 */
public class SkinSingleResp extends BaseResp<SkinSingleResp.DataBean> {
    public static class DataBean {
        private List<Skin> skins;

        public List<Skin> getSkins() {
            return skins;
        }
    }
}
