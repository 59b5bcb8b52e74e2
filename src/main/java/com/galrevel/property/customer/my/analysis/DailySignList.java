/*
 * Response for sign-in history. data holds a UserBean whose only value is the integral String, and
 * a list of RecordBean entries. Each record carries record_id, sign_num, remark and ctime; the
 * last three share getter names with what IntegralCalculusAdapter reads from its IntegralList
 * rows.
 */
package com.galrevel.property.customer.my.analysis;

import java.util.List;

public class DailySignList {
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
        private UserBean user;
        private List<RecordBean> record;
        public UserBean getUser() {
            return user;
        }
        public List<RecordBean> getRecord() {
            return record;
        }

        public static class UserBean {
            private String integral;
            public String getIntegral() {
                return integral;
            }
        }

        public static class RecordBean {
            private String record_id;
            private String sign_num;
            private String remark;
            private String ctime;
            public String getRecord_id() {
                return record_id;
            }
            public String getSign_num() {
                return sign_num;
            }
            public String getRemark() {
                return remark;
            }
            public String getCtime() {
                return ctime;
            }
        }
    }
}
