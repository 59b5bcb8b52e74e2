/*
 * Reply whose data part carries a single orderstr string. getData returns null when data was never
 * filled, so callers check it before reading orderstr.
 */
package com.galrevel.property.customer.order.analysis;

public class AlipayUser {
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
        private String orderstr;
        public String getOrderstr() {
            return orderstr;
        }
    }
}
