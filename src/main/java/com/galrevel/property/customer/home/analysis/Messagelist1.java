/*
 * Mutable single message row with the same fifteen fields and types as Messagelist.DataBean,
 * filled one value at a time through setters rather than through a response wrapper. NewsSetting1
 * extends it unchanged. Every field has a setter, but start_at, end_at, url, visit_type and
 * link_type have no getter, so those five can be written here but not read back through this
 * class.
 */
package com.galrevel.property.customer.home.analysis;

public class Messagelist1 {
    private String msg_id;
    private String title;
    private String ctime;
    private String start_at;
    private String end_at;
    private String img;
    private String desc;
    private String url;
    /**
     * is_read and tag_status are 0 until their setters run, while the String fields start as null.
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
    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getCtime() {
        return ctime;
    }
    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }
    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }
    public String getImg() {
        return img;
    }
    public void setImg(String img) {
        this.img = img;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
    public int getTag_status() {
        return tag_status;
    }
    public void setTag_status(int tag_status) {
        this.tag_status = tag_status;
    }
    public String getTag() {
        return tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public void setVisit_type(String visit_type) {
        this.visit_type = visit_type;
    }
    public String getLink_url() {
        return link_url;
    }
    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }
    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }
    public int getIs_read() {
        return is_read;
    }
    public String getLink_id() {
        return link_id;
    }
}
