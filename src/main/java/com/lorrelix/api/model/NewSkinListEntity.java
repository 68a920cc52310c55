package com.lorrelix.api.model;

import com.lorrelix.softkeyboard.skin.BaseResp;
import com.lorrelix.softkeyboard.skin.Skin;

import java.util.List;

/**
 * One page of the skin home: banners, ads, the special categories and the categories, each with
 * its top skins; total is the number of categories. result 0 on success.
 */
public class NewSkinListEntity extends BaseResp<NewSkinListEntity.DataBean> {
    public static class DataBean {
        private int total;
        private String name;
        private List<Skin> banners;
        private List<Skin> ads;
        private List<SpecialCategoriesBean> special_categories;
        private List<CategoriesBean> categories;

        public int getTotal() {
            return total;
        }

        public String getName() {
            return name;
        }

        public List<Skin> getBanners() {
            return banners;
        }

        public List<Skin> getAds() {
            return ads;
        }

        public List<SpecialCategoriesBean> getSpecial_categories() {
            return special_categories;
        }

        public List<CategoriesBean> getCategories() {
            return categories;
        }

        public static class SpecialCategoriesBean extends CategoriesBean {
        }

        public static class CategoriesBean {
            private int id;
            private String name;
            private String remark;
            private List<Skin> top_skins;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getRemark() {
                return remark;
            }

            public List<Skin> getTop_skins() {
                return top_skins;
            }
        }
    }
}
