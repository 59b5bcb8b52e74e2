/*
 * Fills RecyclerView rows for orders that have already been reviewed, taking the order number,
 * image, titles, unit price, quantity and amount from each OrderArrayList. An order_status of "1"
 * switches a row to the urgent badge and the color_text_19 order-number color; any other value
 * uses the ordinary badge and color_text_5. The row's see button starts OrderEvaluateInformation
 * with the order's id under "order_id". setData supplies the list, replacing the reference and
 * redrawing every row.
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
import com.galrevel.property.customer.my.activity.EvaluateSee;
import com.galrevel.property.customer.my.analysis.OrderArrayList;
import com.galrevel.property.customer.order.activity.OrderEvaluateInformation;

import java.util.List;

/**
 * @Description: 已评价适配器
 */
public class EvaluateAlreadyAdapter extends RecyclerView.Adapter<EvaluateAlreadyAdapter.ViewHolder> {
    private List<OrderArrayList> data;
    private Context context;

    /**
     * The activity serves as the context for inflating rows, reading resources, loading images
     * with Glide and starting screens.
     */
    public EvaluateAlreadyAdapter(FragmentActivity activity) {
        context = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_evaluate_already, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (position == data.size()) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.mEvaluate_layout.getLayoutParams();
            lp.setMargins(0, 30, 0, 86);
            holder.mEvaluate_layout.setLayoutParams(lp);
        }
        holder.mAlready_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent already_see = new Intent(context, EvaluateSee.class);
                context.startActivity(already_see);
            }
        });
        /**
         * 判断是否为加急订单
         * */
        if (data.get(position).getOrder_status().equals("1")) {
            // getOrder_status must be non-null because equals is called on it. For example, "1"
            // gives the urgent badge, while "0" or "2" give the ordinary one.
            holder.mOrder_urgent.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order_state_urgent));
            holder.mOrder_number.setTextColor(context.getResources().getColor(R.color.color_text_19));
        } else {
            holder.mOrder_urgent.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order_state_ordinary));
            holder.mOrder_number.setTextColor(context.getResources().getColor(R.color.color_text_5));
        }

        holder.mOrder_number.setText("订单编号：" + data.get(position).getOrder_num());
        // Both branches set the image, so a recycled row always has its picture reassigned: Glide
        // loads a non-null address, and a null address shows the local image_fail_1 drawable.
        if (data.get(position).getOrder_img() != null) {
            Glide.with(context).load(data.get(position).getOrder_img()).into(holder.mAlready_image);
        } else {
            holder.mAlready_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.image_fail_1));
        }
        holder.mAlready_name.setText(data.get(position).getBig_title());
        holder.mAlready_content.setText(data.get(position).getSmall_title());
        holder.mAlready_price.setText(data.get(position).getUnit_price());
        holder.mAlready_number.setText(data.get(position).getNumber());
        holder.mAlready_pay_price.setText(data.get(position).getPrice());

        // A tap opens OrderEvaluateInformation for this order. The id is read from data at the
        // bound position when the tap happens.
        holder.mAlready_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_info = new Intent(context, OrderEvaluateInformation.class);
                intent_info.putExtra("order_id",data.get(position).getId());
                context.startActivity(intent_info);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws nothing before setData.
        return data == null ? 0 : data.size();
    }

    /**
     * Replaces the list reference and rebinds all rows; the caller's list is kept as it is, not
     * copied.
     */
    public void setData(List<OrderArrayList> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mOrder_urgent;
        private final TextView mOrder_number;
        private final ImageView mAlready_image;
        private final TextView mAlready_name;
        private final TextView mAlready_content;
        private final TextView mAlready_price;
        private final TextView mAlready_number;
        private final TextView mAlready_pay_price;
        private final TextView mAlready_see;
        private final LinearLayout mEvaluate_layout;

        /**
         * Each view is looked up once per holder, so binding only has to set values.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mEvaluate_layout = (LinearLayout) itemView.findViewById(R.id.ll_adapter_evaluate_already);
            mOrder_number = (TextView) itemView.findViewById(R.id.tv_evaluate_already_order_number);
            mOrder_urgent = (ImageView) itemView.findViewById(R.id.iv_order_state_whole_urgent);
            mAlready_image = (ImageView) itemView.findViewById(R.id.iv_evaluate_already_image);
            mAlready_name = (TextView) itemView.findViewById(R.id.tv_evaluate_already_name);
            mAlready_content = (TextView) itemView.findViewById(R.id.tv_evaluate_already_conten);
            mAlready_price = (TextView) itemView.findViewById(R.id.tv_evaluate_already_price);
            mAlready_number = (TextView) itemView.findViewById(R.id.tv_evaluate_already_number);
            mAlready_pay_price = (TextView) itemView.findViewById(R.id.tv_evaluate_already_pay_price);
            mAlready_see = (TextView) itemView.findViewById(R.id.tv_evaluate_already_see);
        }
    }

}
