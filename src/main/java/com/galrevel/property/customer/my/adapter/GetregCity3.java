/*
 * Response wrapper for an area list: a code, a message and a list of DataBean area rows, each with
 * id, areaID, area, father and level. With no setters, fields are filled by direct field
 * assignment. An unassigned level reads as 0 and an unassigned String as null.
 */
package com.galrevel.property.customer.my.adapter;

import java.util.List;

public class GetregCity3 {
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
        private String areaID;
        private String area;
        private String father;
        private int level;
        public String getId() {
            return id;
        }
        public String getAreaID() {
            return areaID;
        }
        public String getArea() {
            return area;
        }
        public String getFather() {
            return father;
        }
        public int getLevel() {
            return level;
        }
    }
}
