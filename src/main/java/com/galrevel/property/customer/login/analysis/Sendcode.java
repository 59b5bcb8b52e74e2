/*
 * Holds only a code and a message; PhoneModify treats code "200" as a sent code.
 */
package com.galrevel.property.customer.login.analysis;

public class Sendcode {
    private String code;
    private String message;
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
}
