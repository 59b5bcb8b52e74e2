/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.galrevel.property.customer.order.adapter;

public class StarsNumberAdapter {
}
