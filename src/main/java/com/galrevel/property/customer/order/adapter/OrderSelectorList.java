/*
 * Lists service categories from a Categoryinfo response with their current price, an optional
 * struck-through old price, and a single-choice highlight. Tapping a row clears every item's check
 * flag, checks the tapped item and copies its name, price and cid into static MyRepairApp fields.
 * It then rebinds all rows so only the new choice is highlighted. The selection lives in the item
 * objects themselves, so it stays in place across rebinds and belongs to the list that setData
 * supplied.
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
import com.galrevel.property.customer.order.analysis.Categoryinfo;

import java.util.List;

public class OrderSelectorList extends RecyclerView.Adapter<OrderSelectorList.ViewHolder> {

    /**
     * The OrderSelector activity, used only to inflate rows.
     */
    private Context mContext;
    /**
     * Null until setData; the check flags on these items hold the current selection.
     */
    private List<Categoryinfo.DataBean.CategoryListBean> data;


    public OrderSelectorList(OrderSelector orderSelector) {
        mContext = orderSelector;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_select_list, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // getOldprice_title() must not be null, since equals is called on it in the checks below.
        holder.mName.setText(data.get(position).getName());
        // An old price of "0.00", "0" or "" hides the struck-through price. Any other old price is
        // shown struck through next to the current price.
        if (data.get(position).getOldprice_title().equals("0.00") | data.get(position).getOldprice_title().equals("0")){
            holder.mDiscount_price.setVisibility(View.GONE);
            holder.mPrice.setText(data.get(position).getPrice_title());
            holder.mPrice.setTextColor(Color.parseColor("#FB2A42"));
        } else if (data.get(position).getOldprice_title().equals("")){
            holder.mDiscount_price.setVisibility(View.GONE);
            holder.mPrice.setText(data.get(position).getPrice_title());
            holder.mPrice.setTextColor(Color.parseColor("#FB2A42"));
        } else {
            // For example, an old price of "30.00" with a current price of "20.00" shows "30.00"
            // struck through next to "20.00". setFlags replaces the paint's flags with the
            // strike-through flag alone.
            holder.mDiscount_price.setVisibility(View.VISIBLE);
            holder.mDiscount_price.setText(data.get(position).getOldprice_title());
            holder.mDiscount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //中划线
            holder.mPrice.setText(data.get(position).getPrice_title());
            holder.mPrice.setTextColor(Color.parseColor("#FB2A42"));
        }
        //判断选中
        if (data.get(position).isCheck()){
            // This runs after the price block, so these colours decide the final price colour. A
            // checked row gets blue text, a visible tick and a light grey background. An unchecked
            // row gets dark text and a white background, and its tick is INVISIBLE, so it keeps
            // its space.
            holder.mName.setTextColor(Color.parseColor("#429AFA"));
            holder.mPrice.setTextColor(Color.parseColor("#429AFA"));
            holder.mList_istrue.setVisibility(View.VISIBLE);
            holder.mItem_list_layout.setBackgroundColor(Color.parseColor("#FAFAFA"));
        }else {
            holder.mName.setTextColor(Color.parseColor("#212121"));
            holder.mPrice.setTextColor(Color.parseColor("#212121"));
            holder.mItem_list_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.mList_istrue.setVisibility(View.INVISIBLE);
        }

        holder.mItem_list_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every item in the list, not just the rows on screen, so at most one item
                // stays checked. For example, with B checked among A, B and C, tapping C leaves
                // only C checked.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setCheck(false);
                }
                data.get(position).setCheck(true);
                // These static fields are shared across the app. The price stored is getPrice(),
                // not the displayed getPrice_title().
                MyRepairApp.order_name = data.get(position).getName();
                MyRepairApp.order_price = data.get(position).getPrice();
                MyRepairApp.order_id = data.get(position).getCid();
                // Rebinding every row removes the highlight from the row that was checked before.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // When MyRepairApp.dataSize is 4, the count is fixed at 4 whatever the list size.
        if (MyRepairApp.dataSize == 4){
            // With a non-null list this always reports 4 rows, so binding reads positions 0 to 3
            // from the list.
            return data == null ? 0 : 4;
        } else {
            return data == null ? 0 : data.size();
        }
    }

    public void setData(List<Categoryinfo.DataBean.CategoryListBean> data) {
        // Keeps the caller's list by reference, including its check flags, and rebinds all rows.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Finds the row's views once per inflated row so each bind can reuse them.
     */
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
