/*
 * Models a reply listing areas: each entry has an area_id, a name and a list of points whose
 * longitude and latitude are strings. Nothing here parses the coordinates, so callers convert them
 * to numbers themselves. Every list is returned as stored and may be null.
 */
package com.galrevel.property.customer.my.analysis;

import java.util.List;

public class Superarea {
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

    /**
     * One area; getAddress returns its point list as stored, so an area with no points filled
     * gives null rather than an empty list.
     */
    public static class DataBean {
        private String area_id;
        private String name;
        private List<AddressBean> address;
        public String getArea_id() {
            return area_id;
        }
        public String getName() {
            return name;
        }
        public List<AddressBean> getAddress() {
            return address;
        }

        /**
         * A single point whose longitude and latitude stay strings, exactly as filled in.
         */
        public static class AddressBean {
            private String longitude;
            private String latitude;
            public String getLongitude() {
                return longitude;
            }
            public String getLatitude() {
                return latitude;
            }
        }
    }
}
