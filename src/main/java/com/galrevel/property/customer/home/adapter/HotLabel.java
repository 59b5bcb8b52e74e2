/*
 * Binds a caller-owned string list to label rows; setData swaps the list and redraws, and a tap
 * starts HotLabelContent from mContext with the tapped string.
 */
package com.galrevel.property.customer.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.home.activity.HotLabelContent;

import java.util.List;

/**
 * 热门搜索关键词。点击后和搜索按钮一样打开HotLabelContent，关键词放在"keyWord"。
 */
public class HotLabel extends RecyclerView.Adapter<HotLabel.ViewHolder> {
    private Context mContext;
    private List<String> data;

    /**
     * The context inflates rows and starts activities, so it should be an Activity; any other
     * context would need FLAG_ACTIVITY_NEW_TASK.
     */
    public HotLabel(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_label, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mLabel.setText(data.get(position));
        // The listener is replaced on each bind, so a recycled holder opens the keyword at its
        // current position.
        holder.mLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HotLabelContent.class);
                intent.putExtra("keyWord", data.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data, before setData is called, counts as zero rows.
        return data == null ? 0 : data.size();
    }

    public void setData(List<String> data) {
        // Stores the list itself, so later changes by its owner show after a notify call;
        // HistoryAdapter relies on this.
        this.data = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            mLabel = itemView.findViewById(R.id.tv_search_label);
        }
    }
}
