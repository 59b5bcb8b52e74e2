/*
 * Response holder for a list of categories, each with a category id, a name, an image and a check
 * flag.
 */
package com.galrevel.property.customer.order.analysis;

import java.util.List;

public class PhoneModel {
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
        private String img;
        /**
         * check has a setter while the other fields don't, so it can hold selection state on the
         * parsed objects; a fresh response gives new objects, false unless the JSON sets check.
         */
        private boolean check;
        public String getCategory_id() {
            return category_id;
        }
        public String getName() {
            return name;
        }
        public String getImg() {
            return img;
        }
        public boolean isCheck() {
            return check;
        }
        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
