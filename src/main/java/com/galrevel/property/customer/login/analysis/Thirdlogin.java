/*
 * Holds a third-party login response: a code, a message and a data object with user_id, token and
 * third_id. Its data matches Accountlogin's plus third_id, but it is a separate type, not a
 * subclass.
 */
package com.galrevel.property.customer.login.analysis;

public class Thirdlogin {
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
        private String user_id;
        private String token;
        private String third_id;
        public String getUser_id() {
            return user_id;
        }
        public String getToken() {
            return token;
        }
        public String getThird_id() {
            return third_id;
        }
    }
}
