/*
 * Models a reply whose data holds one category description and a list of selectable items. The
 * description carries a name, an is_click integer and two string lists, banner and detail. Each
 * item carries a cid, a name, a price and two price titles, all strings, plus a check flag.
 */
package com.galrevel.property.customer.order.analysis;

import java.util.List;

public class Categoryinfo {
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
        private CategoryInfoBean categoryInfo;
        private List<CategoryListBean> categoryList;
        public CategoryInfoBean getCategoryInfo() {
            return categoryInfo;
        }
        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public static class CategoryInfoBean {
            private String name;
            /**
             * Defaults to 0 when never filled, unlike the string fields, which stay null.
             */
            private int is_click;
            private List<String> banner;
            private List<String> detail;
            public String getName() {
                return name;
            }
            public int getIs_click() {
                return is_click;
            }
            public List<String> getBanner() {
                return banner;
            }
            public List<String> getDetail() {
                return detail;
            }
        }

        /**
         * check is the only field here with a setter, so it is the one value code can change after
         * the item is filled, and it starts false.
         */
        public static class CategoryListBean {
            private String cid;
            private String name;
            /**
             * Prices are strings, so any arithmetic needs parsing by the caller.
             */
            private String price;
            private String oldprice_title;
            private String price_title;
            private boolean check;
            public String getCid() {
                return cid;
            }
            public String getName() {
                return name;
            }
            public String getPrice() {
                return price;
            }
            public String getOldprice_title() {
                return oldprice_title;
            }
            public String getPrice_title() {
                return price_title;
            }
            public boolean isCheck() {
                return check;
            }
            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
