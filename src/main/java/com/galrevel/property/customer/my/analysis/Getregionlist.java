/*
 * Response for a province list: code, message and DataBean rows with id, provinceID, province,
 * open and level. Its fields match CityList's, except that father is absent and level is an int,
 * which defaults to 0 if never assigned.
 */
package com.galrevel.property.customer.my.analysis;

import java.util.List;

public class Getregionlist {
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
        private String provinceID;
        private String province;
        private String open;
        private int level;
        public String getId() {
            return id;
        }
        public String getProvinceID() {
            return provinceID;
        }
        public String getProvince() {
            return province;
        }
        public String getOpen() {
            return open;
        }
        public int getLevel() {
            return level;
        }
    }
}
