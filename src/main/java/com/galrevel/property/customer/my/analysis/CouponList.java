/*
 * Response for a coupon list: code, message and a list of DataBean coupons. Every value is a
 * String, including price, full_reduce, ctime, start_time and end_time, so any arithmetic or date
 * comparison needs parsing by the caller. ItemCouponList holds the same coupon fields in mutable
 * form.
 */
package com.galrevel.property.customer.my.analysis;

import java.util.List;

public class CouponList {
    private String code;
    private String message;
    private List<DataBean> data;
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String coupon_id;
        private String user_id;
        private String status;
        private String cate_type;
        private String content;
        private String ctime;
        private String start_time;
        private String end_time;
        /**
         * full_reduce and price are raw text. A missing value stays null rather than zero, which a
         * caller must handle before parsing it as a number.
         */
        private String full_reduce;
        private String price;
        private String title;
        private String type;
        private String coupons_category;
        public String getCoupon_id() {
            return coupon_id;
        }
        public String getUser_id() {
            return user_id;
        }
        public String getStatus() {
            return status;
        }
        public String getCate_type() {
            return cate_type;
        }
        public String getContent() {
            return content;
        }
        public String getCtime() {
            return ctime;
        }
        public String getStart_time() {
            return start_time;
        }
        public String getEnd_time() {
            return end_time;
        }
        public String getFull_reduce() {
            return full_reduce;
        }
        public String getPrice() {
            return price;
        }
        public String getTitle() {
            return title;
        }
        public String getType() {
            return type;
        }
        public String getCoupons_category() {
            return coupons_category;
        }
    }
}
