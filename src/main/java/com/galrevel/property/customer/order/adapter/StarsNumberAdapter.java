package com.galrevel.property.customer.order.adapter;

/**
 * 只有OrderWOrkerReceipt里的一个字段声明了它，从未创建或调用
 */
public class StarsNumberAdapter {
}
