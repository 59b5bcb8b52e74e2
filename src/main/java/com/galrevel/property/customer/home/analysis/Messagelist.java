/*
 * Holds a message-list response: a code, a message and a list of DataBean rows. Each row describes
 * one message with an id, a title, timing values, an image, a description, a url, a read flag, tag
 * data and link fields. Everything is read-only here and null until filled reflectively;
 * Messagelist1 has the same row fields with setters, and NewsSetting reuses this type by extending
 * it.
 */
package com.galrevel.property.customer.home.analysis;

import java.util.List;

public class Messagelist {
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
        private String msg_id;
        private String title;
        private String ctime;
        private String start_at;
        private String end_at;
        private String img;
        private String desc;
        private String url;
        /**
         * is_read and tag_status are ints, so a missing value reads as 0 rather than null, unlike
         * the String fields; NewsServiceAnalysis keeps its is_read as a String instead.
         */
        private int is_read;
        private int tag_status;
        private String tag;
        private String visit_type;
        private String link_url;
        private String link_type;
        private String link_id;
        public String getMsg_id() {
            return msg_id;
        }
        public String getTitle() {
            return title;
        }
        public String getCtime() {
            return ctime;
        }
        public String getStart_at() {
            return start_at;
        }
        public String getEnd_at() {
            return end_at;
        }
        public String getImg() {
            return img;
        }
        public String getDesc() {
            return desc;
        }
        public String getUrl() {
            return url;
        }
        public int getIs_read() {
            return is_read;
        }
        public int getTag_status() {
            return tag_status;
        }
        public String getTag() {
            return tag;
        }
        public String getVisit_type() {
            return visit_type;
        }
        public String getLink_url() {
            return link_url;
        }
        public String getLink_type() {
            return link_type;
        }
        public String getLink_id() {
            return link_id;
        }
    }
}
