/*
 * Shows a list of label strings in a RecyclerView, one inflated item_user_evaluaten row per
 * string. Each row is drawn with white text on button_background_7, whatever its position. The
 * list stays null until setData stores it and calls notifyDataSetChanged.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrevel.property.customer.R;

import java.util.List;

/**
 * 已有评价的标签，只显示（都是用户选过的，用选中样式）
 */
public class EvaluateUserAdapter2 extends RecyclerView.Adapter<EvaluateUserAdapter2.ViewHolder> {

    private Context context;
    private List<String> data;

    public EvaluateUserAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_user_evaluaten, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mLabel_name.setText(data.get(position));
        // The same colour and background go on every bind, so a recycled row never keeps a
        // different look.
        holder.mLabel_name.setTextColor(Color.parseColor("#FFFFFF"));
        holder.mLabel_name.setBackgroundResource(R.drawable.button_background_7);
    }

    @Override
    public int getItemCount() {
        // Zero rows before setData, which keeps onBindViewHolder from reading a null list.
        return data == null ? 0 : data.size();
    }

    /**
     * Stores the caller's list reference itself, then rebinds every row; later edits to that list
     * appear only after another notify.
     */
    public void setData(List<String> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mLabel_name;

        public ViewHolder(View itemView) {
            super(itemView);
            mLabel_name = (TextView) itemView.findViewById(R.id.tv_evaluate_label_name);
        }
    }
}
