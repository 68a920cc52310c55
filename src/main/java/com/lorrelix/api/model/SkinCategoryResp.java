package com.lorrelix.api.model;

import com.lorrelix.softkeyboard.skin.BaseResp;
import java.util.List;

/**
 * The skin categories: result 0 on success.
 */
public class SkinCategoryResp extends BaseResp<SkinCategoryResp.DataBean> {
    public static class DataBean {
        private List<Detail> categories;

        public List<Detail> getCategories() {
            return categories;
        }

        public static class Detail {
            private int id;
            private String name;
            private String icon;
            private String remark;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
