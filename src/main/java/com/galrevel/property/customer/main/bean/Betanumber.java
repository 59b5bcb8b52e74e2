package com.galrevel.property.customer.main.bean;

public class Betanumber {
    private String code;
    private String message;
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
}
