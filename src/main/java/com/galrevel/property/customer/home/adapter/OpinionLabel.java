/*
 * Shows feedback labels as chips from a list of OpinionIscheck, drawing a chip highlighted when
 * its ischeck flag is set. A tap sets the flag and calls notifyDataSetChanged. The rebind that
 * follows draws the highlight and then clears the flag again. The OpinionFeedBack screen supplies
 * the context, and the list comes through setData.
 */
package com.galrevel.property.customer.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.activity.OpinionFeedBack;
import com.galrevel.property.customer.my.analysis.OpinionIscheck;

import java.util.List;

/**
 * Adapter for feedback label chips. Every tap stores the tapped label's name in
 * MyRepairApp.opinionLabel.
 */
public class OpinionLabel extends RecyclerView.Adapter<OpinionLabel.ViewHolder>{
    private Context context;
    private List<OpinionIscheck> data;
    private boolean ischeck=false;

    public OpinionLabel(OpinionFeedBack opinionFeedBack) {
        this.context=opinionFeedBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_opinion_labe,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mOpinion_labe_content.setText(data.get(position).getName());
        // A checked label gets color_text_8 on textview_background_12 and is unchecked straight
        // away, so the highlight lasts only until that row's next rebind.
        if(data.get(position).isIscheck()){
            holder.mOpinion_labe_content.setTextColor(context.getResources().getColor(R.color.color_text_8));
            holder.mLabe_layout.setBackgroundResource(R.drawable.textview_background_12);
            data.get(position).setIscheck(false);
        } else {
            holder.mOpinion_labe_content.setTextColor(context.getResources().getColor(R.color.color_text_11));
            holder.mLabe_layout.setBackgroundResource(R.drawable.textview_background_11);
        }

        holder.mLabe_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding clears the flag, so it is usually false here and the tap sets it to
                // true.
                data.get(position).setIscheck(!data.get(position).isIscheck());
                MyRepairApp.opinionLabel=data.get(position).getName();
                // Redraws every row; only a row whose flag is now true is drawn highlighted.
                OpinionLabel.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before setData, yields no chips.
        return data == null ? 0 : data.size();
    }

    public void setData(List<OpinionIscheck> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private final LinearLayout mLabe_layout;
        private final TextView mOpinion_labe_content;

        public ViewHolder(View itemView) {
            super(itemView);
            mOpinion_labe_content = (TextView) itemView.findViewById(R.id.tv_opinion_labe_content);
            mLabe_layout = (LinearLayout) itemView.findViewById(R.id.ll_opinion_labe_layout);
        }
    }
}
