package com.galrevel.property.customer.order.analysis;

/** RetInterface answer whose body nothing reads. */
public class IndexPay1 {
}
