/*
 * Shows coupon items as cards inflated from item_used_expired, each with a detail section that
 * opens and closes. The caller supplies the list through setData. Binding fills each card from an
 * ItemCouponList and uses the item's check flag to decide whether the detail block is open.
 * Tapping the arrow image flips that flag on the item and rebinds the whole list, so the open or
 * closed state lives in the data, not in the recycled view.
 */
package com.galrevel.property.customer.my.adapter;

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
import com.galrevel.property.customer.my.analysis.ItemCouponList;

import java.util.List;

public class ExpiredUsedAdapter extends RecyclerView.Adapter<ExpiredUsedAdapter.ViewHolder> {

    private Context context;
    private boolean isExhibition = false;
    private List<ItemCouponList> data;

    public ExpiredUsedAdapter(FragmentActivity activity) {
        this.context = activity;
    }

    @Override
    public ExpiredUsedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_used_expired, parent, false);
        return new ExpiredUsedAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExpiredUsedAdapter.ViewHolder holder, final int position) {
        // The check flag drives both the detail block and the arrow icon. Holders are recycled, so
        // each branch must set both views; otherwise a card could keep another card's state.
        if (data.get(position).isCheck()) {
            holder.mUse_content_layout.setVisibility(View.VISIBLE);
            holder.mUse_content.setImageResource(R.mipmap.image_collect);
        }else {
            holder.mUse_content_layout.setVisibility(View.GONE);
            holder.mUse_content.setImageResource(R.mipmap.image_lower);
        }
        holder.mUsed_category.setText(data.get(position).getTitle());
        holder.mUsed_price.setText(data.get(position).getPrice());
        holder.mUsed_platform.setText(data.get(position).getContent());
        // Prefixes the end time with "valid until:" and shows the value as received.
        holder.mUsed_time.setText("有效期至：" + data.get(position).getEnd_time());
        // A threshold of "0" means no minimum and is shown as usable at any amount. Any other
        // value, for example "50", reads as usable once spending reaches 50 yuan.
        if (data.get(position).getFull_reduce().equals("0")){
            holder.mUsed_limit.setText("任何金额可用");
        }else {
            holder.mUsed_limit.setText("满" + data.get(position).getFull_reduce() + "元可用");
        }
        //折叠点击事件
        holder.mUse_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag on the shared item, then calls notifyDataSetChanged. That reruns
                // the branch above for every row, which opens or closes this card.
                data.get(position).setCheck(!data.get(position).isCheck());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setData is called the count is 0, so onBindViewHolder never reads a null list.
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mUse_content;
        private final LinearLayout mUse_content_layout;
        private final TextView mUsed_price;
        private final TextView mUsed_limit;
        private final TextView mUsed_category;
        private final TextView mUsed_platform;
        private final TextView mUsed_time;

        public ViewHolder(View itemView) {
            super(itemView);
            mUse_content = (ImageView) itemView.findViewById(R.id.iv_used_not_use_content);
            mUse_content_layout = (LinearLayout) itemView.findViewById(R.id.ll_used_not_use_content);
            mUsed_price = (TextView) itemView.findViewById(R.id.tv_used_not_price);
            mUsed_limit = (TextView) itemView.findViewById(R.id.tv_used_not_limit);
            mUsed_category = (TextView) itemView.findViewById(R.id.tv_used_not_category);
            mUsed_platform = (TextView) itemView.findViewById(R.id.tv_used_not_platform);
            mUsed_time = (TextView) itemView.findViewById(R.id.tv_used_not_use_time);
        }
    }

    /**
     * Keeps the caller's list reference and redraws every row. Later toggles write into these same
     * item objects.
     */
    public void setData(List<ItemCouponList> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
