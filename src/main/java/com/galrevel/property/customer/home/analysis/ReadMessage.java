package com.galrevel.property.customer.home.analysis;

/** RetInterface answer whose body nothing reads. */
public class ReadMessage {
}
