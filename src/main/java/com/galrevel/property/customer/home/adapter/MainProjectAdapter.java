/*
 * Shows recommended service categories as rows with a name, a price title and a small picture, and
 * tapping one opens OrderSelector for that category. setData takes the list by reference and
 * redraws all rows, and a null list means zero rows. It fills the same three OrderSelector extras
 * as MainSimpleAdapter, but it displays the small picture instead of the big one.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.home.analysis.Recserver;
import com.galrevel.property.customer.order.activity.OrderSelector;

import java.util.List;

public class MainProjectAdapter extends RecyclerView.Adapter<MainProjectAdapter.ViewHolder> {
    private List<Recserver.DataBean.CategoryListBean> data;
    /**
     * This field is package-private, unlike the private context fields of the other adapters, and
     * holds the activity passed to the constructor.
     */
    Context context;

    public MainProjectAdapter(FragmentActivity mainOrder) {
        context = mainOrder;
    }

    @Override
    public MainProjectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_discout_p, parent, false);
        MainProjectAdapter.ViewHolder viewHolder = new MainProjectAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mMain_project_name.setText(data.get(position).getName());
        // getPrice_title is shown as given, so any formatting of the price comes from the data and
        // not from this adapter.
        holder.mMain_project_price.setText(data.get(position).getPrice_title());
        Glide.with(context).load(data.get(position).getSmall_img()).into(holder.mMain_project_image);
        holder.mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category id travels as "order_id", the same key HotLabelOrder uses for a
                // service id, so both lists open OrderSelector with the same three keys.
                Intent intent = new Intent(context,OrderSelector.class);
                intent.putExtra("name",data.get(position).getName());
                intent.putExtra("order_id",data.get(position).getCategory_id());
                intent.putExtra("image_url", data.get(position).getSmall_img());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Passing null empties the list, since getItemCount then reports zero.
     */
    public void setData(List<Recserver.DataBean.CategoryListBean> data) {
        this.data = data;
        notifyDataSetChanged();


    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout mContent;
        private final TextView mMain_project_name;
        private final TextView mMain_project_price;
        private final ImageView mMain_project_image;

        public ViewHolder(View itemView) {
            super(itemView);
            // The row root is a RelativeLayout found by ll_maim_project_content, and it is the
            // click target.
            mContent = itemView.findViewById(R.id.ll_maim_project_content);
            mMain_project_name = itemView.findViewById(R.id.tv_main_project_name);
            mMain_project_price = itemView.findViewById(R.id.tv_main_project_price);
            mMain_project_image = itemView.findViewById(R.id.iv_main_projece_image);
        }
    }
}
