/*
 * Reply holding only a code and a message, with no data part.
 */
package com.galrevel.property.customer.order.analysis;

public class CancelOrder {
    private String code;
    private String message;
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
}
