/*
 * Shows the items of an order being confirmed. Each row has its own image and name, plus a service
 * name, price and quantity taken from static MyRepairApp fields, and minus and plus controls.
 * Quantity and unit price are single adapter fields shared by every row, and each change is
 * written to MyRepairApp.order_content_number and to the running total
 * MyRepairApp.order_price_add. After each change an ArrayAllEvent is posted on the default
 * EventBus, so a subscriber can refresh the total it shows.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.order.activity.OrderConfirm;
import com.galrevel.property.customer.order.analysis.OrderItemContent;
import com.galrevel.property.customer.order.event.ArrayAllEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ItemOrderContent extends RecyclerView.Adapter<ItemOrderContent.ViewHolder> {

    private Context mContext;

    public ItemOrderContent(OrderConfirm orderConfirm) {
        this.mContext = orderConfirm;
    }

    private List<OrderItemContent> data;
    /**
     * Quantity starts at 1 and never drops below 1. One value serves every row, not one per item.
     */
    private int numbers = 1;
    /**
     * Unit price parsed during binding. It stays 0 if no bind has parsed a price, and then plus
     * and minus leave the total unchanged.
     */
    private int price;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_order_layout_content,parent,false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Glide.with(mContext).load(data.get(position).getIamge_url()).into(holder.mOrder_image_url);
        holder.mOrder_name.setText(data.get(position).getName());
        //服务名称
        holder.mOrder_item_name.setText(MyRepairApp.order_name);
        //服务价格
        holder.mOrder_price.setText(MyRepairApp.order_price);
        //服务数量
        holder.mOrder_number.setText(""+numbers);
        //加总服务价格
        if (!MyRepairApp.order_price.equals("面议") && !MyRepairApp.order_price.equals("")){
            // Integer.valueOf needs plain integer text; a decimal such as "12.5" throws
            // NumberFormatException. The total is recomputed from scratch here, e.g. price 30 with
            // quantity 2 gives 60, so a rebind does not add the earlier clicks twice.
            price = Integer.valueOf(MyRepairApp.order_price);
            MyRepairApp.order_price_add = price * numbers;
        }

        //服务数量 减少
        holder.mOrder_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At quantity 1 the tap does nothing and posts no event.
                if (numbers > 1){
                    numbers-=1;
                    MyRepairApp.order_content_number = ""+numbers;
                    holder.mOrder_number.setText(""+numbers);
                    // The total moves by one unit price per tap instead of being recomputed, e.g.
                    // going from 2 to 1 at price 30 takes 60 to 30. It is updated before the event
                    // is posted, so subscribers read the new value.
                    MyRepairApp.order_price_add = MyRepairApp.order_price_add-price;
                    EventBus.getDefault().post(new ArrayAllEvent("通知改变价额！"));
                }
            }
        });

        //服务数量 增加
        holder.mOrder_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound: each tap adds one unit, e.g. quantity 2 at price 30 becomes 3
                // and the total goes from 60 to 90.
                numbers+=1;
                MyRepairApp.order_content_number = ""+numbers;
                holder.mOrder_number.setText(""+numbers);
                MyRepairApp.order_price_add = MyRepairApp.order_price_add+price;
                EventBus.getDefault().post(new ArrayAllEvent("通知改变价格！"));
            }
        });

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<OrderItemContent> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mOrder_number;
        private final TextView mOrder_price;
        private final TextView mOrder_item_name;
        private final ImageView mOrder_image_url;
        private final TextView mOrder_name;
        private final TextView mOrder_add;
        private final TextView mOrder_reduce;

        public ViewHolder(View itemView) {
            super(itemView);
            mOrder_image_url = (ImageView) itemView.findViewById(R.id.iv_order_layout_url);
            mOrder_name = (TextView) itemView.findViewById(R.id.tv_order_layout_name);
            mOrder_item_name = (TextView) itemView.findViewById(R.id.tv_order_layout_item_name);
            mOrder_price = (TextView) itemView.findViewById(R.id.tv_order_layout_price);
            mOrder_reduce = (TextView) itemView.findViewById(R.id.tv_order_layout_reduce);
            mOrder_number = (TextView) itemView.findViewById(R.id.tv_order_layout_number);
            mOrder_add = (TextView) itemView.findViewById(R.id.tv_order_layout_add);
        }
    }

}
