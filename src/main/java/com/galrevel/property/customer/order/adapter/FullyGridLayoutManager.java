/*
 * Subclass of GridLayoutManager that only passes its four constructor arguments to the parent and
 * adds no behaviour of its own.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 报修图片的网格布局（嵌在滚动布局里，由RecyclerView自动测量全部高度）
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
