/*
 * Mutable single row that matches NewsServiceAnalysis.DataBean field for field, all Strings, set
 * one value at a time through setters. Every field has a setter, but type, link_type, visit_type
 * and link_url have no getter, so those four can be written here but not read back through this
 * class. Fields that are never set stay null.
 */
package com.galrevel.property.customer.home.analysis;

public class NewsServiceAnalysis1 {
    private String msg_id;
    private String title;
    private String type;
    private String content;
    private String ctime;
    /**
     * is_read is a String here, as in NewsServiceAnalysis, so it has no 0 default.
     */
    private String is_read;
    private String link_type;
    private String link_id;
    private String visit_type;
    private String link_url;
    public String getMsg_id() {
        return msg_id;
    }
    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getCtime() {
        return ctime;
    }
    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
    public String getIs_read() {
        return is_read;
    }
    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }
    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }
    public String getLink_id() {
        return link_id;
    }
    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }
    public void setVisit_type(String visit_type) {
        this.visit_type = visit_type;
    }
    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
