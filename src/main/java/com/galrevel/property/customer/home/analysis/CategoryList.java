/*
 * Holds a category response: a code and message plus a list of top-level categories, each with an
 * id, a name, an image value and its own child list. All fields are private with getters only, and
 * no code here assigns them, so each stays null until a deserializer writes it reflectively.
 */
package com.galrevel.property.customer.home.analysis;

import java.util.List;

public class CategoryList {
    private String code;
    private String message;
    private List<DataBean> data;
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
    public List<DataBean> getData() {
        return data;
    }
    public static class DataBean {
        private String category_id;
        private String name;
        private String middle_img;
        private List<ChildBean> child;
        public String getCategory_id() {
            return category_id;
        }
        public String getName() {
            return name;
        }
        public String getMiddle_img() {
            return middle_img;
        }
        public List<ChildBean> getChild() {
            return child;
        }
        /**
         * Child entries carry the same three values as their parent but have no list of their own,
         * so the tree stops at two levels.
         */
        public static class ChildBean {
            private String category_id;
            private String name;
            private String middle_img;
            public String getCategory_id() {
                return category_id;
            }
            public String getName() {
                return name;
            }
            public String getMiddle_img() {
                return middle_img;
            }
        }
    }
}
