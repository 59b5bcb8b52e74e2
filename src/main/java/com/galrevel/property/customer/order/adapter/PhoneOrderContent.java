/*
 * Order confirmation rows, one per chosen PhoneFaultContent item. Each row loads the item's image
 * with Glide, shows the item's name and a fixed price label, and shows the phone model name read
 * from MyRepairApp.order_name, the value that PhoneModelAdapter stores when a model is tapped.
 * Because that name is one shared static value, every row shows the same model. The
 * PhoneOrderConfirm screen passed to the constructor acts as the Context for inflating and for
 * Glide.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.order.activity.PhoneOrderConfirm;
import com.galrevel.property.customer.order.analysis.PhoneFaultContent;

import java.util.List;

public class PhoneOrderContent extends RecyclerView.Adapter<PhoneOrderContent.ViewHolder> {

    private Context context;
    private List<PhoneFaultContent> data;

    public PhoneOrderContent(PhoneOrderConfirm phoneOrderConfirm) {
        this.context = phoneOrderConfirm;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_layout_content, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide loads the image from getImg() asynchronously and binds the request to this
        // Context.
        Glide.with(context).load(data.get(position).getImg()).into(holder.mOrder_image_url);
        // This value is not taken from the row's data, so it is the same on all rows and reflects
        // the last model selection.
        holder.mOrder_name.setText(MyRepairApp.order_name);
        holder.mOrder_item_name.setText(data.get(position).getName());
        // The price label is always this same fixed text; the item data carries no price here.
        holder.mOrder_price.setText("面议");

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<PhoneFaultContent> data) {
        // The list is stored before notifying, so the redraw triggered here already sees the new
        // items.
        this.data = data;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mOrder_image_url;
        private final TextView mOrder_name;
        private final TextView mOrder_item_name;
        private final TextView mOrder_price;
        private final TextView mOrder_reduce;
        private final TextView mOrder_number;
        private final TextView mOrder_add;

        public ViewHolder(View itemView) {
            super(itemView);
            mOrder_image_url = (ImageView) itemView.findViewById(R.id.iv_order_layout_url);
            mOrder_name = (TextView) itemView.findViewById(R.id.tv_order_layout_name);
            mOrder_item_name = (TextView) itemView.findViewById(R.id.tv_order_layout_item_name);
            mOrder_price = (TextView) itemView.findViewById(R.id.tv_order_layout_price);
            mOrder_reduce = (TextView) itemView.findViewById(R.id.tv_order_layout_reduce);
            mOrder_number = (TextView) itemView.findViewById(R.id.tv_order_layout_number);
            mOrder_add = (TextView) itemView.findViewById(R.id.tv_order_layout_add);
        }
    }
}
