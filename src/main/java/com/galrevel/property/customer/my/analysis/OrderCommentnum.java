/*
 * Models a reply of a code, a message and a data part holding two counts, waitnum and oknum, which
 * are kept as strings. Each getter returns the stored value, or null when it was never filled.
 */
package com.galrevel.property.customer.my.analysis;

public class OrderCommentnum {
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
        private String waitnum;
        private String oknum;
        public String getWaitnum() {
            return waitnum;
        }
        public String getOknum() {
            return oknum;
        }
    }
}
