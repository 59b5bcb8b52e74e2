/*
 * Lists news articles from a search result, showing title, read count, time and cover picture, and
 * tapping a row opens WebInforLayout on the article's link. setData replaces the list and redraws
 * every row. getItemCount returns zero while no list is set, so nothing is bound before setData.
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
import com.galrevel.property.customer.information.activity.WebInforLayout;

import java.util.List;

public class HotLabelService extends RecyclerView.Adapter<HotLabelService.ViewHolder>{


    private Context mContext;
    private List<Search.DataBean.NewsListBean> data;

    public HotLabelService(HotLabelContent hotLabelContent) {
        // The activity is kept as the Context for inflating rows, for Glide loads and for starting
        // the web screen.
        mContext = hotLabelContent;

    }

    @Override
    public HotLabelService.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_infor_layout, parent, false);
        return new HotLabelService.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotLabelService.ViewHolder holder, final int position) {
        holder.mInfor_title.setText(data.get(position).getTitle());
        // The read count is prefixed with "阅读量·" ("read count·"), so a count of 120 shows as
        // 阅读量·120.
        holder.mInfor_number.setText("阅读量·"+data.get(position).getRead_num());
        holder.mInfor_time.setText(data.get(position).getCtime());
        // The cover URL goes to Glide without a null check of its own.
        Glide.with(mContext).load(data.get(position).getTitle_img()).into(holder.mInfor_image);
        // The listener reads the entry at the position captured at bind time, so the link opened
        // belongs to the row as it was last bound.
        holder.mInfor_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,WebInforLayout.class);
                // The link URL is passed under the key "webView_url", which the web screen has to
                // read.
                intent.putExtra("webView_url",data.get(position).getLink_url());
                mContext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<Search.DataBean.NewsListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout mInfor_layout;
        private final ImageView mInfor_image;
        private final TextView mInfor_title;
        private final TextView mInfor_number;
        private final TextView mInfor_time;

        public ViewHolder(View itemView) {
            super(itemView);
            mInfor_layout = itemView.findViewById(R.id.ll_infor_layout);
            mInfor_image = itemView.findViewById(R.id.iv_infor_layout_image);
            mInfor_title = itemView.findViewById(R.id.tv_infor_layout_title);
            mInfor_number = itemView.findViewById(R.id.tv_infor_layout_number);
            mInfor_time = itemView.findViewById(R.id.tv_infor_layout_time);
        }
    }

}
