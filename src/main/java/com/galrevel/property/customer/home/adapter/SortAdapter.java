/*
 * Lists group names with one row highlighted, chosen by setCheckedPosition; taps are forwarded to
 * RvListener, and the caller decides whether to move the highlight.
 */
package com.galrevel.property.customer.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrevel.property.customer.R;

import java.util.List;

/**
 * 左侧大类名称列表，选中的一行高亮。点击时把行号作为第二个参数交给RvListener。
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {
    private Context mContext;
    private List<String> data;
    private RvListener mListener;
    /**
     * Defaults to 0, so the first row is highlighted until setCheckedPosition is called.
     */
    private int checkedPosition;

    public SortAdapter(Context context, List<String> data, RvListener listener) {
        mContext = context;
        this.data = data;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mSort_name.setText(data.get(position));
        // Colour and background are set in both branches, so a recycled holder never keeps a
        // previous row's highlight.
        boolean checked = position == checkedPosition;
        holder.mSort_name.setTextColor(mContext.getResources().getColor(checked ? R.color.color_text_4 : R.color.color_text_3));
        holder.mSort_name.setBackgroundResource(checked ? R.color.view_background_1 : R.color.view_background_3);
        holder.mSort_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped view's id and the row index captured at bind time; the
                // highlight is not changed here.
                mListener.onItemClick(v.getId(), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setCheckedPosition(int position) {
        // There is no range check, so a value outside the list highlights no row; every row is
        // redrawn.
        checkedPosition = position;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mSort_name;

        public ViewHolder(View itemView) {
            super(itemView);
            mSort_name = itemView.findViewById(R.id.tv_sort_name);
        }
    }
}
