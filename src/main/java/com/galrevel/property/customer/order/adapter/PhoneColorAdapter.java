/*
 * Shows phone color choices as tags and marks the tapped one as the selection. It also publishes
 * the chosen color's name through the static MyRepairApp.phone_color_id. The selection lives in
 * each PhoneColorcheck's check flag, and each bind repaints from that flag, so the highlight
 * survives view recycling. The PhoneSelector activity supplies the inflation Context, and setData
 * hands over the list the adapter reads from.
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
import com.galrevel.property.customer.my.analysis.PhoneColorcheck;
import com.galrevel.property.customer.order.activity.PhoneSelector;

import java.util.List;

public class PhoneColorAdapter extends RecyclerView.Adapter<PhoneColorAdapter.ViewHolder>{

    private Context context;
    /**
     * The caller's list, held by reference. It is null until setData, which getItemCount treats as
     * empty.
     */
    private List<PhoneColorcheck> phoneColorchecks;

    public PhoneColorAdapter(PhoneSelector phoneSelector) {
        this.context = phoneSelector;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_phone_model, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mPhone_color.setText(phoneColorchecks.get(position).getName());

        // The check flag stays on the tapped color, so it is highlighted again every time that
        // row is bound. A tap clears the other colors first, so only one is highlighted.
        if (phoneColorchecks.get(position).isIscheck()){
            holder.mPhone_color.setTextColor(Color.parseColor("#FFFFFF"));
            holder.mPhone_color.setBackgroundResource(R.drawable.textview_background_12);
        }else {
            // Unchecked colors get the plain text color and textview_background_1. That resets a
            // recycled row that was highlighted before.
            holder.mPhone_color.setTextColor(Color.parseColor("#212121"));
            holder.mPhone_color.setBackgroundResource(R.drawable.textview_background_1);
        }
        holder.mPhone_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped color keeps its flag for the full redraw that follows. The
                // color's name, not an id, goes into phone_color_id.
                for (int i = 0; i < phoneColorchecks.size(); i++) {
                    phoneColorchecks.get(i).setIscheck(false);
                }
                phoneColorchecks.get(position).setIscheck(true);
                // The field is static, so the last tapped name stays in it after this adapter is
                // gone.
                MyRepairApp.phone_color_id=phoneColorchecks.get(position).getName();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return phoneColorchecks == null ? 0 : phoneColorchecks.size();
    }

    /**
     * Takes the list by reference, so later taps change the caller's own PhoneColorcheck objects.
     */
    public void setData(List<PhoneColorcheck> phoneSelectorList) {
        notifyDataSetChanged();
        this.phoneColorchecks = phoneSelectorList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mPhone_color;

        public ViewHolder(View itemView) {
            super(itemView);
            mPhone_color = (TextView) itemView.findViewById(R.id.tv_phone_model_name);
        }
    }
}
