/*
 * Shows orders awaiting payment in rows built from the order_state_whole layout, one row per
 * OrderArrayList entry given to setData. onCreateViewHolder inflates the row, and ViewHolder
 * caches its views and hides the evaluate button. onBindViewHolder fills in the order number,
 * status, titles, quantity, total, image, price and urgency marks. The payment button and the
 * whole row share one routing rule on the order's status: "4" opens OrderWaitPaymentActivity and
 * "8" opens ConfirmPayment, each with the order id under "order_id". Until setData is called the
 * list is null and no rows are reported.
 */
package com.galrevel.property.customer.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.galrevel.property.customer.order.activityorderstate.ConfirmPayment;
import com.galrevel.property.customer.order.activityorderstate.OrderWaitPaymentActivity;

import java.util.List;

/**
 * 待支付适配器
 */

public class OrderWaitPaymentAdapter extends RecyclerView.Adapter<OrderWaitPaymentAdapter.ViewHolder> {

    /**
     * The activity from the constructor, used as the Context for inflating rows, loading images
     * and starting the payment screens.
     */
    private Context context;
    /**
     * Rows to show, as the reference passed to setData; null before the first call.
     */
    private List<OrderArrayList> data;
    public OrderWaitPaymentAdapter(FragmentActivity activity) {
        context = activity;
    }
    @Override
    public OrderWaitPaymentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself, while parent
        // still supplies the layout params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.order_state_whole,parent,false);
        return new OrderWaitPaymentAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(OrderWaitPaymentAdapter.ViewHolder holder, final int position) {
        if (position == data.size()){
            RecyclerView.LayoutParams layoutParams=(RecyclerView.LayoutParams)holder.mOrder_layout.getLayoutParams();
            layoutParams.setMargins(0,30,0,86);
            holder.mOrder_layout.setLayoutParams(layoutParams);
        }
        if (data.get(position).getOrder_status().equals("1")){
            holder.mOrder_ordernum.setTextColor(Color.parseColor("#F03E40"));
        }
        //价格
        if (data.get(position).getUnit_price().equals("0.00")){
            // Only the exact text "0.00" is shown as 面议; any other price, such as "35.50", is
            // shown as "35.50(预估)".
            holder.mOrder_price.setText("面议");
        }else {
            holder.mOrder_price.setText(data.get(position).getUnit_price()+"(预估)");
        }
        holder.mOrder_ordernum.setText("订单编号："+data.get(position).getOrder_num());
        holder.mOrder_state.setText(data.get(position).getStatus_title());
        holder.mOrder_name.setText(data.get(position).getBig_title());
        holder.mOrder_conten.setText(data.get(position).getSmall_title());
        holder.mOrder_number.setText("x"+data.get(position).getNumber());
        holder.mOrder_pay_price.setText(data.get(position).getTotal_price());
        if (data.get(position).getOrder_img() == null){
            // A null image URL falls back to the image_fail_1 drawable; otherwise Glide loads the
            // URL into the row.
            holder.mOrder_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.image_fail_1));
        }else {
            Glide.with(context).load(data.get(position).getOrder_img()).into(holder.mOrder_image);
        }
        // Status "1" picks the urgent icon and color_text_19 for the order number, and anything
        // else picks the ordinary icon and color_text_5. Each branch sets both views, which keeps
        // recycled holders from showing a previous order's marks.
        if (data.get(position).getOrder_status().equals("1")){
            holder.mOrder_urgent.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order_state_urgent));
            holder.mOrder_ordernum.setTextColor(context.getResources().getColor(R.color.color_text_19));
        }else {
            holder.mOrder_urgent.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order_state_ordinary));
            holder.mOrder_ordernum.setTextColor(context.getResources().getColor(R.color.color_text_5));
        }
        // The payment button is shown on each bind, whatever the order's status.
        holder.mOrder_payment.setVisibility(View.VISIBLE);
        //立即支付
        holder.mOrder_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status "4" goes to OrderWaitPaymentActivity and "8" goes to ConfirmPayment; for
                // any other status value the tap starts nothing. The status is read when the click
                // happens, from the entry at the position captured when the row was bound.
                if (data.get(position).getStatus().equals("4")) {
                    Intent intent = new Intent(context, OrderWaitPaymentActivity.class);
                    intent.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent);
                } else if(data.get(position).getStatus().equals("8")){
                    Intent intent = new Intent(context, ConfirmPayment.class);
                    intent.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent);
                }
            }
        });

        //订单详情
        holder.mOrder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row itself routes by the same status rule as the payment button, so both
                // open the same screen for a given order.
                if (data.get(position).getStatus().equals("4")) {
                    Intent intent = new Intent(context, OrderWaitPaymentActivity.class);
                    intent.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent);
                } else if(data.get(position).getStatus().equals("8")){
                    Intent intent = new Intent(context, ConfirmPayment.class);
                    intent.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Zero rows while no list has been set, so onBindViewHolder is not reached with null data.
        return data != null ? data.size() : 0 ;
    }

    /**
     * Caches the row's views once per inflated row; unlike the evaluated-orders holder, it has no
     * purchase button field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //顺序编号
        private final TextView mOrder_ordernum;
        //订单状态
        private final TextView mOrder_state;
        //订单图片
        private final ImageView mOrder_image;
        //订单名称
        private final TextView mOrder_name;
        //订单价格
        private final TextView mOrder_price;
        //订单内容
        private final TextView mOrder_conten;
        //订单数量
        private final TextView mOrder_number;
        //订单实付
        private final TextView mOrder_pay_price;
        //加急
        private final ImageView mOrder_urgent;
        //立即评价
        private final TextView mOrder_evaluate;
        //订单条目
        private final LinearLayout mOrder_layout;
        //订单支付
        private final TextView mOrder_payment;
        /**
         * Finds each view by id and hides the evaluate button once; binding never makes it visible
         * again in this adapter.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            //加急
            mOrder_urgent = itemView.findViewById(R.id.iv_order_state_whole_urgent);
            //订单图片
            mOrder_image = itemView.findViewById(R.id.iv_order_state_whole_image);
            //顺序编号
            mOrder_ordernum = itemView.findViewById(R.id.tv_order_state_whole_ordernum);
            //订单状态
            mOrder_state = itemView.findViewById(R.id.tv_order_state_whole_state);
            //订单名称
            mOrder_name = itemView.findViewById(R.id.tv_order_state_whole_name);
            //订单价格
            mOrder_price = itemView.findViewById(R.id.tv_order_state_whole_price);
            //订单内容
            mOrder_conten = itemView.findViewById(R.id.tv_order_state_whole_conten);
            //订单数量
            mOrder_number = itemView.findViewById(R.id.tv_oreder_state_whole_number);
            //实付
            mOrder_pay_price = itemView.findViewById(R.id.tv_order_state_whole_pay_price);
            //评价
            mOrder_evaluate = itemView.findViewById(R.id.tv_order_state_whole_evaluate);
            //支付
            mOrder_payment = itemView.findViewById(R.id.tv_order_state_whole_payment);
            //整个条目
            mOrder_layout = itemView.findViewById(R.id.ll_order_state_whole_layout);
            //订单评价设置为隐藏
            mOrder_evaluate.setVisibility(View.GONE);

        }
    }

    /**
     * Stores the caller's list reference and rebinds every row; later edits to that list appear
     * only after another notify call.
     */
    public void setData(List<OrderArrayList> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
