/*
 * Mutable holder for one province-level region entry, with every value, level included, stored as
 * a String. id, open and father have setters but no getters, so they can be written through this
 * class but never read back out of it.
 */
package com.galrevel.property.customer.my.adapter;

public class CityList {
    private String id;
    private String provinceID;
    private String province;
    private String open;
    private String father;
    private String level;
    public void setId(String id) {
        this.id = id;
    }
    public String getProvinceID() {
        return provinceID;
    }
    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }
    public String getProvince() {
        return province;
    }
    public void setProvince(String province) {
        this.province = province;
    }
    public void setOpen(String open) {
        this.open = open;
    }
    public void setFather(String father) {
        this.father = father;
    }
    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
}
