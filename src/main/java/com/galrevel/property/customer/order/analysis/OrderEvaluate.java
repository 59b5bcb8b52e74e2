/*
 * Response holder for a list of evaluation tags, each with an id, a name and an is_check flag.
 */
package com.galrevel.property.customer.order.analysis;

import java.util.List;

public class OrderEvaluate {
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
         * is_check is the only settable field, with its getter and setter named isIs_check and
         * setIs_check after it; it starts false unless the response sets it.
         */
        private boolean is_check;
        public String getTag_id() {
            return tag_id;
        }
        public String getName() {
            return name;
        }
        public boolean isIs_check() {
            return is_check;
        }
        public void setIs_check(boolean is_check) {
            this.is_check = is_check;
        }
    }
}
