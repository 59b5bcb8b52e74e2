/*
 * Fills each row of the order-state list with one order from a list of OrderArrayList entries, for
 * orders that have been evaluated. The list comes in through setData, which also triggers a full
 * rebind; until then getItemCount reports zero rows. onCreateViewHolder inflates the
 * order_state_whole row and ViewHolder caches its views. onBindViewHolder writes the order's
 * number, status, image, price, titles, quantity and total into those views and wires three click
 * targets. Each target starts a different screen through the stored context, passing a value under
 * the extra key "order_id".
 */
package com.galrevel.property.customer.my.adapter;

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
import com.galrevel.property.customer.order.activity.OrderSelector;
import com.galrevel.property.customer.order.activityorderstate.EvaluateOrderActivity;
import com.galrevel.property.customer.order.activityorderstate.OrderContent;

import java.util.List;

/**
 * 已评价
 */

public class OrderEvaluateAdapter extends RecyclerView.Adapter<OrderEvaluateAdapter.ViewHolder> {
    /**
     * The activity handed to the constructor; it is used to inflate rows, resolve drawables and
     * colours, scope Glide image loads and start the follow-up activities.
     */
    private Context context;
    /**
     * Rows to show, as the reference given to setData; null until setData is first called.
     */
    private List<OrderArrayList> data;
    public OrderEvaluateAdapter(FragmentActivity activity) {
        context = activity;
    }
    @Override
    public OrderEvaluateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself, while parent
        // still supplies the layout params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.order_state_whole,parent,false);
        return new OrderEvaluateAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(OrderEvaluateAdapter.ViewHolder holder, final int position) {
        // Status "1" marks an urgent order, which gets the urgent icon and the color_text_19
        // number colour; every other value gets the ordinary icon and color_text_5. Both branches
        // set both views, so a recycled holder never keeps the previous row's look. The status
        // must be non-null because equals is called on it.
        if (data.get(position).getOrder_status().equals("1")){
            holder.mOrder_urgent.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order_state_urgent));
            holder.mOrder_ordernum.setTextColor(context.getResources().getColor(R.color.color_text_19));
        }else {
            holder.mOrder_urgent.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order_state_ordinary));
            holder.mOrder_ordernum.setTextColor(context.getResources().getColor(R.color.color_text_5));
        }
        //订单编号
        holder.mOrder_ordernum.setText("订单编号："+data.get(position).getOrder_num());
        //订单状态
        holder.mOrder_state.setText(data.get(position).getStatus_title());
        //订单图片
        if (data.get(position).getOrder_img() != null){
            // With a non-null URL Glide loads the image into the row; a null URL shows the
            // image_fail_1 drawable instead.
            String img = data.get(position).getOrder_img();
            Glide.with(context).load(img).into(holder.mOrder_image);
        }else {
            holder.mOrder_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.image_fail_1));
        }
        //单价
        if (data.get(position).getUnit_price().equals("0.00")){
            // The price is compared as text, so only the exact string "0.00" shows 面议; for example
            // "120.00" is shown as "120.00(预估)" and "0" is shown as "0(预估)".
            holder.mOrder_price.setText("面议");
        }else {
            holder.mOrder_price.setText(data.get(position).getUnit_price()+"(预估)");
        }
        //订单标题
        holder.mOrder_name.setText(data.get(position).getBig_title());
        //订单内容
        holder.mOrder_conten.setText(data.get(position).getSmall_title());
        //数量
        holder.mOrder_number.setText("x"+data.get(position).getNumber());
        //总价
        holder.mOrder_pay_price.setText(data.get(position).getTotal_price());

        // Both buttons are shown on every bind; the same row layout is also used by
        // OrderWaitPaymentAdapter, whose holders hide the evaluate button.
        holder.mOrder_evaluate.setVisibility(View.VISIBLE);
        holder.mOrder_purchase.setVisibility(View.VISIBLE);
        holder.mOrder_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看评价
                Intent intent = new Intent(context, EvaluateOrderActivity.class);
                // Opens the evaluation screen for this order, keyed by the order's id.
                intent.putExtra("order_id",data.get(position).getId());
                context.startActivity(intent);
            }
        });
        //再次购买
        holder.mOrder_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderSelector.class);
                // Here the "order_id" extra carries the order's middle type rather than its id,
                // sent along with the order image URL under "image_url".
                intent.putExtra("order_id",data.get(position).getMiddle_type());
                intent.putExtra("image_url",data.get(position).getOrder_img());
                context.startActivity(intent);
            }
        });

        //订单详情
        holder.mOrder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row opens the order detail screen with the order's id.
                Intent intent = new Intent(context, OrderContent.class);
                intent.putExtra("order_id",data.get(position).getId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Zero rows while no list has been set, so onBindViewHolder is not called with null data.
        return data != null ? data.size() : 0 ;
    }

    /**
     * Holds the row's views, found once per inflated row so that binding does not repeat the
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //顺序编号
        private final TextView mOrder_ordernum;
        //订单状态
        private final TextView mOrder_state;
        //再次购买
        private final TextView mOrder_purchase;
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
         * Looks up each view by its id in order_state_whole and makes the evaluate button visible
         * from the start.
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
            //再次购买
            mOrder_purchase = itemView.findViewById(R.id.tv_order_state_whole_purchase);
            //订单评价设置为显示
            mOrder_evaluate.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Stores the caller's list reference and rebinds all rows; later changes to that list show
     * only after another notify call.
     */
    public void setData(List<OrderArrayList> data) {
        this.data = data;
        notifyDataSetChanged();
    }

}
