/*
 * Holds one nested string constant naming the JPush message permission.
 */
package com.galrevel.property.customer;

public final  class  Manifest{
    public final  static class permission{
        public static final String JPUSH_MESSAGE = "com.galrevel.property.customer.permission.JPUSH_MESSAGE";
    }
}
