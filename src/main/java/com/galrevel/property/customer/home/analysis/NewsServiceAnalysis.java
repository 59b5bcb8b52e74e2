/*
 * Holds a message response: a code, a message and a list of DataBean rows, each with an id, a
 * title, a type, content, a creation time, a read flag and link fields. Every value, including
 * is_read, is a String, so a read check compares text, and any field missing from the payload
 * stays null.
 */
package com.galrevel.property.customer.home.analysis;

import java.util.List;

public class NewsServiceAnalysis {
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
        private String type;
        private String content;
        private String ctime;
        /**
         * Unlike the int is_read in Messagelist, this one is null rather than 0 when missing, and
         * calling equals on it without a null check throws.
         */
        private String is_read;
        private String link_type;
        private String link_id;
        private String visit_type;
        private String link_url;
        public String getMsg_id() {
            return msg_id;
        }
        public String getTitle() {
            return title;
        }
        public String getType() {
            return type;
        }
        public String getContent() {
            return content;
        }
        public String getCtime() {
            return ctime;
        }
        public String getIs_read() {
            return is_read;
        }
        public String getLink_type() {
            return link_type;
        }
        public String getLink_id() {
            return link_id;
        }
        public String getVisit_type() {
            return visit_type;
        }
        public String getLink_url() {
            return link_url;
        }
    }
}
