/*
 * Models an order reply with the same outer shape as GetOrderInfo but only three parts:
 * address_info, orderinfo and price_info. Its orderinfo has no status_title, appointment, pay_type
 * or middle_type. Its price_info has share_title where GetOrderInfo has coupon_price. The nested
 * classes are separate types from those in GetOrderInfo, so an instance of one cannot be passed
 * where the other is expected.
 */
package com.galrevel.property.customer.order.analysis;

public class GetOrderInfos {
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
     * Any of the three parts may be null when unfilled, because the getters return them as stored.
     */
    public static class DataBean {
        private Address_infoBean address_info;
        private OrderinfoBean orderinfo;
        private Price_infoBean price_info;
        public Address_infoBean getAddress_info() {
            return address_info;
        }
        public OrderinfoBean getOrderinfo() {
            return orderinfo;
        }
        public Price_infoBean getPrice_info() {
            return price_info;
        }

        public static class Address_infoBean {
            private String name;
            private String phone;
            private String address;
            public String getName() {
                return name;
            }
            public String getPhone() {
                return phone;
            }
            public String getAddress() {
                return address;
            }
        }

        /**
         * Eight string fields, including unit_price and number, which callers must parse before
         * computing anything such as a line total.
         */
        public static class OrderinfoBean {
            private String order_num;
            private String order_status;
            private String big_title;
            private String small_title;
            private String unit_price;
            private String number;
            private String order_img;
            private String ctime;
            public String getOrder_num() {
                return order_num;
            }
            public String getOrder_status() {
                return order_status;
            }
            public String getBig_title() {
                return big_title;
            }
            public String getSmall_title() {
                return small_title;
            }
            public String getUnit_price() {
                return unit_price;
            }
            public String getNumber() {
                return number;
            }
            public String getOrder_img() {
                return order_img;
            }
            public String getCtime() {
                return ctime;
            }
        }

        /**
         * total_price is stored as given; nothing here derives it from the other price strings.
         */
        public static class Price_infoBean {
            private String price;
            private String peijian_price;
            private String chaoqu_price;
            private String share_price;
            /**
             * share_title is text stored beside share_price, and nothing here links the two.
             */
            private String share_title;
            private String total_price;
            public String getPrice() {
                return price;
            }
            public String getPeijian_price() {
                return peijian_price;
            }
            public String getChaoqu_price() {
                return chaoqu_price;
            }
            public String getShare_price() {
                return share_price;
            }
            public String getShare_title() {
                return share_title;
            }
            public String getTotal_price() {
                return total_price;
            }
        }
    }
}
