/*
 * Response holder whose data wraps categoryList, a list of entries with a name, an old price and a
 * price label.
 */
package com.galrevel.property.customer.order.analysis;

import java.util.List;

public class ThreeListOrder {
    private String code;
    private String message;
    private DataBean data;
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CategoryListBean> categoryList;
        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public static class CategoryListBean {
            private String name;
            /**
             * oldprice is an int while price_title is free text, so an absent oldprice reads as 0
             * and the label is shown as sent.
             */
            private int oldprice;
            private String price_title;
            public String getName() {
                return name;
            }
            public int getOldprice() {
                return oldprice;
            }
            public String getPrice_title() {
                return price_title;
            }
        }
    }
}
