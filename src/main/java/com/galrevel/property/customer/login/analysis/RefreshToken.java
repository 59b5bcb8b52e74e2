/*
 * Holds a token-refresh response: a code, a message and a data object whose only field is the new
 * token; data is null if absent.
 */
package com.galrevel.property.customer.login.analysis;

public class RefreshToken {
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
        private String token;
        public String getToken() {
            return token;
        }
    }
}
