/*
 * Holds a search response whose data object carries two independent lists: serviceList for service
 * hits and newsList for news hits. Either list may be null or empty on its own, so callers handle
 * each one separately; all values are Strings that only reflective filling sets.
 */
package com.galrevel.property.customer.home.analysis;

import java.util.List;

public class Search {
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
        private List<ServiceListBean> serviceList;
        private List<NewsListBean> newsList;
        public List<ServiceListBean> getServiceList() {
            return serviceList;
        }
        public List<NewsListBean> getNewsList() {
            return newsList;
        }
        public static class ServiceListBean {
            private String id;
            private String name;
            private String is_zigou;
            /**
             * price is a String, so any arithmetic or numeric sorting needs a parse, which fails
             * on non-numeric text.
             */
            private String price;
            private String p_img;
            public String getId() {
                return id;
            }
            public String getName() {
                return name;
            }
            public String getIs_zigou() {
                return is_zigou;
            }
            public String getPrice() {
                return price;
            }
            public String getP_img() {
                return p_img;
            }
        }
        /**
         * NewsListBean has the same title, title_img, ctime, link_url and read_num fields as
         * Newslist.DataBean, but no news_id.
         */
        public static class NewsListBean {
            private String title;
            private String title_img;
            private String ctime;
            private String link_url;
            private String read_num;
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
}
