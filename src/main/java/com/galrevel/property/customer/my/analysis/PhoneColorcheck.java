package com.galrevel.property.customer.my.analysis;

public class PhoneColorcheck {
    private String name;
    private boolean ischeck;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public boolean isIscheck() {
        return ischeck;
    }
    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
