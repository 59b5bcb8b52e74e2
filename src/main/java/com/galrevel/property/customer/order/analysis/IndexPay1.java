/*
 * Class with no fields, methods or constructor beyond the default one.
 */
package com.galrevel.property.customer.order.analysis;

public class IndexPay1 {
}
