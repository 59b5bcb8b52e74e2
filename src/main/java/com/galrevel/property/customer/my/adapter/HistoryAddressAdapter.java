/*
 * Lists saved addresses and lets the user pick, edit or delete one, or make one the default.
 * onBindViewHolder fills each row from a ListHistory item and masks the phone number. When a row
 * is the default, binding also writes its details into SharePreUtils. The click handlers do one of
 * four things: hand the address to the order flow through MyRepairApp static fields, open
 * AddressNew, call postDeleteAddress, or call postDefaultAddress. Both network methods build the
 * same signed parameter set: sort by key with sortMap, serialize to JSON, hash with MD5 into a
 * sign, and send through HttpUtil with Retrofit. On success they post a UserInfoEvent on EventBus;
 * the adapter's own list changes only through setData.
 */
package com.galrevel.property.customer.my.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.activity.AddressNew;
import com.galrevel.property.customer.my.activity.HistoryAddress;
import com.galrevel.property.customer.my.activity.ListHistory;
import com.galrevel.property.customer.my.analysis.AddressDelete;
import com.galrevel.property.customer.my.analysis.ModifyAddress;
import com.galrevel.property.customer.my.event.UserInfoEvent;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryAddressAdapter extends RecyclerView.Adapter<HistoryAddressAdapter.ViewHolder> {

    private Context context;
    private List<ListHistory> data;
    /**
     * Holds the nonce of the request being built. Each request method writes it before filling its
     * maps.
     */
    private String num;

    public HistoryAddressAdapter(HistoryAddress historyAddress) {
        this.context = historyAddress;
    }

    @Override
    public HistoryAddressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_address, parent, false);
        return new HistoryAddressAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryAddressAdapter.ViewHolder holder, final int position) {
        //地址信息展示
        if (data.get(position).getPhone() != null){
            // The pattern masks the middle four digits of an eleven-digit run, so 13812345678
            // becomes 138****5678. A value without such a run is shown unchanged.
            holder.mAddress_phone.setText(data.get(position).getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        if (data.get(position).getName() != null){
            holder.mAddress_name.setText(data.get(position).getName());
        }
        // An empty tag hides the label with INVISIBLE, so the row keeps the label's space. Any
        // other value is shown.
        if (!data.get(position).getTags().equals("")){
            holder.mAddress_label.setVisibility(View.VISIBLE);
            holder.mAddress_label.setText(data.get(position).getTags());
        }else {
            holder.mAddress_label.setVisibility(View.INVISIBLE);
        }
        holder.mAddress_address.setText(data.get(position).getAddress());
        // Address type "1" marks the default row. Binding that row saves its id, name, phone and
        // address in SharePreUtils, and this write repeats every time the row is bound, including
        // while scrolling.
        if (data.get(position).getAddress_type().equals("1")){
            SharePreUtils.putValue(context, "address_id", data.get(position).getId());
            SharePreUtils.putValue(context, "name", data.get(position).getName());
            SharePreUtils.putValue(context, "phone", data.get(position).getPhone());
            SharePreUtils.putValue(context, "address", data.get(position).getAddress());
            holder.mAddress_default.setImageResource(R.mipmap.address_history_isdefault_true);
        }else {
            holder.mAddress_default.setImageResource(R.mipmap.address_history_isdefault_false);
        }
        //地址信息点击事件
        holder.mAddress_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap picks the address only when activity_source is "2". It then copies the
                // four values into the MyRepairApp order fields and closes the page; for any other
                // source the tap does nothing.
                if (MyRepairApp.activity_source.equals("2")){
                    MyRepairApp.order_content_address = data.get(position).getAddress();
                    MyRepairApp.order_content_name = data.get(position).getName();
                    MyRepairApp.order_content_phone = data.get(position).getPhone();
                    MyRepairApp.order_address_id = data.get(position).getId();
                    // The instance check guards the cast, because the field is typed only as
                    // Context.
                    if (Activity.class.isInstance(context)){
                        Activity activity = (Activity)context;
                        activity.finish();
                    }
                }
            }
        });
        //编辑地址
        holder.mAddress_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到新建地址页面
                Intent intent_edit = new Intent(context,AddressNew.class);
                intent_edit.putExtra("address_id",data.get(position).getId());
                context.startActivity(intent_edit);
            }
        });
        //删除地址
        holder.mAddress_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDeleteAddress(data.get(position).getId());
            }
        });
        //设为默认
        holder.mAddress_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDefaultAddress(data.get(position).getId());
            }
        });
    }

    /**
     * Returns the entries ordered by key using String.compareTo, which compares character codes.
     * For the request keys here the order is aid, appid, nonce, timestamp, token. The map itself
     * is left unchanged.
     */
    public List<Map.Entry<String, String>> sortMap(Map<String, String> map) {
        List<Map.Entry<String, String>> infos = new ArrayList<>(map.entrySet());
        Collections.sort(infos, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey().toString().compareTo(o2.getKey()));
            }
        });
        return infos;
    }

    private void postDeleteAddress(String aid){
        for (int i = 0; i < 11; i++) {
            Random random = new Random();
            num = String.valueOf((int) (Math.random() * 10));
        }
        // The timestamp is read once, so the hashed set and the sent set carry the same value.
        final String currentTime = String.valueOf(System.currentTimeMillis());
        Map<String, String> unsorted = new HashMap<>();
        unsorted.put("nonce", num);
        unsorted.put("appid", "WLXX");
        unsorted.put("timestamp", currentTime);
        unsorted.put("aid", aid);
        // A missing token falls back to "0", and the request is still signed and sent.
        unsorted.put("token", SharePreUtils.getValue(context,"token","0"));
        //转换
        List<Map.Entry<String, String>> list = sortMap(unsorted);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        // 此时的currentMap就是按照key排序后的结果
        String json = JSON.toJSONString(currentMap);
        String authKey = MD5.getMD5(json);
        // The sent map repeats the five hashed values and adds sign, which is not part of the
        // hashed text. Any parameter added here must also go into unsorted for the sign to cover
        // it.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", num);
        map.put("appid", "WLXX");
        map.put("timestamp", currentTime);
        map.put("aid", aid);
        map.put("token", SharePreUtils.getValue(context,"token","0"));
        map.put("sign", authKey);
        // Logs only the key names, not their values.
        Log.e("map", map.keySet().toString());
        HttpUtil.getInterface().addressDelete(map)
                .enqueue(new Callback<AddressDelete>() {
                    @Override
                    public void onResponse(Call<AddressDelete> call, Response<AddressDelete> response) {
                        AddressDelete addressDelete = response.body();
                        // A response without a body, as Retrofit gives for a non-success HTTP
                        // status, gets the same toast as a network failure.
                        if (addressDelete == null){
                            Toast.makeText(context,"历史地址删除失败！",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String code = addressDelete.getCode();
                        String message = addressDelete.getMessage();
                        // Only code "200" counts as success. It posts UserInfoEvent for whatever
                        // shows the list and leaves data here unchanged; any other code shows the
                        // server's message as is.
                        if (code.equals("200")){
                            EventBus.getDefault().post(new UserInfoEvent("通知历史地址刷新！"));
                            Toast.makeText(context,"该地址信息已删除，请重新刷新列表",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<AddressDelete> call, Throwable t) {
                        Toast.makeText(context,"历史地址删除失败！",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Makes the address with this id the default. It signs the request exactly as
     * postDeleteAddress does and differs only in the endpoint called and the messages shown.
     */
    private void postDefaultAddress(String aid){
        for (int i = 0; i < 11; i++) {
            num = String.valueOf((int) (Math.random() * 10));
        }
        final String currentTime = String.valueOf(System.currentTimeMillis());
        Map<String, String> unsorted = new HashMap<>();
        unsorted.put("nonce", num);
        unsorted.put("appid", "WLXX");
        unsorted.put("timestamp", currentTime);
        unsorted.put("aid",aid);
        unsorted.put("token", SharePreUtils.getValue(context,"token","0"));
        //转换
        List<Map.Entry<String, String>> list = sortMap(unsorted);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        // 此时的currentMap就是按照key排序后的结果
        String json = JSON.toJSONString(currentMap);
        String authKey = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", num);
        map.put("appid", "WLXX");
        map.put("timestamp", currentTime);
        map.put("aid",aid);
        map.put("token", SharePreUtils.getValue(context,"token","0"));
        map.put("sign", authKey);
        Log.e("map", map.keySet().toString());
        HttpUtil.getInterface().modifyAddress(map)
                .enqueue(new Callback<ModifyAddress>() {
                    @Override
                    public void onResponse(Call<ModifyAddress> call, Response<ModifyAddress> response) {
                        // The body and code are not null-checked here. If either is missing, the
                        // exception is caught below and the generic failure toast is shown.
                        try {
                            ModifyAddress modifyAddress = response.body();
                            String message = modifyAddress.getMessage();
                            if (modifyAddress.getCode().equals("200")){
                                EventBus.getDefault().post(new UserInfoEvent("通知历史地址刷新！"));
                                Toast.makeText(context,"已设置为默认地址，请重新刷新列表",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(context,"设置默认地址失败，请稍后再试！",Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ModifyAddress> call, Throwable t) {
                        // Network or conversion errors land here, with wording distinct from the
                        // catch above.
                        Toast.makeText(context,"设置默认地址异常，请稍后再试！",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Before setData is called the count is 0, so bind never reads a null list.
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout mHistory_address_layout;
        private final TextView mAddress_phone;
        private final TextView mAddress_name;
        private final TextView mAddress_label;
        private final TextView mAddress_address;
        private final LinearLayout mAddress_set;
        private final LinearLayout mAddress_delete;
        private final LinearLayout mAddress_edit;
        private final ImageView mAddress_default;

        public ViewHolder(View itemView) {
            super(itemView);
            mHistory_address_layout = (LinearLayout) itemView.findViewById(R.id.ll_history_address_layout);
            mAddress_phone = (TextView)itemView.findViewById(R.id.tv_new_address_phone);
            mAddress_name = (TextView) itemView.findViewById(R.id.tv_new_address_name);
            mAddress_label = (TextView) itemView.findViewById(R.id.tv_new_address_label);
            mAddress_address = (TextView) itemView.findViewById(R.id.tv_new_address_address);
            mAddress_set = (LinearLayout) itemView.findViewById(R.id.ll_new_adddress_settings);
            mAddress_delete = (LinearLayout) itemView.findViewById(R.id.ll_new_address_delete);
            mAddress_edit = (LinearLayout) itemView.findViewById(R.id.ll_new_address_edit);
            mAddress_default = (ImageView) itemView.findViewById(R.id.iv_address_default_image);
        }
    }

    /**
     * Stores the caller's list as is and rebinds every row. That also rewrites the saved default
     * details from the row whose type is "1".
     */
    public void setData(List<ListHistory> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
