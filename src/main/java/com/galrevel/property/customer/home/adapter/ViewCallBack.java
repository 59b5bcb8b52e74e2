/*
 * Single-method callback that receives a position and a value of type V.
 */
package com.galrevel.property.customer.home.adapter;

public interface ViewCallBack<V> {
    void refreshView(int position, V value);
}
