/*
 * Holds the list of CategoryOneBean entries; it starts as an empty list rather than null, and
 * toString prints the list's contents.
 */
package com.galrevel.property.customer.order.analysis;

import java.util.ArrayList;
import java.util.List;

public class CategoryBean {

    List<CategoryOneBean> categoryOneArray = new ArrayList<>();

    public List<CategoryOneBean> getCategoryOneArray() {
        return categoryOneArray;
    }

    public void setCategoryOneArray(List<CategoryOneBean> categoryOneArray) {
        this.categoryOneArray = categoryOneArray;
    }

    @Override
    public String toString() {
        return "CategoryBean{" +
                "categoryOneArray=" + categoryOneArray +
                '}';
    }
}
