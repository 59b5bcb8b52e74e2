/*
 * Shows one ImageView row per string in the list, loading each string as an image source through
 * Glide. setData stores the caller's list and redraws every row. Before that the list is null and
 * getItemCount returns zero, so nothing is bound.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;

import java.util.List;

/**
 * 服务详情图片，自上而下依次显示
 */
public class OrderImagesAdapter extends RecyclerView.Adapter<OrderImagesAdapter.ViewHolder> {

    private Context context;
    private List<String> data;

    public OrderImagesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_images, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide loads asynchronously into the recycled ImageView, and for a reused holder it
        // replaces any pending load left from its previous row.
        Glide.with(context).load(data.get(position)).into(holder.mImage);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Stores the list reference itself rather than a copy, then rebinds all rows.
     */
    public void setData(List<String> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.iv_order_images);
        }
    }
}
