/*
 * Shows a list of AMap PoiItem results in a RecyclerView and, when a row is tapped, saves that
 * row's text in the shared MyRepairApp.locationAddress and closes the AddressSelect screen that
 * owns the adapter. The list arrives through setData, which triggers a full rebind.
 * onCreateViewHolder inflates each row, and onBindViewHolder fills in the text and attaches the
 * tap handler.
 */
package com.galrevel.property.customer.home.analysis;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.activity.AddressSelect;

import java.util.ArrayList;

public class MapAddressList extends RecyclerView.Adapter<MapAddressList.ViewHolder> {
    private Context context;
    private ArrayList<PoiItem> data;

    /**
     * The only constructor stores the AddressSelect as the Context, which is used both to inflate
     * rows and later to finish that screen.
     */
    public MapAddressList(AddressSelect addressSelect) {
        this.context = addressSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_map_address, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The row text and the value saved on tap both come from PoiItem.toString(), so the stored
        // address is exactly what the user saw.
        holder.mAddress_name.setText(data.get(position).toString());
        holder.mLocation_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRepairApp.locationAddress = data.get(position).toString();
                // Given the constructor, context is always an AddressSelect, so this check passes
                // and the screen closes right after the address is saved.
                if (AddressSelect.class.isInstance(context)) {
                    AddressSelect addressSelect = (AddressSelect) context;
                    addressSelect.finish();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Null data means setData has not run yet; reporting 0 keeps onBindViewHolder from ever
        // indexing a null list.
        return data == null ? 0 : data.size();
    }

    //设置数据
    public void setData(ArrayList<PoiItem> data) {
        // The caller's list is kept by reference, not copied, and notifyDataSetChanged then
        // rebinds every visible row.
        this.data = data;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout mLocation_layout;
        private final TextView mAddress_name;
        private final LinearLayout mLocation;

        public ViewHolder(View itemView) {
            super(itemView);
            mLocation_layout = (LinearLayout) itemView.findViewById(R.id.ll_location_address_layout);
            mAddress_name = (TextView) itemView.findViewById(R.id.tv_address_name);
            mLocation = (LinearLayout) itemView.findViewById(R.id.ll_location_location);
        }
    }
}
