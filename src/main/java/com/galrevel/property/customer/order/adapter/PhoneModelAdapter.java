/*
 * Single-choice list of phone models. Each row shows a model name, styled as selected (white text
 * on textview_background_12) or unselected (#212121 on textview_background_1) from the DataBean's
 * check flag. A tap clears every flag, sets the tapped one and stores that model's category id and
 * name in the MyRepairApp static fields order_id and order_name, which the order confirmation list
 * later reads. setData must supply the list before any rows appear.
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
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.order.activity.PhoneSelector;
import com.galrevel.property.customer.order.analysis.PhoneModel;

import java.util.List;

public class PhoneModelAdapter extends RecyclerView.Adapter<PhoneModelAdapter.ViewHolder> {

    private Context context;
    private List<PhoneModel.DataBean> data;

    /**
     * The PhoneSelector screen passed in is kept as the Context for inflating rows.
     */
    public PhoneModelAdapter(PhoneSelector phoneSelector) {
        this.context = phoneSelector;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_phone_model, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mPhone_name.setText(data.get(position).getName());
        if (data.get(position).isCheck()) {
            holder.mPhone_name.setTextColor(Color.parseColor("#FFFFFF"));
            holder.mPhone_name.setBackgroundResource(R.drawable.textview_background_12);
        } else {
            holder.mPhone_name.setTextColor(Color.parseColor("#212121"));
            holder.mPhone_name.setBackgroundResource(R.drawable.textview_background_1);
        }
        holder.mPhone_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag before setting one keeps at most one model selected; after
                // any tap exactly one is.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setCheck(false);
                }
                data.get(position).setCheck(true);
                // These static fields carry the choice to other screens; PhoneOrderContent shows
                // order_name on each of its rows.
                MyRepairApp.order_id = data.get(position).getCategory_id();
                MyRepairApp.order_name = data.get(position).getName();
                // A full redraw is needed because the row that was selected before also changes
                // colour.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<PhoneModel.DataBean> data) {
        this.notifyDataSetChanged();
        this.data = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mPhone_name;

        public ViewHolder(View itemView) {
            super(itemView);
            mPhone_name = (TextView) itemView.findViewById(R.id.tv_phone_model_name);
        }
    }
}
