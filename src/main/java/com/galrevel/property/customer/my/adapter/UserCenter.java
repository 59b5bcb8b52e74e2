/*
 * Response for a user profile: code and message plus a single DataBean with uid, phone_num,
 * r_name, face, sex, password and is_sign, all read-only Strings. data stays null if it was never
 * assigned, so callers check getData before reading profile fields.
 */
package com.galrevel.property.customer.my.adapter;

public class UserCenter {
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
        private String uid;
        private String phone_num;
        private String r_name;
        private String face;
        private String sex;
        private String password;
        private String is_sign;
        public String getUid() {
            return uid;
        }
        public String getPhone_num() {
            return phone_num;
        }
        public String getR_name() {
            return r_name;
        }
        public String getFace() {
            return face;
        }
        public String getSex() {
            return sex;
        }
        public String getPassword() {
            return password;
        }
        public String getIs_sign() {
            return is_sign;
        }
    }
}
