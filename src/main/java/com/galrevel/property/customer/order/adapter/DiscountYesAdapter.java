/*
 * Shows a coupon list where a tap picks exactly one coupon for the current order. onBindViewHolder
 * draws each row's check mark from that coupon's own check flag and sets a click handler. The
 * handler clears every flag, sets the tapped one, refreshes the whole list and copies the chosen
 * coupon's id, price and type into static fields of MyRepairApp, where other screens can read
 * them. Because the selection lives in the coupon objects, a list passed to setData with a flag
 * already set shows up preselected.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.analysis.ItemCouponList;

import java.util.List;

public class DiscountYesAdapter extends RecyclerView.Adapter<DiscountYesAdapter.ViewHolder> {

    private Context context;

    public DiscountYesAdapter(FragmentActivity mContext) {
        this.context = mContext;
    }

    /**
     * The caller's list itself: the click handler changes the check flags on these same objects,
     * so the caller sees the selection too.
     */
    private List<ItemCouponList> data;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Uses a different row layout from DiscountNoAdapter, one that also holds the check image,
        // the clickable layout and the extra text view.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_discount_not,parent,false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The check flag stays on the tapped row, so the mark is drawn again on every rebind. The
        // click handler clears the other rows, which gives single selection.
        if (data.get(position).isCheck()) {
            holder.mDiscout_ischeck.setImageResource(R.mipmap.address_history_isdefault_true);
        } else
            holder.mDiscout_ischeck.setImageResource(R.mipmap.address_history_isdefault_false);
        // Only type "3" shows the extra text view; other types hide it again on a recycled row.
        if (data.get(position).getType().equals("3"))
            holder.mDiscout_text.setVisibility(View.VISIBLE);
        else
            holder.mDiscout_text.setVisibility(View.GONE);

        holder.mDiscout_category.setText(data.get(position).getTitle());
        holder.mDiscout_price.setText(data.get(position).getPrice());
        // Same threshold rule as the read-only list: "0" shows the any-amount label, and any other
        // value, e.g. "50", becomes 满50可用.
        if (data.get(position).getFull_reduce().equals("0")){
            holder.mDiscout_limit.setText("任意金额可用");
        }else {
            holder.mDiscout_limit.setText("满" + data.get(position).getFull_reduce() + "可用");
        }
        holder.mDiscout_platform.setText(data.get(position).getContent());
        holder.mDiscout_time.setText(data.get(position).getEnd_time());

        // A new listener is set on each bind, replacing the one a recycled row carried. It uses
        // the position captured when this row was bound.
        holder.mItem_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags must be set before notifying, so that the rebind draws only this row
                // checked.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setCheck(false);
                }
                data.get(position).setCheck(true);
                notifyDataSetChanged();
                // These static fields outlive this adapter, so the last tapped coupon stays
                // recorded after the list is gone. order_price is overwritten with the coupon's
                // price, and ItemOrderContent reads that same field as its service price.
                MyRepairApp.order_discount_ischeck = data.get(position).getCoupon_id();
                MyRepairApp.order_price = data.get(position).getPrice();
                MyRepairApp.order_discount_type = data.get(position).getType();
            }
        });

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
     * Holds the eight views a row binds, so the lookups happen once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mDiscout_limit;
        private final TextView mDiscout_price;
        private final TextView mDiscout_category;
        private final TextView mDiscout_platform;
        private final TextView mDiscout_time;
        private final ImageView mDiscout_ischeck;
        private final LinearLayout mItem_layout;
        private final TextView mDiscout_text;

        public ViewHolder(View itemView) {
            super(itemView);
            mDiscout_price = (TextView) itemView.findViewById(R.id.tv_discout_price);
            mDiscout_limit = (TextView) itemView.findViewById(R.id.tv_discout_limit);
            mDiscout_category = (TextView) itemView.findViewById(R.id.tv_discout_category);
            mDiscout_platform = (TextView) itemView.findViewById(R.id.tv_discout_platform);
            mDiscout_time = (TextView) itemView.findViewById(R.id.tv_discout_time);
            mDiscout_ischeck = (ImageView) itemView.findViewById(R.id.iv_discout_ischeck);
            mItem_layout = (LinearLayout) itemView.findViewById(R.id.ll_discout_item_layout);
            mDiscout_text = (TextView) itemView.findViewById(R.id.tv_discout_text);
        }
    }

}
