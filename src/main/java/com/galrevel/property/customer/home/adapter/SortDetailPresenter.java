/*
 * Extends BasePresenter with an empty getData, so calling it loads nothing.
 */
package com.galrevel.property.customer.home.adapter;

public class SortDetailPresenter extends BasePresenter{
    @Override
    protected void getData() {

    }
}
