/*
 * Response to a sign-in request: code, message and a data object whose only value is a remark
 * String.
 */
package com.galrevel.property.customer.my.analysis;

public class Dailysignin {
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
        private String remark;
        public String getRemark() {
            return remark;
        }
    }
}
