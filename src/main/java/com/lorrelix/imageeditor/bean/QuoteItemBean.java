package com.lorrelix.imageeditor.bean;

import com.lorrelix.softkeyboard.skin.BaseResp;
import java.util.List;

/**
 * One page of quotes: result 0 on success; total counts all quotes.
 */
public class QuoteItemBean extends BaseResp<QuoteItemBean.DataBean> {
    public static class DataBean {
        private int total;
        private List<ItemsBean> items;

        public int getTotal() {
            return total;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private int _id;
            private String text;
            private String localRemark;

            /** A quote that ships with the app, marked by its local id. */
            public ItemsBean(String text, String localRemark) {
                this.text = text;
                this.localRemark = localRemark;
            }

            public int get_id() {
                return _id;
            }

            public String getText() {
                return text;
            }

            public String getLocalRemark() {
                return localRemark;
            }
        }
    }
}
