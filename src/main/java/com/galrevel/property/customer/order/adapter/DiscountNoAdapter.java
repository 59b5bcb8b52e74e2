/*
 * Shows a read-only list of coupons in a RecyclerView. setData stores the list and refreshes it,
 * getItemCount reports zero until then, and onBindViewHolder fills one inflated row per coupon
 * from its price, spending threshold, title, content and end time. Rows get no click handling, so
 * nothing here changes the coupons or any shared state.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.my.analysis.ItemCouponList;

import java.util.List;

public class DiscountNoAdapter extends RecyclerView.Adapter<DiscountNoAdapter.ViewHolder> {

    /**
     * Context from the hosting activity, used only to get a LayoutInflater for new rows.
     */
    private Context context;

    public DiscountNoAdapter(FragmentActivity mContext) {
        this.context = mContext;
    }

    /**
     * Null until setData runs, and the caller's list reference is kept as given. Binding assumes
     * it is non-null, which holds because getItemCount returns 0 while it is null, so no row is
     * bound.
     */
    private List<ItemCouponList> data;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_discount_not_1,parent,false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.mDiscout_price.setText(data.get(position).getPrice());
        // A full_reduce of "0" means no threshold, so the any-amount label is shown. Any other
        // value is wrapped into the threshold label, e.g. "100" gives 满100可用. getFull_reduce must
        // return a non-null string here, or equals cannot be called.
        if (data.get(position).getFull_reduce().equals("0")){
            holder.mDiscout_limit.setText("任意金额可用");
        }else {
            holder.mDiscout_limit.setText("满" + data.get(position).getFull_reduce() + "可用");
        }
        holder.mDiscout_category.setText(data.get(position).getTitle());
        holder.mDiscout_platform.setText(data.get(position).getContent());
        holder.mDiscout_time.setText(data.get(position).getEnd_time());

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<ItemCouponList> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up the five text views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mDiscout_limit;
        private final TextView mDiscout_price;
        private final TextView mDiscout_category;
        private final TextView mDiscout_platform;
        private final TextView mDiscout_time;

        public ViewHolder(View itemView) {
            super(itemView);
            mDiscout_price = (TextView) itemView.findViewById(R.id.tv_discout_price);
            mDiscout_limit = (TextView) itemView.findViewById(R.id.tv_discout_limit);
            mDiscout_category = (TextView) itemView.findViewById(R.id.tv_discout_category);
            mDiscout_platform = (TextView) itemView.findViewById(R.id.tv_discout_platform);
            mDiscout_time = (TextView) itemView.findViewById(R.id.tv_discout_time);
        }
    }

}
