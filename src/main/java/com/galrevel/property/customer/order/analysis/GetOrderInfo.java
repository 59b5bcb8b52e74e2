/*
 * Models an order detail reply. Its data bundles the contact address, the order record, the price
 * breakdown, a message with text and image strings, and share details. Every value apart from the
 * lists is a String, including amounts, counts, status and times, and nothing here parses, checks
 * or combines them. Each getter returns the stored nested object as is, so any part left unfilled
 * is null and callers check each part before reading its fields.
 */
package com.galrevel.property.customer.order.analysis;

import java.util.List;

public class GetOrderInfo {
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
     * Groups the five parts; they are independent objects, so one can be null while the others are
     * filled.
     */
    public static class DataBean {
        private Address_infoBean address_info;
        private OrderinfoBean orderinfo;
        private Price_infoBean price_info;
        private MessageBean message;
        private ShareBean share;
        public Address_infoBean getAddress_info() {
            return address_info;
        }
        public OrderinfoBean getOrderinfo() {
            return orderinfo;
        }
        public Price_infoBean getPrice_info() {
            return price_info;
        }
        public MessageBean getMessage() {
            return message;
        }
        public ShareBean getShare() {
            return share;
        }

        /**
         * Name, phone and address strings, returned as filled in.
         */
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
         * Order record with twelve string fields; order_status and status_title are stored
         * separately, and nothing here keeps them consistent.
         */
        public static class OrderinfoBean {
            private String order_num;
            private String order_status;
            private String status_title;
            private String big_title;
            private String small_title;
            /**
             * unit_price and number are strings, so any product of them, for example "30" and "2"
             * giving 60, has to be parsed and computed by the caller.
             */
            private String unit_price;
            private String number;
            private String order_img;
            private String ctime;
            private String appointment;
            private String pay_type;
            private String middle_type;
            public String getOrder_num() {
                return order_num;
            }
            public String getOrder_status() {
                return order_status;
            }
            public String getStatus_title() {
                return status_title;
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
            public String getAppointment() {
                return appointment;
            }
            public String getPay_type() {
                return pay_type;
            }
            public String getMiddle_type() {
                return middle_type;
            }
        }

        /**
         * Price parts as strings. total_price is read as given, and nothing here derives it from
         * price, peijian_price, chaoqu_price, coupon_price or share_price, so it need not match
         * any sum of them.
         */
        public static class Price_infoBean {
            private String price;
            private String peijian_price;
            private String chaoqu_price;
            private String coupon_price;
            private String share_price;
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
            public String getCoupon_price() {
                return coupon_price;
            }
            public String getShare_price() {
                return share_price;
            }
            public String getTotal_price() {
                return total_price;
            }
        }

        /**
         * Text content plus a list of image strings; the list is returned as stored and may be
         * null.
         */
        public static class MessageBean {
            private String content;
            private List<String> img;
            public String getContent() {
                return content;
            }
            public List<String> getImg() {
                return img;
            }
        }

        /**
         * Share details, with share_num, is_first_share and share_money as strings, plus title,
         * desc, img_url and url for the shared item.
         */
        public static class ShareBean {
            private String share_num;
            /**
             * A string rather than a boolean, so callers compare its text instead of testing it
             * directly.
             */
            private String is_first_share;
            private String share_money;
            private String title;
            private String desc;
            private String img_url;
            private String url;
            public String getShare_num() {
                return share_num;
            }
            public String getIs_first_share() {
                return is_first_share;
            }
            public String getShare_money() {
                return share_money;
            }
            public String getTitle() {
                return title;
            }
            public String getDesc() {
                return desc;
            }
            public String getImg_url() {
                return img_url;
            }
            public String getUrl() {
                return url;
            }
        }
    }
}
