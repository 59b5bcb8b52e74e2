/*
 * Shows in-progress orders as rows with an urgency icon, price, titles, quantity and image, and
 * opens a status-specific detail screen when a row is tapped. The owning screen supplies the list
 * through setData, which stores it and rebinds every row; getItemCount reports 0 while no list is
 * set. onBindViewHolder fills the views from the order at each position and attaches one click
 * listener. That listener reads the data field when clicked.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.my.analysis.OrderArrayList;
import com.galrevel.property.customer.order.activityorderstate.OrderConductContent;
import com.galrevel.property.customer.order.activityorderstate.OrderStatusNotWeet;
import com.galrevel.property.customer.order.activityorderstate.OrderWOrkerReceipt;

import java.util.List;

public class OrderConductAdapter extends RecyclerView.Adapter<OrderConductAdapter.ViewHolder> {
    /**
     * The activity from the constructor, used to inflate rows, resolve resources, drive Glide and
     * start the detail activities.
     */
    private Context context;
    /**
     * Null until setData supplies the caller's list, which is kept by reference.
     */
    private List<OrderArrayList> data;

    public OrderConductAdapter(FragmentActivity activity) {
        context = activity;
    }

    @Override
    public OrderConductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates order_state_conduct; the ViewHolder finds its views in it by the
        // tv_order_state_whole and iv_order_state_whole ids.
        View view = LayoutInflater.from(context).inflate(R.layout.order_state_conduct, parent, false);
        return new OrderConductAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderConductAdapter.ViewHolder holder, final int position) {
        //判断最后一条的条目距离底部
        if (position == data.size()) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.mOrder_layout.getLayoutParams();
            layoutParams.setMargins(0,30,0,86);
            holder.mOrder_layout.setLayoutParams(layoutParams);
        }
        //展示加急订单
        if (data.get(position).getOrder_status().equals("1")){
            // getOrder_status() equal to "1" selects the urgent icon and colour; every other value
            // selects the ordinary pair. Setting both views in each branch stops recycled rows
            // from carrying over the previous order's look.
            holder.mOrder_urgent.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order_state_urgent));
            holder.mOrder_ordernum.setTextColor(context.getResources().getColor(R.color.color_text_19));
        } else {
            holder.mOrder_urgent.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order_state_ordinary));
            holder.mOrder_ordernum.setTextColor(context.getResources().getColor(R.color.color_text_5));
        }
        //订单价格
        if (data.get(position).getUnit_price().equals("0.00")){
            // Only an exact "0.00" unit price reads 面议. Any other string, for example "80.00",
            // shows as "80.00(预估)".
            holder.mOrder_price.setText("面议");
        } else {
            holder.mOrder_price.setText(data.get(position).getUnit_price() + "(预估)");
        }
        //订单编号
        holder.mOrder_ordernum.setText("订单编号：" + data.get(position).getOrder_num());
        //订单状态
        holder.mOrder_state.setText(data.get(position).getStatus_title());
        //订单名称
        holder.mOrder_name.setText(data.get(position).getBig_title());
        //订单内容
        holder.mOrder_conten.setText(data.get(position).getSmall_title());
        //订单数量
        holder.mOrder_number.setText("x" + data.get(position).getNumber());
        //订单图片
        if (data.get(position).getOrder_img() == null){
            // Null means no image and shows image_fail_1. Any non-null value, even an empty one,
            // is handed to Glide.
            holder.mOrder_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.image_fail_1));
        } else {
            Glide.with(context).load(data.get(position).getOrder_img()).into(holder.mOrder_image);
        }

        //订单详情
        holder.mOrder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "0" opens OrderStatusNotWeet and is the only branch that also sends
                // "order_type" with the value "1". getStatus() must not be null, because equals is
                // called on it.
                if (data.get(position).getStatus().equals("0")){
                    Intent intent_weet_not = new Intent(context, OrderStatusNotWeet.class);
                    intent_weet_not.putExtra("order_id", data.get(position).getId());
                    intent_weet_not.putExtra("order_type", "1");
                    context.startActivity(intent_weet_not);
                } else if (data.get(position).getStatus().equals("1")){
                    // Statuses "1", "3" and "9" share this destination, each sending only getId()
                    // as "order_id".
                    Intent intent_conduct = new Intent(context, OrderConductContent.class);
                    intent_conduct.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent_conduct);
                } else if (data.get(position).getStatus().equals("3")){
                    Intent intent_conduct = new Intent(context, OrderConductContent.class);
                    intent_conduct.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent_conduct);
                } else if (data.get(position).getStatus().equals("9")){
                    Intent intent_conduct = new Intent(context, OrderConductContent.class);
                    intent_conduct.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent_conduct);
                } else if (data.get(position).getStatus().equals("10")){
                    // Status "10" opens the receipt screen; any status not listed here makes the
                    // tap do nothing.
                    Intent intent_receipt = new Intent(context, OrderWOrkerReceipt.class);
                    intent_receipt.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent_receipt);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows, so no bind runs before setData.
        return data == null ? 0 : data.size();
    }

    //清空重新赋值
    public void setData(List<OrderArrayList> data) {
        // Replaces the list reference and rebinds every row; the click listeners read this new
        // list from then on.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views once per inflated row for reuse across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mOrder_urgent;
        private final ImageView mOrder_image;
        private final TextView mOrder_ordernum;
        private final TextView mOrder_name;
        private final TextView mOrder_conten;
        private final TextView mOrder_state;
        private final TextView mOrder_price;
        private final TextView mOrder_number;
        private final TextView mOrder_pay_price;
        private final TextView mOrder_payment;
        private final LinearLayout mOrder_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            mOrder_urgent = (ImageView) itemView.findViewById(R.id.iv_order_state_whole_urgent);
            mOrder_image = (ImageView) itemView.findViewById(R.id.iv_order_state_whole_image);
            mOrder_ordernum = (TextView) itemView.findViewById(R.id.tv_order_state_whole_ordernum);
            mOrder_state = (TextView) itemView.findViewById(R.id.tv_order_state_whole_state);
            mOrder_name = (TextView) itemView.findViewById(R.id.tv_order_state_whole_name);
            mOrder_price = (TextView) itemView.findViewById(R.id.tv_order_state_whole_price);
            mOrder_conten = (TextView) itemView.findViewById(R.id.tv_order_state_whole_conten);
            mOrder_number = (TextView) itemView.findViewById(R.id.tv_oreder_state_whole_number);
            mOrder_pay_price = (TextView) itemView.findViewById(R.id.tv_order_state_whole_pay_price);
            mOrder_payment = (TextView) itemView.findViewById(R.id.tv_order_state_whole_payment);
            mOrder_layout = (LinearLayout) itemView.findViewById(R.id.ll_order_state_whole_layout);
        }
    }
}
