/*
 * Response holder whose data carries a single coupon id.
 */
package com.galrevel.property.customer.order.analysis;

public class OrderEvaluateInfo {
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
        /**
         * coupon_id is an int, so an absent key reads as 0 rather than null.
         */
        private int coupon_id;
        public int getCoupon_id() {
            return coupon_id;
        }
    }
}
