/*
 * Lists service entries from a search result, each with a name, the getIs_zigou text, a price and
 * an optional picture, and tapping a row opens OrderSelector for that service. setData swaps in
 * the list and redraws all rows, and a null list yields zero rows. The row layout is shared with
 * other order lists, so the holder hides its add/reduce controls here.
 */
package com.galrevel.property.customer.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.home.activity.HotLabelContent;
import com.galrevel.property.customer.home.analysis.Search;
import com.galrevel.property.customer.order.activity.OrderSelector;

import java.util.List;

public class HotLabelOrder extends RecyclerView.Adapter<HotLabelOrder.ViewHolder>{
    private List<Search.DataBean.ServiceListBean> data;
    private Context mContext;

    public HotLabelOrder(HotLabelContent hotLabelContent) {
        mContext = hotLabelContent;

    }

    @Override
    public HotLabelOrder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_layout_content, parent, false);
        return new HotLabelOrder.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotLabelOrder.ViewHolder holder, final int position) {
        holder.mOrder_name.setText(data.get(position).getName());
        holder.mOrder_item_name.setText(data.get(position).getIs_zigou());
        // An empty price string and "0.00" both count as no price, and the single | evaluates both
        // string comparisons before combining them.
        boolean equals = data.get(position).getPrice().equals("");
        if (data.get(position).getPrice().equals("0.00")|equals) {
            // "面议" (to be negotiated) stands in for a missing price: "0.00" or "" shows 面议, while
            // "25.00" shows "25.00(预估)", where the suffix marks the price as estimated.
            holder.mOrder_price.setText("面议");
        }else{
            holder.mOrder_price.setText(data.get(position).getPrice() + "(预估)");
        }

        // Glide is only asked to load when a picture URL is present; otherwise the row's picture is cleared.
        if (data.get(position).getP_img() != null){
            Glide.with(mContext).load(data.get(position).getP_img()).into(holder.mOrder_image_url);
        } else {
            // Clearing cancels any Glide request still attached to a recycled view, and the null
            // drawable removes the picture that row showed before.
            Glide.with(mContext).clear(holder.mOrder_image_url);
            holder.mOrder_image_url.setImageDrawable(null);
        }
        holder.mItem_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name, the service id as "order_id" and the picture URL are passed on, and
                // the picture URL may be null here.
                Intent intent = new Intent(mContext,OrderSelector.class);
                intent.putExtra("name",data.get(position).getName());
                intent.putExtra("order_id",data.get(position).getId());
                intent.putExtra("image_url",data.get(position).getP_img());
                mContext.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<Search.DataBean.ServiceListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mOrder_image_url;
        private final TextView mOrder_name;
        private final TextView mOrder_item_name;
        private final TextView mOrder_price;
        private final LinearLayout mItem_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            mItem_layout = itemView.findViewById(R.id.ll_itemt_layout);
            mOrder_image_url = itemView.findViewById(R.id.iv_order_layout_url);
            mOrder_name = itemView.findViewById(R.id.tv_order_layout_name);
            mOrder_item_name = itemView.findViewById(R.id.tv_order_layout_item_name);
            mOrder_price = itemView.findViewById(R.id.tv_order_layout_price);
            // This list has no use for the add/reduce block in the shared layout, so the holder
            // hides it once when it is created.
            LinearLayout add_reduce = itemView.findViewById(R.id.ll_order_layout_add_reduce);
            add_reduce.setVisibility(View.GONE);
        }
    }
}
