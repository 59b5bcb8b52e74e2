/*
 * Result of an address modify request, holding only a code and a message.
 */
package com.galrevel.property.customer.my.analysis;

public class ModifyAddress {
    private String code;
    private String message;
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
}
