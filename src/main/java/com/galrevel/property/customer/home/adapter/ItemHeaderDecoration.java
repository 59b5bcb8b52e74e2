/*
 * Draws a sticky group header over the top of a RecyclerView and reports the group under it. The
 * constructor maps every adapter position to its group index in groupOf. onDrawOver looks up the
 * group of the topmost visible row and draws its title. It calls the CheckListener when that group
 * differs from the static currentTag, or after reportNext. Because currentTag is static, every
 * instance and setCurrentTag share one value.
 */
package com.galrevel.property.customer.home.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * 右侧分类列表的悬停标题：顶部显示当前大类的名称，滚动到另一个大类时通知CheckListener。
 * 列表按大类排列，每个大类是一行标题加它的子类。
 */
public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {

    //当前大类的序号，左侧点击时由RepairClassify设置
    private static String currentTag = "0";

    private List<String> titles;
    //每一行所属大类的序号
    private int[] groupOf;
    private CheckListener mCheckListener;
    /**
     * Set by reportNext and cleared by the next onDrawOver, which then reports even if the group
     * has not changed.
     */
    private boolean jumped;
    private int mTitleHeight;
    private int mTextLeft;
    private Paint mPaint;
    private Paint mTextPaint;

    /**
     * @param titles      各大类的名称
     * @param childCounts 各大类的子类个数
     */
    public ItemHeaderDecoration(Context context, List<String> titles, List<Integer> childCounts) {
        this.titles = titles;
        // Each group takes one title row plus its children, e.g. childCounts [2, 3] gives 7 rows
        // and groupOf [0,0,0,1,1,1,1].
        int total = 0;
        for (int count : childCounts) {
            total += count + 1;
        }
        groupOf = new int[total];
        int position = 0;
        for (int i = 0; i < childCounts.size(); i++) {
            for (int j = 0; j <= childCounts.get(i); j++) {
                groupOf[position++] = i;
            }
        }
        mTitleHeight = dp(context, 30);
        mTextLeft = dp(context, 10);
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#F5F5F5"));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public void setCheckListener(CheckListener checkListener) {
        mCheckListener = checkListener;
    }

    public static void setCurrentTag(String tag) {
        currentTag = tag;
    }

    public void reportNext() {
        jumped = true;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        // The first child is the topmost visible row; a position outside groupOf, such as -1 for a
        // row with no adapter position, draws nothing.
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (position < 0 || position >= groupOf.length) {
            return;
        }
        int group = groupOf[position];
        //下一个大类的标题靠近顶部时，把当前标题顶上去
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos >= 0 && pos < groupOf.length && groupOf[pos] != group) {
                // Once the next group's first visible row comes within one header height of the
                // top, the header shifts up by the shortfall, e.g. a 90 px header and a row top 60
                // px below the padding give an offset of -30.
                offset = Math.min(0, child.getTop() - parent.getPaddingTop() - mTitleHeight);
                break;
            }
        }
        int top = parent.getPaddingTop() + offset;
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mTitleHeight, mPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // fm.top is negative and fm.bottom is positive, so this centres the text's top-to-bottom
        // extent vertically in the header.
        float baseline = top + (mTitleHeight - fm.bottom - fm.top) / 2;
        c.drawText(titles.get(group), parent.getPaddingLeft() + mTextLeft, baseline, mTextPaint);

        // currentTag is updated before the call, so the same group is reported only once per
        // change.
        if (jumped || !String.valueOf(group).equals(currentTag)) {
            jumped = false;
            currentTag = String.valueOf(group);
            if (mCheckListener != null) {
                mCheckListener.check(group, false);
            }
        }
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
