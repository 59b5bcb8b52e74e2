/*
 * Mutable address record with an id, a name, a phone, an address, an area, a type and tags, all
 * Strings that start as null and are set one at a time through setters. address_area has a setter
 * but no getter, so it can be stored here but not read back through this class.
 */
package com.galrevel.property.customer.my.activity;

public class ListHistory {
    private String id;
    private String name;
    private String phone;
    private String address;
    private String address_area;
    private String address_type;
    private String tags;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setAddress_area(String address_area) {
        this.address_area = address_area;
    }
    public String getAddress_type() {
        return address_type;
    }
    public void setAddress_type(String address_type) {
        this.address_type = address_type;
    }
    public String getTags() {
        return tags;
    }
    public void setTags(String tags) {
        this.tags = tags;
    }
}
