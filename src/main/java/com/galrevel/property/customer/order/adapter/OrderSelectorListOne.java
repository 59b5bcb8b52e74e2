/*
 * Shows each category entry from a Categoryinfo response as a one-line row holding its name. The
 * owning activity supplies the Context for inflation, setData replaces the list and redraws, and
 * the count stays zero while no list is set.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.order.activity.OrderSelector;
import com.galrevel.property.customer.order.analysis.Categoryinfo;

import java.util.List;

public class OrderSelectorListOne extends RecyclerView.Adapter<OrderSelectorListOne.ViewHolder> {

    private List<Categoryinfo.DataBean.CategoryListBean> data;
    private Context mContext;

    public OrderSelectorListOne(OrderSelector orderSelector) {
        this.mContext = orderSelector;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_repair_appliance, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The name is read by adapter position on each bind, so a recycled row always shows the
        // entry now at that position.
        holder.mOrder_repair.setText(data.get(position).getName());
        holder.mOrder_repair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Stores the given list reference and refreshes every row; a null list shows nothing.
     */
    public void setData(List<Categoryinfo.DataBean.CategoryListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mOrder_repair;

        public ViewHolder(View itemView) {
            super(itemView);
            mOrder_repair = (TextView) itemView.findViewById(R.id.tv_order_repair_appliance);
        }
    }
}
