/*
 * Holds a response whose data is a plain list of Strings next to the usual code and message; data
 * is null unless filled.
 */
package com.galrevel.property.customer.home.analysis;

import java.util.List;

public class SearchAnalysis {
    private String code;
    private String message;
    private List<String> data;
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
    public List<String> getData() {
        return data;
    }
}
