/*
 * Shows evaluation labels as toggleable tags in a RecyclerView hosted by OrderCompletePay. Each
 * tag's look comes from its is_check flag. Tapping a tag flips that flag and redraws the whole
 * list, so any number of tags can be selected at once. The choices can be read back from the list
 * passed to setData, because the flags are changed on those same objects.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.order.activityorderstate.OrderCompletePay;
import com.galrevel.property.customer.order.analysis.OrderEvaluate;

import java.util.List;

public class EvaluateUserAdapter extends RecyclerView.Adapter<EvaluateUserAdapter.ViewHolder> {

    private Context context;

    public EvaluateUserAdapter(OrderCompletePay orderCompletePay) {
        this.context = orderCompletePay;
    }

    /**
     * Null until setData runs; getItemCount returns 0 meanwhile, so no bind reads it.
     */
    private List<OrderEvaluate.DataBean> data;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_user_evaluaten,parent,false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mLabel_name.setText(data.get(position).getName());
        // Checked tags get white text on one background, unchecked tags a color resource on
        // another. Both branches set both values, so a recycled row never keeps the other state's
        // look.
        if (data.get(position).isIs_check()) {
            holder.mLabel_name.setTextColor(Color.parseColor("#FFFFFF"));
            holder.mLabel_name.setBackgroundResource(R.drawable.button_background_7);
        }else {
            holder.mLabel_name.setTextColor(context.getResources().getColor(R.color.color_text_7));
            holder.mLabel_name.setBackgroundResource(R.drawable.button_background_5);
        }
        holder.mLabel_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag rather than clearing the others: tapping a checked tag unchecks
                // it, and every other tag keeps its state.
                data.get(position).setIs_check(!data.get(position).isIs_check());
                notifyDataSetChanged();
            }
        });
    }
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * The display only reads the flags of the new objects, so selections made on an earlier list
     * are not carried over.
     */
    public void setData(List<OrderEvaluate.DataBean> data){
        this.data = data;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mLabel_name;

        public ViewHolder(View itemView) {
            super(itemView);
            mLabel_name = (TextView) itemView.findViewById(R.id.tv_evaluate_label_name);
        }
    }

}
