/*
 * Result of an address delete request, holding only a code and a message.
 */
package com.galrevel.property.customer.my.analysis;

public class AddressDelete {
    private String code;
    private String message;
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
}
