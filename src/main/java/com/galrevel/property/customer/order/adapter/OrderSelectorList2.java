/*
 * Binds category entries from a ThreeListOrder response into rows that show a name and a price
 * title. When an entry carries a nonzero old price, the row also shows that old price struck
 * through next to the current price in a highlight color. The owning OrderSelector activity is
 * passed in and kept as the Context used to inflate rows. setData swaps in the list and asks for a
 * full redraw. getItemCount reports zero until a list has been set, and otherwise also depends on
 * the shared MyRepairApp.dataSize value.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.order.activity.OrderSelector;
import com.galrevel.property.customer.order.analysis.ThreeListOrder;

import java.util.List;

public class OrderSelectorList2 extends RecyclerView.Adapter<OrderSelectorList2.ViewHolder> {

    private Context mContext;
    /**
     * Null until setData is called, so the count stays zero. RecyclerView only binds rows while
     * the count is above zero, so the bind code can read this list directly.
     */
    private List<ThreeListOrder.DataBean.CategoryListBean> data;

    public OrderSelectorList2(OrderSelector orderSelector) {
        this.mContext = orderSelector;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_select_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mName.setText(data.get(position).getName());
        holder.mPrice.setText(data.get(position).getPrice_title());
        // An old price of 0 means no markdown, and the strike-through field is hidden. Hiding it
        // stops a recycled row from keeping the previous entry's old price.
        if (data.get(position).getOldprice() == 0) {
            holder.mDiscount_price.setVisibility(View.GONE);
        } else {
            holder.mDiscount_price.setVisibility(View.VISIBLE);
            // The old price is turned into text with String.valueOf, so its format follows Java's
            // rules for its numeric type. The strike-through is applied through the field's own
            // Paint.
            holder.mDiscount_price.setText(String.valueOf(data.get(position).getOldprice()));
            holder.mDiscount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mPrice.setText(data.get(position).getPrice_title());
            holder.mPrice.setTextColor(Color.parseColor("#FB2A42"));
        }
    }

    @Override
    public int getItemCount() {
        // While MyRepairApp.dataSize is 4, the count is fixed at 4 whatever data holds.
        if (MyRepairApp.dataSize == 4) {
            return data == null ? 0 : 4;
        } else {
            return data == null ? 0 : data.size();
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row. Passing null
     * empties the view through getItemCount.
     */
    public void setData(List<ThreeListOrder.DataBean.CategoryListBean> categoryList) {
        this.data = categoryList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout mItem_list_layout;
        private final TextView mName;
        private final TextView mPrice;
        private final TextView mDiscount_price;
        private final ImageView mList_istrue;

        public ViewHolder(View itemView) {
            super(itemView);
            mItem_list_layout = (LinearLayout) itemView.findViewById(R.id.ll_order_select_list_layout);
            mName = (TextView) itemView.findViewById(R.id.tv_order_list_content);
            mPrice = (TextView) itemView.findViewById(R.id.tv_order_list_price);
            mDiscount_price = (TextView) itemView.findViewById(R.id.tv_order_discount_price);
            mList_istrue = (ImageView) itemView.findViewById(R.id.iv_order_list_istrue);
        }
    }
}
