/*
 * Holds a news-list response: a code, a message and a list of DataBean rows, each a news item with
 * an id, a title, a title image, a creation time, a link and a read count. read_num is a String,
 * so any arithmetic on the count needs parsing, and every field stays null until filled
 * reflectively.
 */
package com.galrevel.property.customer.information.adapter;

import java.util.List;

public class Newslist {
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
        private String news_id;
        private String title;
        private String title_img;
        private String ctime;
        private String link_url;
        private String read_num;
        public String getNews_id() {
            return news_id;
        }
        public String getTitle() {
            return title;
        }
        public String getTitle_img() {
            return title_img;
        }
        public String getCtime() {
            return ctime;
        }
        public String getLink_url() {
            return link_url;
        }
        public String getRead_num() {
            return read_num;
        }
    }
}
