package com.galrevel.property.customer.main.bean;

/** RetInterface answer whose body nothing reads. */
public class Betanumber {
}
