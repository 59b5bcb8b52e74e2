/*
 * Renders a customer's orders as cards and sends taps to the screen that matches each order's
 * state. Each bind reads one OrderArrayList entry by position. Its order_status picks the urgency
 * icon and the order-number color. Its status picks which action buttons show and, on a card tap,
 * which activity opens. The other fields fill the text, the image and the price. Listeners are set
 * anew on each bind; they read the list at click time, using the position captured then. setData
 * replaces the list and redraws every card.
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
import com.galrevel.property.customer.order.activity.OrderSelector;
import com.galrevel.property.customer.order.activityorderstate.ConfirmPayment;
import com.galrevel.property.customer.order.activityorderstate.EvaluateOrderActivity;
import com.galrevel.property.customer.order.activityorderstate.OrderConductContent;
import com.galrevel.property.customer.order.activityorderstate.OrderContent;
import com.galrevel.property.customer.order.activityorderstate.OrderStatusNotWeet;
import com.galrevel.property.customer.order.activityorderstate.OrderSuspend;
import com.galrevel.property.customer.order.activityorderstate.OrderWaitPaymentActivity;

import java.util.List;

public class OrderWholeAdapter extends RecyclerView.Adapter<OrderWholeAdapter.ViewHolder> {

    /**
     * The hosting activity. It inflates the cards, resolves drawables and colors, and starts every
     * target activity.
     */
    private Context context;
    /**
     * Held by reference from setData. It is null until then, which getItemCount reports as no
     * cards.
     */
    private List<OrderArrayList> data;

    public OrderWholeAdapter(FragmentActivity activity) {
        this.context = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_state_whole, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (position == data.size()) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.mOrder_layout.getLayoutParams();
            lp.setMargins(0, 30, 0, 86);
            holder.mOrder_layout.setLayoutParams(lp);
        }
        // order_status "1" gets the urgent icon and the color_text_19 number color; any other
        // value gets the ordinary pair. Both branches set both, so a recycled card never mixes
        // them. A null order_status throws here.
        if (data.get(position).getOrder_status().equals("1")) {
            holder.mOrder_urgent.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order_state_urgent));
            holder.mOrder_ordernum.setTextColor(context.getResources().getColor(R.color.color_text_19));
        } else {
            holder.mOrder_urgent.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.order_state_ordinary));
            holder.mOrder_ordernum.setTextColor(context.getResources().getColor(R.color.color_text_5));
        }

        // The status code picks the action buttons: "7" shows evaluate and buy-again, "4" payment,
        // "2" delete, "6" evaluate, and "0" or any other code none, so a recycled row keeps no
        // button of the order it showed before.
        if (data.get(position).getStatus().equals("7")) {
            holder.mOrder_evaluate.setVisibility(View.VISIBLE);
            holder.mOrder_purchase.setVisibility(View.VISIBLE);

            holder.mOrder_payment.setVisibility(View.GONE);
            holder.mOrder_delete.setVisibility(View.GONE);
        } else if (data.get(position).getStatus().equals("4")) {
            holder.mOrder_payment.setVisibility(View.VISIBLE);

            holder.mOrder_evaluate.setVisibility(View.GONE);
            holder.mOrder_purchase.setVisibility(View.GONE);
            holder.mOrder_delete.setVisibility(View.GONE);
        } else if (data.get(position).getStatus().equals("2")) {
            holder.mOrder_delete.setVisibility(View.VISIBLE);

            holder.mOrder_payment.setVisibility(View.GONE);
            holder.mOrder_evaluate.setVisibility(View.GONE);
            holder.mOrder_purchase.setVisibility(View.GONE);
        } else if (data.get(position).getStatus().equals("6")) {
            holder.mOrder_evaluate.setVisibility(View.VISIBLE);

            holder.mOrder_delete.setVisibility(View.GONE);
            holder.mOrder_payment.setVisibility(View.GONE);
            holder.mOrder_purchase.setVisibility(View.GONE);
        } else {
            holder.mOrder_evaluate.setVisibility(View.GONE);
            holder.mOrder_delete.setVisibility(View.GONE);
            holder.mOrder_payment.setVisibility(View.GONE);
            holder.mOrder_purchase.setVisibility(View.GONE);
        }

        // The order number and status title are shown exactly as the entry holds them.
        holder.mOrder_ordernum.setText(data.get(position).getOrder_num());
        holder.mOrder_state.setText(data.get(position).getStatus_title());
        // A null image URL shows the image_fail_1 drawable instead of starting a load. Any other
        // value goes to Glide, which fetches it into the card's image view.
        if (data.get(position).getOrder_img() != null) {
            Glide.with(context).load(data.get(position).getOrder_img()).into(holder.mOrder_image);
        } else {
            holder.mOrder_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.image_fail_1));
        }
        holder.mOrder_name.setText(data.get(position).getBig_title());
        holder.mOrder_conten.setText(data.get(position).getSmall_title());
        // A unit price written as "0.00", "0.0" or "0" shows 面议 instead of a number.
        boolean unit_price=data.get(position).getUnit_price().equals("0.00")|data.get(position).getUnit_price().equals("0.0");
        // The single | evaluates all three comparisons, and a null unit price throws. The match is
        // on text only: "0.0" shows 面议, while "12.50" is shown as "12.50(预估)".
        if (unit_price|data.get(position).getUnit_price().equals("0")) {
            holder.mOrder_price.setText("面议");
        } else {
            holder.mOrder_price.setText(data.get(position).getUnit_price() + "(预估)");
        }
        // The quantity gets an "x" prefix, so a number of 3 reads "x3". The total price is shown
        // unchanged.
        holder.mOrder_number.setText("x" + data.get(position).getNumber());
        holder.mOrder_pay_price.setText(data.get(position).getTotal_price());
        // Set again on every bind, so the position it captured always belongs to the card it sits
        // on.
        holder.mOrder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each status code opens its own screen with the id under "order_id". "1" and "3"
                // open OrderConductContent, "2", "5" and "7" open OrderContent, and "9" and "10"
                // open OrderSuspend.
                if (data.get(position).getStatus().equals("0")) {
                    //未确认
                    Intent intent_0 = new Intent(context, OrderStatusNotWeet.class);
                    // Status "0" opens OrderStatusNotWeet and is the only route that also sends
                    // order_type "1". The checks are separate ifs, but one status string can equal
                    // only one code, so at most one screen opens. A code outside "0" to "10" opens
                    // nothing.
                    intent_0.putExtra("order_id", data.get(position).getId());
                    intent_0.putExtra("order_type", "1");
                    context.startActivity(intent_0);
                }
                if (data.get(position).getStatus().equals("1")) {
                    //进行中
                    Intent intent_1 = new Intent(context, OrderConductContent.class);
                    intent_1.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent_1);
                }
                if (data.get(position).getStatus().equals("2")) {
                    //已完成
                    Intent intent_2 = new Intent(context, OrderContent.class);
                    intent_2.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent_2);
                }
                if (data.get(position).getStatus().equals("3")) {
                    //取消(无)
                    Intent intent_3 = new Intent(context, OrderConductContent.class);
                    intent_3.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent_3);
                }
                if (data.get(position).getStatus().equals("4")) {
                    //待支付
                    Intent intent_4 = new Intent(context, OrderWaitPaymentActivity.class);
                    // Status "4" opens OrderWaitPaymentActivity, the same screen the payment
                    // button opens.
                    intent_4.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent_4);
                }
                if (data.get(position).getStatus().equals("5")) {
                    //审核失败
                    Intent intent_5 = new Intent(context, OrderContent.class);
                    intent_5.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent_5);
                }
                if (data.get(position).getStatus().equals("6")) {
                    //待评价
                    Intent intent_6 = new Intent(context, EvaluateOrderActivity.class);
                    // Status "6" opens EvaluateOrderActivity, the same target as the evaluate
                    // button.
                    intent_6.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent_6);
                }
                if (data.get(position).getStatus().equals("7")) {
                    //已评价
                    Intent intent_7 = new Intent(context, OrderContent.class);
                    intent_7.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent_7);
                }
                if (data.get(position).getStatus().equals("8")) {
                    //待支付
                    Intent intent_8 = new Intent(context, ConfirmPayment.class);
                    // Status "8" opens ConfirmPayment, unlike "4", which opens
                    // OrderWaitPaymentActivity.
                    intent_8.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent_8);
                }
                if (data.get(position).getStatus().equals("9")) {
                    //已超时
                    Intent intent_9 = new Intent(context, OrderSuspend.class);
                    intent_9.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent_9);
                }
                if (data.get(position).getStatus().equals("10")) {
                    //已挂起
                    Intent intent_10 = new Intent(context, OrderSuspend.class);
                    intent_10.putExtra("order_id", data.get(position).getId());
                    context.startActivity(intent_10);
                }
            }

        });
        // The evaluate button shows for statuses "7" and "6" and always opens
        // EvaluateOrderActivity. So a "7" order reaches the evaluate screen through this button,
        // while a tap on the card opens OrderContent.
        holder.mOrder_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //待评价
                Intent intent_6 = new Intent(context, EvaluateOrderActivity.class);
                intent_6.putExtra("order_id", data.get(position).getId());
                context.startActivity(intent_6);
            }
        });
        // The payment button shows only for status "4" and opens the same screen as a tap on a "4"
        // card.
        holder.mOrder_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //待支付
                Intent intent_4 = new Intent(context, OrderWaitPaymentActivity.class);
                intent_4.putExtra("order_id", data.get(position).getId());
                context.startActivity(intent_4);
            }
        });
        holder.mOrder_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //再次购买
                Intent intent = new Intent(context, OrderSelector.class);
                // Buy again reopens OrderSelector and puts the entry's middle_type under the key
                // order_id, not the order's own id. It also passes the order image URL, which can
                // be null, as the bind code above allows for.
                intent.putExtra("order_id", data.get(position).getMiddle_type());
                intent.putExtra("image_url", data.get(position).getOrder_img());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Keeps the given list itself and redraws every card; a null list shows none.
     */
    public void setData(List<OrderArrayList> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Looks up all fourteen child views once per inflated card, so binds reuse them without
     * searching the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mOrder_urgent;
        private final ImageView mOrder_image;
        private final TextView mOrder_ordernum;
        private final TextView mOrder_state;
        private final TextView mOrder_name;
        private final TextView mOrder_price;
        private final TextView mOrder_conten;
        private final TextView mOrder_number;
        private final TextView mOrder_pay_price;
        private final TextView mOrder_evaluate;
        private final TextView mOrder_payment;
        /**
         * The card container whose tap opens the screen chosen by the order's status.
         */
        private final LinearLayout mOrder_layout;
        /**
         * Shown only for status "2"; every other status hides it.
         */
        private final TextView mOrder_delete;
        private final TextView mOrder_purchase;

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
            mOrder_delete = (TextView) itemView.findViewById(R.id.tv_order_state_whole_delete);
            mOrder_purchase = (TextView) itemView.findViewById(R.id.tv_order_state_whole_purchase);
        }
    }
}
