/*
 * Response for a single coupon's details, nested three levels: Couponinfo holds code, message and
 * data, data holds coupon, and coupon holds price, full_reduce, title, content and end_time as
 * Strings. Reading getData().getCoupon().getPrice() needs a null check at each step, since an
 * unassigned level stays null.
 */
package com.galrevel.property.customer.my.analysis;

public class Couponinfo {
    private String code;
    private String message;
    private DataBean data;
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private CouponBean coupon;
        public CouponBean getCoupon() {
            return coupon;
        }

        public static class CouponBean {
            private String price;
            private String full_reduce;
            private String title;
            private String content;
            private String end_time;
            public String getPrice() {
                return price;
            }
            public String getFull_reduce() {
                return full_reduce;
            }
            public String getTitle() {
                return title;
            }
            public String getContent() {
                return content;
            }
            public String getEnd_time() {
                return end_time;
            }
        }
    }
}
