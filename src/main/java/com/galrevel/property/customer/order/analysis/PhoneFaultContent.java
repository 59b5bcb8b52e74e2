/*
 * Mutable holder of a category id, a name and an image reference, each null until set; unlike
 * PhoneModel.DataBean, it has no check flag.
 */
package com.galrevel.property.customer.order.analysis;

public class PhoneFaultContent {
    private String category_id;
    private String name;
    private String img;
    public String getCategory_id() {
        return category_id;
    }
    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getImg() {
        return img;
    }
    public void setImg(String img) {
        this.img = img;
    }
}
