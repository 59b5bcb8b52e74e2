package com.galrevel.property.customer.home.event;

/** EventBus event; the handlers only need its arrival. */
public class CityEvent {

    public CityEvent(String message) {
    }
}
