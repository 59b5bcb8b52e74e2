package com.galrevel.property.customer.information.analysis;

/** RetInterface answer whose body nothing reads. */
public class Newsinfo {
}
