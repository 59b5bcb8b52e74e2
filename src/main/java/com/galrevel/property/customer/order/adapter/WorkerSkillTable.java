package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrevel.property.customer.R;

import java.util.List;

/**
 * 接单师傅信息里的师傅的技能，只显示
 */
public class WorkerSkillTable extends RecyclerView.Adapter<WorkerSkillTable.ViewHolder> {

    private Context context;
    private List<String> data;

    public WorkerSkillTable(Context context) {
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
        holder.mLabel_name.setTextColor(context.getResources().getColor(R.color.color_text_7));
        holder.mLabel_name.setBackgroundResource(R.drawable.button_background_5);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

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
