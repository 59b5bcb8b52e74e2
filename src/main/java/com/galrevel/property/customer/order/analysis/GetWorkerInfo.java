/*
 * Models a reply about a worker: data holds a profile, a location record and two string lists, tag
 * and worker_type. The lists have the List<String> type that UserEvaluateTable.setData takes,
 * which WorkerSkillTable inherits. Every getter returns values as stored, so unfilled parts are
 * null.
 */
package com.galrevel.property.customer.order.analysis;

import java.util.List;

public class GetWorkerInfo {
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
        private WorkerBean worker;
        private LocationBean location;
        private List<String> tag;
        private List<String> worker_type;
        public WorkerBean getWorker() {
            return worker;
        }
        public LocationBean getLocation() {
            return location;
        }
        public List<String> getTag() {
            return tag;
        }
        public List<String> getWorker_type() {
            return worker_type;
        }

        public static class WorkerBean {
            private String name;
            private String face;
            private String phone_num;
            /**
             * order_count is a string, so callers parse it before comparing or adding.
             */
            private String order_count;
            /**
             * stars is an int, so it defaults to 0 when never filled, while the string fields stay
             * null.
             */
            private int stars;
            public String getName() {
                return name;
            }
            public String getFace() {
                return face;
            }
            public String getPhone_num() {
                return phone_num;
            }
            public String getOrder_count() {
                return order_count;
            }
            public int getStars() {
                return stars;
            }
        }

        /**
         * Worker and order coordinates plus a distance, all as strings; distance is read as given
         * and is not computed from the four coordinates here.
         */
        public static class LocationBean {
            private String worker_lat;
            private String worker_lon;
            private String order_lat;
            private String order_lon;
            private String distance;
            public String getWorker_lat() {
                return worker_lat;
            }
            public String getWorker_lon() {
                return worker_lon;
            }
            public String getOrder_lat() {
                return order_lat;
            }
            public String getOrder_lon() {
                return order_lon;
            }
            public String getDistance() {
                return distance;
            }
        }
    }
}
