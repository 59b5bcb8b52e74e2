/*
 * Holds a response whose data object wraps categoryList, a list of CategoryListBean entries, each
 * with an id, a name, a price title and small and big image values. All values are Strings and
 * read-only here, and each level stays null until filled reflectively, so data and categoryList
 * need null checks before iteration.
 */
package com.galrevel.property.customer.home.analysis;

import java.util.List;

public class Recserver {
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
            private String category_id;
            private String name;
            private String price_title;
            private String small_img;
            private String big_img;
            public String getCategory_id() {
                return category_id;
            }
            public String getName() {
                return name;
            }
            public String getPrice_title() {
                return price_title;
            }
            public String getSmall_img() {
                return small_img;
            }
            public String getBig_img() {
                return big_img;
            }
        }
    }
}
