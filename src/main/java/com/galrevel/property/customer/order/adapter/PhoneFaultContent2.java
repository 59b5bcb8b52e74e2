/*
 * Expandable fault list: each row shows a title and a nested RecyclerView of child entries drawn
 * by PhoneFaultTwo. A row's open or closed state lives in its PhoneColorcheck's check flag, which
 * onBindViewHolder reads to show or hide the nested list and to prefix the title with "-" or "+".
 * Tapping a title flips that flag and redraws every row. Nothing is drawn until setData supplies
 * the list, because getItemCount reports 0 while it is null.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.my.analysis.PhoneColorcheck;
import com.galrevel.property.customer.my.analysis.PhoneColorcheck2;
import com.galrevel.property.customer.order.activity.PhoneFaultSelcetor2;

import java.util.ArrayList;
import java.util.List;

public class PhoneFaultContent2 extends RecyclerView.Adapter<PhoneFaultContent2.ViewHolder> {

    private Context context;
    private List<PhoneColorcheck> colorchecks;

    /**
     * The selector screen is stored as the Context used for inflating rows and for the child
     * adapters.
     */
    public PhoneFaultContent2(PhoneFaultSelcetor2 phoneFaultSelcetor) {
        this.context = phoneFaultSelcetor;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_phone_fault_content, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Child entries are rebuilt on every bind, always five of them, each name carrying the
        // parent position and the child index; for example, row 2 gives names containing 2 with
        // indexes 0 to 4.
        final List<PhoneColorcheck2> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            PhoneColorcheck2 phoneColorcheck = new PhoneColorcheck2();
            phoneColorcheck.setName("这是地" + position + "条中的,第" + i + "个手机故障");
            list.add(phoneColorcheck);
        }
        // A new LayoutManager and PhoneFaultTwo are attached on each bind, so a recycled holder
        // never keeps the previous row's child adapter.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        PhoneFaultTwo phoneFaultTwo = new PhoneFaultTwo(context);
        holder.mTitle_layout.setLayoutManager(layoutManager);
        holder.mTitle_layout.setAdapter(phoneFaultTwo);
        phoneFaultTwo.setData(list);
        // An open row (flag true) shows its children with a "-" title; a closed row hides them
        // with GONE, so it takes no space, and gets a "+" title.
        if (colorchecks.get(position).isIscheck()) {
            holder.mTitle_layout.setVisibility(View.VISIBLE);
            holder.mTitle_name.setText("-" + colorchecks.get(position).getName());
        } else {
            holder.mTitle_layout.setVisibility(View.GONE);
            holder.mTitle_name.setText("+" + colorchecks.get(position).getName());
        }
        holder.mTitle_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time picks which item's flag is inverted;
                // notifyDataSetChanged then rebinds all rows so the new state is drawn.
                colorchecks.get(position).setIscheck(!colorchecks.get(position).isIscheck());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorchecks == null ? 0 : colorchecks.size();
    }

    public void setData(List<PhoneColorcheck> list) {
        this.notifyDataSetChanged();
        this.colorchecks = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitle_name;
        /**
         * The nested list that holds this row's child fault entries.
         */
        private final RecyclerView mTitle_layout;


        public ViewHolder(View itemView) {
            super(itemView);
            mTitle_name = (TextView) itemView.findViewById(R.id.tv_fault_item_title);
            mTitle_layout = (RecyclerView) itemView.findViewById(R.id.rv_rv_fault_item_layout);

        }
    }
}
