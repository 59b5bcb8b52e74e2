/*
 * Response holder for one comment, with star values, worker stars and a list of tag titles under
 * data.
 */
package com.galrevel.property.customer.order.analysis;

import java.util.List;

public class OrderComment {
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
        /**
         * Stars are kept as strings, so arithmetic on them needs parsing first, and a key absent
         * from the response leaves the getter returning null.
         */
        private String stars;
        private String worker_stars;
        private List<String> tags_title;
        public String getStars() {
            return stars;
        }
        public String getWorker_stars() {
            return worker_stars;
        }
        public List<String> getTags_title() {
            return tags_title;
        }
    }
}
