/*
 * Models a reply of a code, a message and a list of entries, each pairing a url with a title_img
 * string. getData returns the stored list itself, or null when it was never filled, so callers
 * check it before iterating.
 */
package com.galrevel.property.customer.my.analysis;

import java.util.List;

public class Popup {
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
        private String url;
        private String title_img;
        public String getUrl() {
            return url;
        }
        public String getTitle_img() {
            return title_img;
        }
    }
}
