/*
 * Mutable pair of a name and an image address; both are null until their setters are called.
 */
package com.galrevel.property.customer.order.analysis;

public class OrderItemContent {
    private String name;
    private String iamge_url;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getIamge_url() {
        return iamge_url;
    }
    public void setIamge_url(String iamge_url) {
        this.iamge_url = iamge_url;
    }
}
