package com.galrevel.property.customer.my.event;

/** EventBus event; the handlers only need its arrival. */
public class UserInfoEvent {

    public UserInfoEvent(String message) {
    }
}
