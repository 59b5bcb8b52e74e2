/*
 * Response for an invitation request. data holds two URL Strings, link_url and share_url, both
 * read-only and null if never assigned.
 */
package com.galrevel.property.customer.my.analysis;

public class Invitation {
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
        private String link_url;
        private String share_url;
        public String getLink_url() {
            return link_url;
        }
        public String getShare_url() {
            return share_url;
        }
    }
}
