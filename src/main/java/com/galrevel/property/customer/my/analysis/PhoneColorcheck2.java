/*
 * Mutable holder for one name string, written by setName and read by getName.
 */
package com.galrevel.property.customer.my.analysis;

public class PhoneColorcheck2 {
    private String name;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
