/*
 * Feeds a RecyclerView with news entries, each row showing title, read count, time and a cover
 * image loaded through Glide. The list is supplied later through setData, which swaps the
 * reference and redraws every row; until then the adapter reports zero items. Tapping a row opens
 * WebInforLayout with the entry's link as webView_url.
 */
package com.galrevel.property.customer.information.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.information.activity.WebInforLayout;

import java.util.List;

public class InforAdapter extends RecyclerView.Adapter<InforAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; changing the caller's list without calling setData again
     * leaves the shown rows stale until another notify.
     */
    private List<AllNewsList> data;
    Context context;

    public InforAdapter(FragmentActivity activity) {
        this.context = activity;
    }

    @Override
    public InforAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_infor_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mLayout_title.setText(data.get(position).getTitle());
        holder.mLayout_number.setText("阅读量·" + data.get(position).getRead_num());
        holder.mLayout_time.setText(data.get(position).getCtime());
        //加载图片
        Glide.with(context).load(data.get(position).getTitle_img()).into(holder.mLayout_image);
        // Only the final row gets an 86 pixel bottom margin; with 5 items, position 4 gets it and
        // positions 0 to 3 get 0.
        if (position == data.size() - 1) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.mInfor_layout.getLayoutParams();
            lp.bottomMargin = 86;// 最后一项留出底部间距
            holder.mInfor_layout.setLayoutParams(lp);
        } else {
            // 复用过最后一项的视图去掉底部间距
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.mInfor_layout.getLayoutParams();
            lp.bottomMargin = 0;
            holder.mInfor_layout.setLayoutParams(lp);
        }
        // The listener captures the position at bind time, so a tap opens the link of the entry
        // that row was last bound to.
        holder.mInfor_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebInforLayout.class);
                intent.putExtra("webView_url", data.get(position).getLink_url());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder, which reads data without a check,
        // is not reached before setData supplies a list.
        return data == null ? 0 : data.size();
    }

    //设置数据
    public void setData(List<AllNewsList> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up each child view once when the row is created, so rebinding a recycled row does no
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mLayout_image;
        private final TextView mLayout_title;
        private final TextView mLayout_number;
        private final TextView mLayout_time;
        private final LinearLayout mInfor_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            mLayout_image = (ImageView) itemView.findViewById(R.id.iv_infor_layout_image);
            mLayout_title = (TextView) itemView.findViewById(R.id.tv_infor_layout_title);
            mLayout_number = (TextView) itemView.findViewById(R.id.tv_infor_layout_number);
            mLayout_time = (TextView) itemView.findViewById(R.id.tv_infor_layout_time);
            mInfor_layout = (LinearLayout) itemView.findViewById(R.id.ll_infor_layout);
        }
    }
}
