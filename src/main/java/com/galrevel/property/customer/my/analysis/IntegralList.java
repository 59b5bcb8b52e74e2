/*
 * Holds one record as four strings (record_id, sign_num, remark, ctime), each stored and read
 * unchanged through its getter and setter; nothing is parsed or checked, so null or empty values
 * pass through as given.
 */
package com.galrevel.property.customer.my.analysis;

public class IntegralList {

    private String record_id;
    private String sign_num;
    private String remark;
    private String ctime;

    public String getRecord_id() {
        return this.record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getSign_num() {
        return sign_num;
    }

    public void setSign_num(String sign_num) {
        this.sign_num = sign_num;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    @Override
    public String toString() {
        // Prints every field inside single quotes for log output; a null field shows as null
        // within the quotes.
        return "IntegralList{" +
                "record_id='" + record_id + '\'' +
                ", sign_num='" + sign_num + '\'' +
                ", remark='" + remark + '\'' +
                ", ctime='" + ctime + '\'' +
                '}';
    }
}
