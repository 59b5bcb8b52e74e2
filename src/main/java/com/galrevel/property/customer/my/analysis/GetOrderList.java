/*
 * Response for an order list: code, message and a list of DataBean orders. Each order has the same
 * fifteen String fields as OrderArrayList, but here only getters exist, while OrderArrayList also
 * has setters.
 */
package com.galrevel.property.customer.my.analysis;

import java.util.List;

public class GetOrderList {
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
        private String id;
        private String type;
        /**
         * order_status, status and status_title are separate fields. The bean neither links them
         * nor derives one from another.
         */
        private String order_status;
        private String last_type;
        private String middle_type;
        private String order_num;
        /**
         * price, unit_price, number and total_price are all Strings. Nothing here computes
         * total_price from the others, so any numeric use needs parsing and a null check.
         */
        private String price;
        private String status;
        private String unit_price;
        private String number;
        private String status_title;
        private String big_title;
        private String small_title;
        private String order_img;
        private String total_price;
        public String getId() {
            return id;
        }
        public String getType() {
            return type;
        }
        public String getOrder_status() {
            return order_status;
        }
        public String getLast_type() {
            return last_type;
        }
        public String getMiddle_type() {
            return middle_type;
        }
        public String getOrder_num() {
            return order_num;
        }
        public String getPrice() {
            return price;
        }
        public String getStatus() {
            return status;
        }
        public String getUnit_price() {
            return unit_price;
        }
        public String getNumber() {
            return number;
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
        public String getOrder_img() {
            return order_img;
        }
        public String getTotal_price() {
            return total_price;
        }
    }
}
