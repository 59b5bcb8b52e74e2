/*
 * Gives grid items gaps of spacing pixels between columns and between rows, with no gap at the
 * outer left, right or top.
 */
package com.galrevel.property.customer.tool;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间距
 */
public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;

    public RecyclerItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        //每列左右间距均分，保证各列宽度相同
        outRect.left = column * spacing / spanCount;
        // Example with spacing 30 and 3 columns: column 0 gets left 0 and right 20, column 1 gets
        // 10 and 10, and column 2 gets 20 and 0, so every item loses 20 in width; integer division
        // can make this uneven when spacing doesn't divide by spanCount.
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
