package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.order.activityorderstate.OrderStatusNotWeet;
import com.galrevel.property.customer.order.analysis.OrderCancelTags;

import java.util.List;

public class OrdercancelTagsAdapter extends RecyclerView.Adapter<OrdercancelTagsAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's own tag objects, held by reference. Taps flip their flags in place, so whoever
     * holds the same list sees the current choices.
     */
    private List<OrderCancelTags.DataBean> data;

    /**
     * Lists cancellation reasons as tappable tags, each bound from an OrderCancelTags entry whose
     * check flag decides its look. A tap flips that entry's flag and redraws every tag, so any
     * number of tags can be checked at once. The OrderStatusNotWeet activity supplies the Context
     * used to inflate the tags.
     */
    public OrdercancelTagsAdapter(OrderStatusNotWeet orderStatusNotWeet) {
        this.mContext = orderStatusNotWeet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_order_cancel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mCancel_text.setText(data.get(position).getName());
        // Both branches set the background and the text color, so a recycled tag never keeps the
        // other state's look.
        if (data.get(position).isCheck()){
            holder.mCancel_text.setBackgroundResource(R.drawable.textview_background_12);
            holder.mCancel_text.setTextColor(Color.parseColor("#FFFFFF"));
        }else {
            holder.mCancel_text.setBackgroundResource(R.drawable.textview_background_11);
            holder.mCancel_text.setTextColor(Color.parseColor("#393939"));
        }

        holder.mCancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles rather than sets, so tapping a checked tag unchecks it. The full redraw
                // then repaints it from the new flag.
                data.get(position).setCheck(!data.get(position).isCheck());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Replaces the tag list and redraws; a null list shows no tags.
     */
    public void setData(List<OrderCancelTags.DataBean> cancel_data) {
        this.data = cancel_data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mCancel_text;

        public ViewHolder(View itemView) {
            super(itemView);
            mCancel_text = (TextView) itemView.findViewById(R.id.tv_dialog_order_cancel_text);
        }
    }
}
