/*
 * Callback that takes a list position and a boolean state for that position.
 */
package com.galrevel.property.customer.home.adapter;

public interface CheckListener {
    void check(int position, boolean t);
}
