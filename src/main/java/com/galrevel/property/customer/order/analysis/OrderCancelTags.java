/*
 * Response holder for a list of tags, each with an id, a name and a check flag; with Gson, a
 * missing data key leaves the list null.
 */
package com.galrevel.property.customer.order.analysis;

import java.util.List;

public class OrderCancelTags {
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
        private String tag_id;
        private String name;
        /**
         * check is the only field with a setter, so a screen can mark tags on the parsed objects;
         * it stays false until set.
         */
        private boolean check;
        public String getTag_id() {
            return tag_id;
        }
        public String getName() {
            return name;
        }
        public boolean isCheck() {
            return check;
        }
        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
