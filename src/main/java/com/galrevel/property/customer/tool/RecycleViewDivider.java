/*
 * Draws a solid line of mDividerHeight pixels under each visible item; getItemOffsets reserves the
 * space and onDraw paints into it, so both must use the same height.
 */
package com.galrevel.property.customer.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖向列表的分割线
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private int mDividerHeight;
    private Paint mPaint;

    /**
     * @param orientation   LinearLayoutManager.VERTICAL（调用处都是竖向列表）
     * @param dividerHeight 分割线高度(px)
     * @param dividerColor  分割线颜色
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets the gap below it, and no gap is added on any
        // other side.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Example: a child ending at y=100 with a bottom margin of 10 and a divider of 2 px
            // gets a line from y=110 to y=112, spanning the width inside the list's left and right
            // padding.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerHeight, mPaint);
        }
    }
}
