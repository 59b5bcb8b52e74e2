/*
 * Wraps one ArrayList of CategoryOneBean from the order package; the getter returns the list
 * itself, not a copy.
 */
package com.galrevel.property.customer.home.analysis;

import com.galrevel.property.customer.order.analysis.CategoryOneBean;
import java.util.ArrayList;

public class SortBean {
    private ArrayList<CategoryOneBean> categoryOneArray;
    public ArrayList<CategoryOneBean> getCategoryOneArray() {
        return categoryOneArray;
    }
}
