/*
 * Holds a notice-count reply as plain mutable objects: a top-level code and message string plus a
 * DataBean that groups three message categories, system, activity and service. Each category
 * carries an int count and one text string. Every field is private and reached only through its
 * getter and setter. The toString methods nest, so printing the outer object prints every inner
 * bean on one line.
 */
package com.galrevel.property.customer.home.analysis;

public class NoticeMessageNum {
    private String code;
    private String message;
    /**
     * Stays null until setData is called; toString then prints data=null rather than failing,
     * because string concatenation turns a null reference into the text null.
     */
    private DataBean data;
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public DataBean getData() {
        return data;
    }
    public void setData(DataBean data) {
        this.data = data;
    }
    @Override
    public String toString() {
        return "NoticeMessageNum{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
    /**
     * Groups the three categories; each slot may stay null on its own, so a caller reading a count
     * must check the slot before calling getCount.
     */
    public static class DataBean {
        private SystemMsgBean system_msg;
        private ActivityMsgBean activity_msg;
        private ServiceMsgBean service_msg;
        /**
         * Accessor names keep the field's underscore, so bean-style property names come out as
         * system_msg, activity_msg and service_msg rather than camel case.
         */
        public SystemMsgBean getSystem_msg() {
            return system_msg;
        }
        public void setSystem_msg(SystemMsgBean system_msg) {
            this.system_msg = system_msg;
        }
        public ActivityMsgBean getActivity_msg() {
            return activity_msg;
        }
        public void setActivity_msg(ActivityMsgBean activity_msg) {
            this.activity_msg = activity_msg;
        }
        public ServiceMsgBean getService_msg() {
            return service_msg;
        }
        public void setService_msg(ServiceMsgBean service_msg) {
            this.service_msg = service_msg;
        }

        @Override
        public String toString() {
            // Each nested bean adds its own toString output here, e.g. a system count of 3 with
            // message hi yields system_msg=SystemMsgBean{count=3, system_message='hi'}.
            return "DataBean{" +
                    "system_msg=" + system_msg +
                    ", activity_msg=" + activity_msg +
                    ", service_msg=" + service_msg +
                    '}';
        }

        public static class SystemMsgBean {
            /**
             * Primitive int, so an unset count reads as 0 instead of null, and a count of 0 cannot
             * be told apart from a missing one.
             */
            private int count;
            private String system_message;
            public int getCount() {
                return count;
            }
            public void setCount(int count) {
                this.count = count;
            }
            public String getSystem_message() {
                return system_message;
            }
            public void setSystem_message(String system_message) {
                this.system_message = system_message;
            }

            @Override
            public String toString() {
                return "SystemMsgBean{" +
                        "count=" + count +
                        ", system_message='" + system_message + '\'' +
                        '}';
            }
        }
        /**
         * Same shape as SystemMsgBean; only the text field's name differs, so code that handles
         * all three categories must call a different getter for each message.
         */
        public static class ActivityMsgBean {
            private int count;
            private String activity_message;
            public int getCount() {
                return count;
            }
            public void setCount(int count) {
                this.count = count;
            }
            public String getActivity_message() {
                return activity_message;
            }
            public void setActivity_message(String activity_message) {
                this.activity_message = activity_message;
            }

            @Override
            public String toString() {
                return "ActivityMsgBean{" +
                        "count=" + count +
                        ", activity_message='" + activity_message + '\'' +
                        '}';
            }
        }
        /**
         * Third category with the same count-plus-text layout, read through getService_message.
         */
        public static class ServiceMsgBean {
            private int count;
            private String service_message;
            public int getCount() {
                return count;
            }
            public void setCount(int count) {
                this.count = count;
            }
            public String getService_message() {
                return service_message;
            }
            public void setService_message(String service_message) {
                this.service_message = service_message;
            }

            @Override
            public String toString() {
                return "ServiceMsgBean{" +
                        "count=" + count +
                        ", service_message='" + service_message + '\'' +
                        '}';
            }
        }
    }
}
