/*
 * Shows category entries in a RecyclerView, each row with a name and a picture loaded by Glide,
 * and tapping a row opens RepairClassify for that category's id. The owner supplies the list
 * through setData, which replaces the whole list and redraws every row. Until then getItemCount
 * reports zero, so no row is bound against a null list.
 */
package com.galrevel.property.customer.home.adapter;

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
import com.galrevel.property.customer.home.analysis.IndexMain;
import com.galrevel.property.customer.order.activity.RepairClassify;

import java.util.List;

public class ClassifyMainOrder extends RecyclerView.Adapter<ClassifyMainOrder.ViewHolder>{
    private List<IndexMain.DataBean.CategoryBean> data;
    private Context mContext;

    /**
     * The activity is kept as the Context for inflating rows, for Glide loads and for starting
     * RepairClassify.
     */
    public ClassifyMainOrder(FragmentActivity fragmentActivity) {
        mContext = fragmentActivity;
    }

    @Override
    public ClassifyMainOrder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_order_classfiy, parent, false);
        return new ClassifyMainOrder.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mClassfiy_name.setText(data.get(position).getName());
        Glide.with(mContext).load(data.get(position).getPic()).into(holder.mClassfiy_image);
        // The listener is rebuilt on every bind and reads the list at the position captured then,
        // so the id sent is the one for the row as it was last bound.
        holder.mClassify_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,RepairClassify.class);
                // The category id is sent under the key "repair", and whatever reads the intent
                // has to use that same key.
                intent.putExtra("repair",data.get(position).getId());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mClassfiy_image;
        private final TextView mClassfiy_name;
        private final LinearLayout mClassify_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            mClassify_layout = itemView.findViewById(R.id.ll_classify_order_layout);
            mClassfiy_image = itemView.findViewById(R.id.iv_main_classfiy_image);
            mClassfiy_name = itemView.findViewById(R.id.tv_main_classfiy_name);
        }
    }

    public void setData(List<IndexMain.DataBean.CategoryBean> data) {
        this.data = data;
        notifyDataSetChanged();

    }




}
