/*
 * Response holder for the coupons of an order, split under data into the lists usecoupon and
 * nousecoupon. Both element types carry the same ten string fields and getters, so a change to the
 * coupon format has to be made in both nested classes. Every field is a string, including times
 * and amounts, and nothing here converts or checks them.
 */
package com.galrevel.property.customer.order.analysis;

import java.util.List;

public class OrderDiscountIsYes {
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

    /**
     * Either list is null when its key is absent and empty when the response sends an empty array,
     * so callers have to handle both.
     */
    public static class DataBean {
        private List<UsecouponBean> usecoupon;
        private List<NousecouponBean> nousecoupon;
        public List<UsecouponBean> getUsecoupon() {
            return usecoupon;
        }
        public List<NousecouponBean> getNousecoupon() {
            return nousecoupon;
        }

        /**
         * One entry of the usecoupon list; the split between this list and nousecoupon comes from
         * the response itself, not from any check in this class.
         */
        public static class UsecouponBean {
            private String id;
            private String content;
            /**
             * ctime, start_time and end_time stay in whatever text format the response uses,
             * because no parsing happens here.
             */
            private String ctime;
            private String start_time;
            private String end_time;
            /**
             * full_reduce and price are strings, so comparing or summing amounts needs a
             * conversion first, and a non-numeric value fails only at that conversion.
             */
            private String full_reduce;
            private String price;
            private String title;
            private String type;
            private String coupons_category;
            public String getId() {
                return id;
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

        /**
         * Same shape as UsecouponBean but a separate type, so a list of one can't be passed where
         * a list of the other is expected.
         */
        public static class NousecouponBean {
            private String id;
            private String content;
            private String ctime;
            private String start_time;
            private String end_time;
            private String full_reduce;
            private String price;
            private String title;
            private String type;
            private String coupons_category;
            public String getId() {
                return id;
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
}
