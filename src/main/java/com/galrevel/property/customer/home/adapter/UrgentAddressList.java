/*
 * Lists the user's saved addresses and tracks which one is chosen. The first bind may store the
 * default address in preferences and in MyRepairApp. After that, a tap marks a row checked and
 * sets MyRepairApp.address_id to its id. A checked row draws urgent_list_istrue once, and then its
 * flag is cleared.
 */
package com.galrevel.property.customer.home.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.analysis.AddressHistoryList;
import com.galrevel.property.customer.tool.SharePreUtils;

import java.util.List;

public class UrgentAddressList extends RecyclerView.Adapter<UrgentAddressList.ViewHolder>{
    private Context context;
    private List<AddressHistoryList.DataBean> data;
    /**
     * True until the first bind and false from then on for the adapter's life; setData does not
     * reset it.
     */
    private boolean isDefault=true;
    public UrgentAddressList(FragmentActivity activity) {
        this.context=activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.itemt_urgent_address,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mName.setText(data.get(position).getAddress());
        // The checked icon is drawn once and the flag is cleared, so a row shows it only on the
        // rebind that follows its tap.
        if(data.get(position).isCheck()){
            holder.mIs.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.urgent_list_istrue));
            data.get(position).setCheck(false);
        }else{
            holder.mIs.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.urgent_list_isfalse));
        }

        // Runs for the first row bound only. If its address_type is "1", that row becomes the
        // default: its id is saved under "address_id" (with "name", "phone" and "address") in
        // preferences and in MyRepairApp, and its icon replaces the one set above. address_type must not be null.
        if (isDefault){
            if (data.get(position).getAddress_type().equals("1")){
                SharePreUtils.putValue(context,"address_id",data.get(position).getId());
                SharePreUtils.putValue(context,"name",data.get(position).getName());
                SharePreUtils.putValue(context,"phone",data.get(position).getPhone());
                SharePreUtils.putValue(context,"address",data.get(position).getAddress());
                MyRepairApp.address_id=data.get(position).getId();
                holder.mIs.setImageResource(R.mipmap.address_history_isdefault_true);
            } else {
                holder.mIs.setImageResource(R.mipmap.address_history_isdefault_false);
            }
            isDefault=false;
        }

        holder.mItem_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds the visible rows, drawing this one checked and
                // clearing its flag; the chosen id goes only to MyRepairApp, not to preferences.
                data.get(position).setCheck(true);
                UrgentAddressList.this.notifyDataSetChanged();
                MyRepairApp.address_id=data.get(position).getId();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is null until setData, and null is treated as empty.
        return data == null ? 0 : data.size();
    }

    public void setData(List<AddressHistoryList.DataBean> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView mName;
        private final ImageView mIs;
        private final LinearLayout mItem_layout;
        public ViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_urgent_address_name);
            mIs = (ImageView) itemView.findViewById(R.id.iv_urgent_address_is);
            // All three views must exist in itemt_urgent_address, since onBindViewHolder uses each
            // one on every bind.
            mItem_layout = (LinearLayout) itemView.findViewById(R.id.ll_itemt_laytou);
        }
    }
}
