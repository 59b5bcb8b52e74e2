package com.galrevel.property.customer.order.analysis;

public class IndexPay1 {
    private String code;
    private String message;
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
}
