package com.galrevel.property.customer.order.event;

/** EventBus event; the handlers only need its arrival. */
public class ArrayAllEvent {

    public ArrayAllEvent(String message) {
    }
}
