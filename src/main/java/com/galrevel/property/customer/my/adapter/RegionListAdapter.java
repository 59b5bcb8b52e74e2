/*
 * Lists regions by province name and turns a tap into the app-wide current-city selection. setData
 * supplies CityList entries and rebinds the list. Each bound row's name view gets a click listener
 * that copies the entry's id, name and level into static fields of MyRepairApp and derives a grade
 * one above the level. It then posts a CityEvent on the default EventBus so that subscribers can
 * pick up the new selection.
 */
package com.galrevel.property.customer.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.event.CityEvent;
import com.galrevel.property.customer.my.activity.AddressNew;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择地区列表适配器
 */

public class RegionListAdapter extends RecyclerView.Adapter<RegionListAdapter.ViewHolder> {

    /**
     * The AddressNew screen passed to the constructor, used only to inflate rows.
     */
    private Context context;
    private List<CityList> data;

    public RegionListAdapter(AddressNew addressNew) {
        context=addressNew;
    }

    @Override
    public RegionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.itemt_list_region,parent,false);
        return new RegionListAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RegionListAdapter.ViewHolder holder, final int position) {
        holder.mRegion_name.setText(data.get(position).getProvince());
        holder.mRegion_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four static fields are written before the event is posted, so a handler that
                // reads them when the event arrives sees the tapped entry.
                MyRepairApp.city_id = data.get(position).getProvinceID();
                MyRepairApp.city_name = data.get(position).getProvince();
                // The level text is parsed as an integer and stored back as text one higher; for
                // example level "2" gives grade "3". Text that is not a whole number makes
                // Integer.valueOf throw NumberFormatException before the level, the grade or the
                // event are set.
                int cityGrade = Integer.valueOf(data.get(position).getLevel()) + 1;
                MyRepairApp.city_level = data.get(position).getLevel();
                MyRepairApp.city_grade = String.valueOf(cityGrade);
                EventBus.getDefault().post(new CityEvent("通知显示地址"));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData provides a list.
        return data != null ? data.size() : 0;
    }

    public void setData(List<CityList> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //地址
        private final TextView mRegion_name;

        public ViewHolder(View itemView) {
            super(itemView);
            //地址
            mRegion_name = itemView.findViewById(R.id.tv_region_list_name);
        }
    }

}
