/*
 * Flat child list for one expanded fault row, showing each PhoneColorcheck2 name in a fixed
 * background and text colour. It inflates the same item layout as its parent adapter,
 * PhoneFaultContent2, but hides that layout's nested RecyclerView, so child rows never nest
 * further. The parent creates one of these per bind and calls setData with the child list.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.my.analysis.PhoneColorcheck2;

import java.util.List;

public class PhoneFaultTwo extends RecyclerView.Adapter<PhoneFaultTwo.ViewHolder> {

    private Context context;
    private List<PhoneColorcheck2> phoneColorchecks;

    public PhoneFaultTwo(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This reuses the parent's row layout, so its title view and its nested list both exist
        // here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_phone_fault_content, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mItem_name.setText(phoneColorchecks.get(position).getName());
        // Every child row gets the same background and text colour regardless of data, unlike the
        // parent rows.
        holder.mItem_name.setBackgroundResource(R.color.view_background_1);
        holder.mItem_name.setTextColor(context.getResources().getColor(R.color.color_text_18));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding cannot start before setData.
        return phoneColorchecks == null ? 0 : phoneColorchecks.size();
    }

    public void setData(List<PhoneColorcheck2> list) {
        this.notifyDataSetChanged();
        this.phoneColorchecks = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mItem_name;
        private final RecyclerView mItem_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            mItem_name = (TextView) itemView.findViewById(R.id.tv_fault_item_title);
            mItem_layout = (RecyclerView) itemView.findViewById(R.id.rv_rv_fault_item_layout);
            // Hiding the nested RecyclerView here leaves child rows as plain text lines.
            mItem_layout.setVisibility(View.GONE);
        }
    }
}
