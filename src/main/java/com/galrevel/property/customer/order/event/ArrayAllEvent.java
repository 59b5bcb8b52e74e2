package com.galrevel.property.customer.order.event;

public class ArrayAllEvent {
    private String message;

    public ArrayAllEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
