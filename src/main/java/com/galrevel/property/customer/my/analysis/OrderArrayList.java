/*
 * Mutable order row with the same fifteen String fields as GetOrderList.DataBean, so an order from
 * that response can be copied field by field into one of these. Every field has a setter, but type
 * and last_type have no getter, so they can be stored but not read back through this class.
 */
package com.galrevel.property.customer.my.analysis;

public class OrderArrayList {
    private String id;
    private String type;
    /**
     * order_status and status are separate values, and their setters change each independently of
     * the other.
     */
    private String order_status;
    private String last_type;
    private String middle_type;
    private String order_num;
    /**
     * price, unit_price, number and total_price are Strings. No method here multiplies them or
     * checks them against each other, so total_price is whatever was last set.
     */
    private String price;
    private String status;
    private String unit_price;
    private String number;
    private String status_title;
    private String big_title;
    private String small_title;
    /**
     * order_img is kept as the raw String given. Nothing here loads it or checks its form.
     */
    private String order_img;
    private String total_price;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getOrder_status() {
        return order_status;
    }
    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }
    public void setLast_type(String last_type) {
        this.last_type = last_type;
    }
    public String getMiddle_type() {
        return middle_type;
    }
    public void setMiddle_type(String middle_type) {
        this.middle_type = middle_type;
    }
    public String getOrder_num() {
        return order_num;
    }
    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getUnit_price() {
        return unit_price;
    }
    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }
    public String getNumber() {
        return number;
    }
    public void setNumber(String number) {
        this.number = number;
    }
    public String getStatus_title() {
        return status_title;
    }
    public void setStatus_title(String status_title) {
        this.status_title = status_title;
    }
    public String getBig_title() {
        return big_title;
    }
    public void setBig_title(String big_title) {
        this.big_title = big_title;
    }
    public String getSmall_title() {
        return small_title;
    }
    public void setSmall_title(String small_title) {
        this.small_title = small_title;
    }
    public String getOrder_img() {
        return order_img;
    }
    public void setOrder_img(String order_img) {
        this.order_img = order_img;
    }
    public String getTotal_price() {
        return total_price;
    }
    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }
}
