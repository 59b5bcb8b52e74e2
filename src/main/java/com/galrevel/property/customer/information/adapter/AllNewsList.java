/*
 * Mutable news row with the same six String fields as Newslist.DataBean, built through setters.
 * news_id has a setter but no getter, so it can be stored here but not read back through this
 * class; the other fields are readable and start as null.
 */
package com.galrevel.property.customer.information.adapter;

public class AllNewsList {
    private String news_id;
    private String title;
    private String title_img;
    private String ctime;
    private String link_url;
    private String read_num;
    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle_img() {
        return title_img;
    }
    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }
    public String getCtime() {
        return ctime;
    }
    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
    public String getLink_url() {
        return link_url;
    }
    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
    public String getRead_num() {
        return read_num;
    }
    public void setRead_num(String read_num) {
        this.read_num = read_num;
    }
}
