/*
 * Mutable coupon row with the same fields as CouponList.DataBean plus a check flag, all coupon
 * values being Strings. Every field has a setter, but user_id, status, ctime, start_time and
 * coupons_category have no getter, so they can be stored but not read back through this class.
 */
package com.galrevel.property.customer.my.analysis;

public class ItemCouponList {
    private String coupon_id;
    private String user_id;
    private String price;
    private String full_reduce;
    private String status;
    private String content;
    private String ctime;
    private String start_time;
    private String end_time;
    private String type;
    private String coupons_category;
    private String cate_type;
    private String title;
    /**
     * check defaults to false and has no counterpart in CouponList.DataBean. It lives only on this
     * object, so setting it on one item changes only that item.
     */
    private boolean check;
    public String getCoupon_id() {
        return coupon_id;
    }
    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getFull_reduce() {
        return full_reduce;
    }
    public void setFull_reduce(String full_reduce) {
        this.full_reduce = full_reduce;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
    public String getEnd_time() {
        return end_time;
    }
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setCoupons_category(String coupons_category) {
        this.coupons_category = coupons_category;
    }
    public String getCate_type() {
        return cate_type;
    }
    public void setCate_type(String cate_type) {
        this.cate_type = cate_type;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public boolean isCheck() {
        return check;
    }
    public void setCheck(boolean check) {
        this.check = check;
    }
}
