/*
 * Keeps one ViewCallBack reference for subclasses: add stores it, remove sets it back to null, and
 * each subclass implements getData.
 */
package com.galrevel.property.customer.home.adapter;

public abstract class BasePresenter {
    protected ViewCallBack mViewCallBack;

      void add(ViewCallBack viewCallBack) {
          mViewCallBack = viewCallBack;
    }

        void    remove() {
            mViewCallBack = null;
    }

    protected abstract void getData();

}
