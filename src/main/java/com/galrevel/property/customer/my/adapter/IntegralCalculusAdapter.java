/*
 * RecyclerView adapter listing point records. IntegralContent constructs it and calls setData with
 * IntegralList rows; RecyclerView then calls onCreateViewHolder and onBindViewHolder to fill each
 * row's three text views. Until setData runs, data is null and the count is 0, so no row is ever
 * bound against a null list.
 */
package com.galrevel.property.customer.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.my.activity.IntegralContent;
import com.galrevel.property.customer.my.analysis.IntegralList;

import java.util.List;

public class IntegralCalculusAdapter extends RecyclerView.Adapter<IntegralCalculusAdapter.ViewHolder> {
    private Context context;
    private List<IntegralList> data;

    public IntegralCalculusAdapter(IntegralContent integralContent) {
        this.context = integralContent;
    }

    @Override
    public IntegralCalculusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_integral_content_list, parent, false);
        return new IntegralCalculusAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IntegralCalculusAdapter.ViewHolder holder, final int position) {
        holder.mSource.setText(data.get(position).getRemark());
        holder.mTime.setText(data.get(position).getCtime());
        // The count is shown with a plus sign: sign_num "5" displays "+5". A null sign_num becomes
        // "+null" through string concatenation.
        holder.mNumber.setText("+" + data.get(position).getSign_num());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mSource;
        private final TextView mTime;
        private final TextView mNumber;

        /**
         * The three text views are looked up once per holder, so binding a recycled row does not
         * repeat findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mSource = (TextView) itemView.findViewById(R.id.tv_integral_content_source);
            mTime = (TextView) itemView.findViewById(R.id.tv_integral_content_time);
            mNumber = (TextView) itemView.findViewById(R.id.tv_integral_content_number);
        }
    }

    public void setData(List<IntegralList> data) {
        // The list reference is kept as given, and notifyDataSetChanged rebinds every visible row.
        // Passing null empties the list, since getItemCount then returns 0.
        this.data = data;
        notifyDataSetChanged();
    }
}
