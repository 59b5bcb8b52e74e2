/*
 * Fills RecyclerView rows for orders still waiting for a review. It uses the same OrderArrayList
 * fields and the same urgent or ordinary styling as the list of reviewed orders. The only action
 * is the mOrder_whole_payment text view, which starts EvaluateOrderActivity with the order's id
 * under "order_id". setData swaps in a new list and redraws every row; until then the count is 0.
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
import com.galrevel.property.customer.order.activityorderstate.EvaluateOrderActivity;

import java.util.List;

/**
 * @Description: 待评价适配器
 */
public class EvaluateStayAdapter extends RecyclerView.Adapter<EvaluateStayAdapter.ViewHolder> {
    /**
     * Null until setData; getItemCount treats null as empty.
     */
    private List<OrderArrayList> data;
    private Context context;

    /**
     * The activity is the context used for inflation, colors, drawables, Glide and starting
     * EvaluateOrderActivity.
     */
    public EvaluateStayAdapter(FragmentActivity activity) {
        context = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_evaluate_stay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (position == data.size()) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)holder.mStay_layout.getLayoutParams();
            lp.setMargins(0, 30, 0, 86);
            holder.mStay_layout.setLayoutParams(lp);
        }

        /**
         * 判断是否为加急订单
         * */
        if (data.get(position).getOrder_status().equals("1")){
            // equals is called on getOrder_status, so it must be non-null. Only "1" picks the
            // urgent badge and color_text_19; every other value gets the ordinary badge and
            // color_text_5.
            holder.mOrder_urgent.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order_state_urgent));
            holder.mOrder_ordernum.setTextColor(context.getResources().getColor(R.color.color_text_19));
        }else {
            holder.mOrder_urgent.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order_state_ordinary));
            holder.mOrder_ordernum.setTextColor(context.getResources().getColor(R.color.color_text_5));
        }

        holder.mOrder_ordernum.setText("订单编号：" + data.get(position).getOrder_num());
        // Both branches set the image, so a recycled row's picture is always reassigned: Glide for
        // a non-null address, image_fail_1 otherwise.
        if (data.get(position).getOrder_img() != null) {
            Glide.with(context).load(data.get(position).getOrder_img()).into(holder.mOrder_image);
        } else {
            holder.mOrder_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.image_fail_1));
        }
        holder.mOrder_name.setText(data.get(position).getBig_title());
        holder.mOrder_conten.setText(data.get(position).getSmall_title());
        holder.mOrder_price.setText(data.get(position).getUnit_price());
        holder.mOrder_number.setText(data.get(position).getNumber());
        holder.mOrder_pay_price.setText(data.get(position).getPrice());

        // The listener is set again on every bind, replacing the one from the row's previous
        // position.
        holder.mOrder_whole_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**跳转到去评价页面*/
                Intent intent = new Intent(context,EvaluateOrderActivity.class);
                // The id is taken from data at the bound position at tap time.
                intent.putExtra("order_id",data.get(position).getId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Replaces the list reference and rebinds all rows; the caller's list is kept, not copied.
     */
    public void setData(List<OrderArrayList> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mOrder_urgent;
        private final TextView mOrder_ordernum;
        private final ImageView mOrder_image;
        private final TextView mOrder_name;
        private final TextView mOrder_conten;
        private final TextView mOrder_price;
        private final TextView mOrder_number;
        private final TextView mOrder_pay_price;
        private final TextView mOrder_whole_payment;
        private final LinearLayout mStay_layout;

        /**
         * Each view is looked up once per holder, so onBindViewHolder only assigns values.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mStay_layout = (LinearLayout) itemView.findViewById(R.id.ll_adapter_evaluate_stay);
            mOrder_urgent = (ImageView) itemView.findViewById(R.id.iv_order_state_whole_urgent);
            mOrder_ordernum = (TextView) itemView.findViewById(R.id.tv_order_state_whole_ordernum);
            mOrder_image = (ImageView) itemView.findViewById(R.id.iv_order_state_whole_image);
            mOrder_name = (TextView) itemView.findViewById(R.id.tv_order_state_whole_name);
            mOrder_conten = (TextView) itemView.findViewById(R.id.tv_order_state_whole_conten);
            mOrder_price = (TextView) itemView.findViewById(R.id.tv_order_state_whole_price);
            mOrder_number = (TextView) itemView.findViewById(R.id.tv_oreder_state_whole_number);
            mOrder_pay_price = (TextView) itemView.findViewById(R.id.tv_order_state_whole_pay_price);
            mOrder_whole_payment = (TextView) itemView.findViewById(R.id.tv_order_state_whole_payment);
        }
    }

}
