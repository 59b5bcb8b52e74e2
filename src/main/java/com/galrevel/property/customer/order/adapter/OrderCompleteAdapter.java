/*
 * Shows finished orders as rows whose buttons and click targets depend on each order's status
 * string. The owning screen hands in a list through setData, which triggers a full rebind; until
 * then the item count is 0 and nothing is bound. onBindViewHolder fills every view from the order
 * at that position and attaches three click listeners. The row itself opens order details, the
 * first button opens either the evaluation form or the stored evaluation, and the second button
 * starts a repeat purchase. Each listener reads the shared data field when it is clicked, not when
 * it is bound.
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
import com.galrevel.property.customer.order.activity.OrderEvaluateInformation;
import com.galrevel.property.customer.order.activity.OrderSelector;
import com.galrevel.property.customer.order.activityorderstate.EvaluateOrderActivity;
import com.galrevel.property.customer.order.activityorderstate.OrderContent;

import java.util.List;

/**
 * Lists finished orders in the order_state_whole row layout.
 */
public class OrderCompleteAdapter extends RecyclerView.Adapter<OrderCompleteAdapter.ViewHolder> {
    /**
     * The activity passed to the constructor, used to inflate rows, load drawables and colours,
     * drive Glide and start every activity launched from a row.
     */
    private Context context;
    /**
     * Null until setData is called; it holds the caller's own list, not a copy.
     */
    private List<OrderArrayList> data;

    /**
     * Only the context is set here, so getItemCount returns 0 until setData supplies a list.
     */
    public OrderCompleteAdapter(FragmentActivity activity) {
        context = activity;
    }

    @Override
    public OrderCompleteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row get the parent's layout params while
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.order_state_whole, parent, false);
        return new OrderCompleteAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderCompleteAdapter.ViewHolder holder, final int position) {
        //判断最后一条的条目距离底部
        if (position == 9) {
            // Only the row at position 9 gets a 30 top and 86 bottom margin on its outer layout.
            // The cast requires that layout's params to be RecyclerView.LayoutParams.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.mOrder_layout.getLayoutParams();
            layoutParams.setMargins(0,30,0,86);
            holder.mOrder_layout.setLayoutParams(layoutParams);
        }
        // Status "6" offers "去评价"; every other status offers "查看评价". Both branches set all four
        // buttons because holders are recycled and a row would otherwise keep the previous order's
        // buttons.
        if (data.get(position).getStatus().equals("6")){
            holder.mOrder_purchase.setVisibility(View.VISIBLE);
            holder.mOrder_purchase.setText("去评价");
            holder.mOrder_content.setVisibility(View.VISIBLE);
            holder.mOrder_content.setText("再次购买");
            holder.mOrder_evaluate.setVisibility(View.GONE);
            holder.mOrder_payment.setVisibility(View.GONE);
        } else {
            holder.mOrder_purchase.setVisibility(View.VISIBLE);
            holder.mOrder_purchase.setText("查看评价");
            holder.mOrder_content.setVisibility(View.VISIBLE);
            holder.mOrder_content.setText("再次购买");
            holder.mOrder_evaluate.setVisibility(View.GONE);
            holder.mOrder_payment.setVisibility(View.GONE);
        }
        //展示加急订单
        if (data.get(position).getOrder_status().equals("1")){
            // getOrder_status() equal to "1" marks the order urgent, giving it the urgent icon and
            // the color_text_19 order-number colour. Any other value gets the ordinary icon and
            // color_text_5. Both branches set both views so a recycled row never keeps the
            // previous order's look.
            holder.mOrder_urgent.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order_state_urgent));
            //订单编号颜色
            holder.mOrder_ordernum.setTextColor(context.getResources().getColor(R.color.color_text_19));
        } else {
            holder.mOrder_urgent.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order_state_ordinary));
            holder.mOrder_ordernum.setTextColor(context.getResources().getColor(R.color.color_text_5));
        }
        //订单编号
        holder.mOrder_ordernum.setText("订单编号：" + data.get(position).getOrder_num());
        //订单状态
        holder.mOrder_state.setText(data.get(position).getStatus_title());
        //订单图片
        if (data.get(position).getOrder_img() != null){
            // A non-null image address goes to Glide, including an empty string. Only null falls
            // back to the bundled image_fail_1 drawable.
            Glide.with(context).load(data.get(position).getOrder_img()).into(holder.mOrder_image);
        } else {
            holder.mOrder_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.image_fail_1));
        }
        //订单价格
        if (data.get(position).getUnit_price().equals("0.00")){
            // Only the exact string "0.00" shows 面议. For example "150.00" becomes "150.00(预估)",
            // and "0" becomes "0(预估)" because it is not an exact match.
            holder.mOrder_price.setText("面议");
        } else {
            holder.mOrder_price.setText(data.get(position).getUnit_price() + "(预估)");
        }
        //订单名称
        holder.mOrder_name.setText(data.get(position).getBig_title());
        //订单内容
        holder.mOrder_conten.setText(data.get(position).getSmall_title());
        //订单数量
        holder.mOrder_number.setText("x" + data.get(position).getNumber());
        //订单总价
        holder.mOrder_pay_price.setText(data.get(position).getTotal_price());
        //订单详情
        holder.mOrder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Statuses "2", "5", "6" and "7" all open OrderContent with getId() as the
                // "order_id" extra; any other status starts nothing. getStatus() must not be null,
                // since equals is called on it. The listener reads data and position when clicked,
                // so it uses whatever list setData set last.
                if (data.get(position).getStatus().equals("2")){
                    Intent intent = new Intent(context, OrderContent.class);
                    intent.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent);
                } else if (data.get(position).getStatus().equals("5")){
                    Intent intent = new Intent(context, OrderContent.class);
                    intent.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent);
                } else if (data.get(position).getStatus().equals("6")){
                    Intent intent = new Intent(context, OrderContent.class);
                    intent.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent);
                } else if (data.get(position).getStatus().equals("7")){
                    Intent intent = new Intent(context, OrderContent.class);
                    intent.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent);
                }
            }
        });
        // Status "6" opens the evaluation form, and status "7" opens the existing evaluation.
        holder.mOrder_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //评价
                if (data.get(position).getStatus().equals("6")){
                    Intent intent = new Intent(context, EvaluateOrderActivity.class);
                    intent.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent);
                } else if (data.get(position).getStatus().equals("7")){
                    Intent intent = new Intent(context, OrderEvaluateInformation.class);
                    intent.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent);
                }
            }
        });
        //再次购买
        holder.mOrder_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "order_id" extra carries getMiddle_type(), not getId().
                Intent intent = new Intent(context, OrderSelector.class);
                intent.putExtra("order_id",data.get(position).getMiddle_type());
                // getOrder_img() is passed as it is, so the extra is null whenever the row showed
                // the fallback image.
                intent.putExtra("image_url",data.get(position).getOrder_img());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list keeps RecyclerView from calling onBindViewHolder before
        // setData has run.
        return data == null ? 0 : data.size();
    }

    //清空重新赋值
    public void setData(List<OrderArrayList> data) {
        // Stores the caller's list by reference, so changes the caller makes to it later are
        // picked up on the next rebind and by click listeners. notifyDataSetChanged then rebinds
        // every visible row.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated row, so onBindViewHolder can reuse them on every
     * recycle.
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
        private final TextView mOrder_evaluate;
        private final LinearLayout mOrder_layout;
        private final TextView mOrder_purchase;
        private final TextView mOrder_content;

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
            mOrder_evaluate = (TextView) itemView.findViewById(R.id.tv_order_state_whole_evaluate);
            mOrder_payment = (TextView) itemView.findViewById(R.id.tv_order_state_whole_payment);
            mOrder_layout = (LinearLayout) itemView.findViewById(R.id.ll_order_state_whole_layout);
            mOrder_purchase = (TextView) itemView.findViewById(R.id.tv_order_state_whole_purchase);
            mOrder_content = (TextView) itemView.findViewById(R.id.tv_order_state_whole_evaluate_content);
            // onBindViewHolder sets both of these views to GONE on every bind, so neither shows in
            // a bound row.
            mOrder_evaluate.setVisibility(View.VISIBLE);
            mOrder_payment.setText("再次购买");
        }
    }
}
