/*
 * Response for one address's details: code, message and a single DataBean. The bean keeps
 * province, city and area alongside matching province_name, city_name and area_name values, plus
 * name, phone, simple_address, address_type and tags, all read-only Strings.
 */
package com.galrevel.property.customer.my.analysis;

public class AddressInformation {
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
        private String name;
        private String phone;
        /**
         * province, city and area pair with the *_name fields below. The two sets are independent
         * Strings, and nothing here keeps them consistent with each other.
         */
        private String province;
        private String city;
        private String area;
        private String province_name;
        private String city_name;
        private String area_name;
        private String simple_address;
        private String address_type;
        private String tags;
        public String getName() {
            return name;
        }
        public String getPhone() {
            return phone;
        }
        public String getProvince() {
            return province;
        }
        public String getCity() {
            return city;
        }
        public String getArea() {
            return area;
        }
        public String getProvince_name() {
            return province_name;
        }
        public String getCity_name() {
            return city_name;
        }
        public String getArea_name() {
            return area_name;
        }
        public String getSimple_address() {
            return simple_address;
        }
        public String getAddress_type() {
            return address_type;
        }
        public String getTags() {
            return tags;
        }
    }
}
