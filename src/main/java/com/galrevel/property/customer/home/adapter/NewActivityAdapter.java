/*
 * Fills a RecyclerView with activity items from a list of Messagelist1 handed in through setData.
 * Each row shows a time, title, description, tag badge and image. onCreateViewHolder inflates
 * item_new_activity, and the ViewHolder looks up its views once. onBindViewHolder then draws each
 * row, picking the badge style from tag_status and loading the image with Glide. Tapping a row
 * opens WebAvtivity with the item's link_url. Until setData runs the list is null, and the adapter
 * reports no rows.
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
import com.bumptech.glide.request.RequestOptions;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.home.activity.NewActivity;
import com.galrevel.property.customer.home.activity.WebAvtivity;
import com.galrevel.property.customer.home.analysis.Messagelist1;

import java.util.List;

public class NewActivityAdapter extends RecyclerView.Adapter<NewActivityAdapter.ViewHolder>{
    /**
     * Used to inflate rows, read colours, drive Glide and start WebAvtivity; the constructor takes
     * the NewActivity screen itself.
     */
    private Context context;
    /**
     * The caller's list, kept by reference; it is null until setData, and getItemCount treats null
     * as empty.
     */
    private List<Messagelist1> data;


    public NewActivityAdapter(NewActivity newActivity) {
        this.context=newActivity;
    }

    @Override
    public NewActivityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_new_activity,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NewActivityAdapter.ViewHolder holder, final int position) {
        // Built again on every bind; the same placeholder serves both while loading and when a
        // load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.iamge_fail_2)
                .error(R.mipmap.iamge_fail_2);
        // The last row gets an 86px bottom margin, since setMargins takes pixels. Other rows are
        // reset to no margin, as a recycled holder may have been bound to the last row.
        if (position == data.size()-1){
            RecyclerView.LayoutParams layoutParams= (RecyclerView.LayoutParams) holder.mLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 86);
            holder.mLayout.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams= (RecyclerView.LayoutParams) holder.mLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            holder.mLayout.setLayoutParams(layoutParams);
        }
        holder.mNew_time.setText(data.get(position).getCtime());
        holder.mNew_title.setText(data.get(position).getTitle());
        holder.mNew_content.setText(data.get(position).getDesc());
        // Only tag_status 0 gets button_background_9 with color_text_3; any other value, such as 1
        // or -1, gets button_background_3 with view_background_8. Both branches set background,
        // colour and text, so a recycled row never keeps the other style.
        if(data.get(position).getTag_status() == 0){
            holder.mNew_state.setBackgroundResource(R.drawable.button_background_9);
            holder.mNew_state.setTextColor(context.getResources().getColor(R.color.color_text_3));
            holder.mNew_state.setText(data.get(position).getTag());
        } else {
            holder.mNew_state.setBackgroundResource(R.drawable.button_background_3);
            holder.mNew_state.setTextColor(context.getResources().getColor(R.color.view_background_8));
            holder.mNew_state.setText(data.get(position).getTag());
        }
        // A null image cancels the row's earlier load and shows iamge_fail_2. Otherwise Glide
        // shows iamge_fail_2 while loading and on error.
        if(data.get(position).getImg() != null){
            Glide.with(context)
                    .load(data.get(position).getImg())
                    .apply(options)
                    .into(holder.mNew_image);
        } else {
            Glide.with(context).clear(holder.mNew_image);
            holder.mNew_image.setImageResource(R.mipmap.iamge_fail_2);
        }
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's context is the NewActivity screen, an Activity, so startActivity
                // works without a new-task flag; the link travels as the "link_url" extra.
                Intent intent = new Intent(context,WebAvtivity.class);
                intent.putExtra("link_url",data.get(position).getLink_url());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The null check lets the RecyclerView be attached before any data arrives; with 0 rows
        // onBindViewHolder is never called, so it can index data without a null check.
        return data == null ? 0 : data.size();
    }

    /**
     * Replaces the whole list and redraws every row; with no diffing, each call rebinds all
     * visible rows and reloads their images.
     */
    public void setData(List<Messagelist1> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView mNew_time;
        private final TextView mNew_title;
        private final LinearLayout mNew_goto;
        private final ImageView mNew_image;
        private final TextView mNew_content;
        private final TextView mNew_state;
        private final LinearLayout mLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            // mLayout must be the root view of item_new_activity, because onBindViewHolder casts
            // its layout params to RecyclerView.LayoutParams.
            mLayout = (LinearLayout) itemView.findViewById(R.id.ll_new_activity_layout);
            mNew_state = (TextView) itemView.findViewById(R.id.tv_new_activity_state);
            mNew_time = (TextView) itemView.findViewById(R.id.tv_new_activity_time);
            mNew_title = (TextView) itemView.findViewById(R.id.tv_news_setting_name);
            mNew_image = (ImageView) itemView.findViewById(R.id.iv_new_activity_image);
            mNew_content = (TextView) itemView.findViewById(R.id.tv_new_activity_content);
            mNew_goto = (LinearLayout) itemView.findViewById(R.id.ll_new_acivity_goto);
        }
    }
}
