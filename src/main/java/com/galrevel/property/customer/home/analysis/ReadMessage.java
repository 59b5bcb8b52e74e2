package com.galrevel.property.customer.home.analysis;

public class ReadMessage {
    private String code;
    private String message;
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
}
