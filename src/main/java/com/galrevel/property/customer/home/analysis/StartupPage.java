/*
 * Holds a startup-page response: a code, a message and a list of entries, each pairing content
 * with a jump_value. Both are Strings and null until filled reflectively.
 */
package com.galrevel.property.customer.home.analysis;

import java.util.List;

public class StartupPage {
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
        private String content;
        private String jump_value;
        public String getContent() {
            return content;
        }
        public String getJump_value() {
            return jump_value;
        }
    }
}
