/*
 * Shows recommended service categories as rows with a name, a price title and a big picture, and
 * tapping a row opens OrderSelector with the category's name, id and small picture URL. setData
 * replaces the list by reference and redraws every row. Before setData is called, the adapter
 * reports zero rows.
 */
package com.galrevel.property.customer.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.home.analysis.Recserver;
import com.galrevel.property.customer.order.activity.OrderSelector;

import java.util.List;

public class MainSimpleAdapter extends RecyclerView.Adapter<MainSimpleAdapter.ViewHolder> {
    private List<Recserver.DataBean.CategoryListBean> data;
    private Context context;

    public MainSimpleAdapter(FragmentActivity mainOrder) {
        context = mainOrder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_discout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mInfor_name.setText(data.get(position).getName());
        holder.mInfor_price.setText(data.get(position).getPrice_title());
        // The row displays the big picture, while the click below passes the small one, so the
        // next screen gets a different image URL from the one shown.
        Glide.with(context).load(data.get(position).getBig_img()).into(holder.mInfor_image);
        // String.valueOf turns a null URL into the text "null", so this log line is written on
        // every bind even when no picture is set.
        Log.e("mInfor_image",String.valueOf(data.get(position).getBig_img()));
        holder.mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,OrderSelector.class);
                intent.putExtra("name",data.get(position).getName());
                intent.putExtra("order_id",data.get(position).getCategory_id());
                intent.putExtra("image_url",data.get(position).getSmall_img());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<Recserver.DataBean.CategoryListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mInfor_image;
        private final TextView mInfor_name;
        private final TextView mInfor_price;
        private final LinearLayout mContent;

        public ViewHolder(View itemView) {
            super(itemView);
            // The ids are reused from the news row layout, so the name and price land in views
            // whose ids say number and time, and all four ids must exist in item_discout.
            mContent = itemView.findViewById(R.id.ll_maim_project_content);
            mInfor_image = itemView.findViewById(R.id.iv_infor_layout_image);
            mInfor_name = itemView.findViewById(R.id.tv_infor_layout_number);
            mInfor_price = itemView.findViewById(R.id.tv_infor_layout_time);

        }
    }
}
