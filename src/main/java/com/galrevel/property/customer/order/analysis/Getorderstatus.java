/*
 * Read-only response holder for an order status query, holding a code, a message and a DataBean
 * with the order id and its status; the fields are private with no setters, so only reflection,
 * such as Gson's, can fill them.
 */
package com.galrevel.property.customer.order.analysis;

public class Getorderstatus {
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
        private String order_id;
        private String status;
        public String getOrder_id() {
            return order_id;
        }
        public String getStatus() {
            return status;
        }
    }
}
