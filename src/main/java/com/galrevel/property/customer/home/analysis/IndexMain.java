/*
 * Holds a home-page response whose data object wraps a single list of CategoryBean entries, each
 * an id, a name and a picture value. The fields are read-only here and null until filled
 * reflectively, so data, its list and each entry need null checks before use.
 */
package com.galrevel.property.customer.home.analysis;

import java.util.List;

public class IndexMain {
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
        private List<CategoryBean> category;
        public List<CategoryBean> getCategory() {
            return category;
        }
        public static class CategoryBean {
            private String id;
            private String name;
            private String pic;
            public String getId() {
                return id;
            }
            public String getName() {
                return name;
            }
            public String getPic() {
                return pic;
            }
        }
    }
}
