/*
 * Response for saved address history: code, message and a list of DataBean rows with id, name,
 * phone, address, address_area, address_type and tags, all read-only Strings.
 */
package com.galrevel.property.customer.my.analysis;

import java.util.List;

public class AddressHistoryList {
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
        private String id;
        private String name;
        private String phone;
        private String address;
        private String address_area;
        private String address_type;
        private String tags;
        /**
         * check starts false. It is the only field with a setter, so it is the one value here that
         * can change after the bean is filled.
         */
        private boolean check;
        public String getId() {
            return id;
        }
        public String getName() {
            return name;
        }
        public String getPhone() {
            return phone;
        }
        public String getAddress() {
            return address;
        }
        public String getAddress_area() {
            return address_area;
        }
        public String getAddress_type() {
            return address_type;
        }
        public String getTags() {
            return tags;
        }
        public boolean isCheck() {
            return check;
        }
        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
