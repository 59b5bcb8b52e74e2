package com.galrevel.property.customer.information.analysis;

public class Newsinfo {
    private String code;
    private String message;
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
}
