/*
 * Shows PhoneModel.DataBean entries as tappable labels whose look follows each entry's check flag.
 * A checked entry gets white text on textview_background_12, and any other gets dark text on
 * textview_background_1. The flag lives on the entries of the list passed to setData, so a tap
 * changes the caller's own objects.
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
import com.galrevel.property.customer.order.analysis.PhoneModel;

import java.util.List;

/**
 * 手机故障，可多选：点击切换check，PhoneFaultSelcetor点下一步时读回所有选中的故障
 */
public class PhoneFaultAdapter extends RecyclerView.Adapter<PhoneFaultAdapter.ViewHolder> {

    private Context context;
    private List<PhoneModel.DataBean> data;

    public PhoneFaultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_phone_model, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mPhone_name.setText(data.get(position).getName());
        // Both branches set colour and background, since a recycled holder may still show the
        // other state.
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
                // Flips the flag on the entry at the position captured at bind time; for example,
                // a checked entry becomes unchecked, and its next bind takes the
                // textview_background_1 branch.
                data.get(position).setCheck(!data.get(position).isCheck());
                // Rebinds every row so the tapped label redraws in its new style.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero before setData, so no row is bound while the list is null.
        return data == null ? 0 : data.size();
    }

    public void setData(List<PhoneModel.DataBean> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mPhone_name;

        public ViewHolder(View itemView) {
            super(itemView);
            mPhone_name = (TextView) itemView.findViewById(R.id.tv_phone_model_name);
        }
    }
}
