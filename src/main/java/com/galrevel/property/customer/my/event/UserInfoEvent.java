package com.galrevel.property.customer.my.event;

public class UserInfoEvent {
    private String message;

    public UserInfoEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
