package com.galrevel.property.customer.home.event;

public class CityEvent {
    private String message;

    public CityEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
