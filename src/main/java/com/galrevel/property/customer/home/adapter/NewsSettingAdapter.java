/*
 * Lists system messages (NewsSetting1) with time, title, description and an unread dot, reusing
 * the item_news_setting layout. A tap calls postNewsRead, which first refreshes the shared nonce
 * and timestamp in MyRepairApp through randomNum and currentTime. It then signs the key-sorted
 * parameters with sortMap and MD5 and sends readMessage with type "2". Whether that call succeeds
 * or fails, the callback then opens WebInforLayout on the item's link_url. setData supplies the
 * list, and a null list counts as empty.
 */
package com.galrevel.property.customer.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.activity.NewsString;
import com.galrevel.property.customer.home.analysis.NewsSetting1;
import com.galrevel.property.customer.home.analysis.ReadMessage;
import com.galrevel.property.customer.information.activity.WebInforLayout;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsSettingAdapter extends RecyclerView.Adapter<NewsSettingAdapter.ViewHolder>{
    /**
     * Holds the NewsString screen passed to the constructor; it is used for inflation, preferences
     * and starting WebInforLayout.
     */
    private Context context;
    private List<NewsSetting1> data;


    public NewsSettingAdapter(NewsString newsString) {
        this.context=newsString;
    }

    @Override
    public NewsSettingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_news_setting,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NewsSettingAdapter.ViewHolder holder, final int position) {
        // The last row gets an 86px bottom margin, since setMargins takes pixels. Other rows are
        // reset to no margin, as a recycled holder may have been bound to the last row.
        if (position == data.size()-1){
            RecyclerView.LayoutParams layoutParams= (RecyclerView.LayoutParams) holder.mLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 86);
            holder.mLayout.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams= (RecyclerView.LayoutParams) holder.mLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            holder.mLayout.setLayoutParams(layoutParams);
        }
        holder.mNews_time.setText(data.get(position).getCtime());
        holder.mNews_title.setText(data.get(position).getTitle());
        holder.mNew_content.setText(data.get(position).getDesc());
        // Only is_read 1 hides the dot; 0 or any other number shows it. NewsServiceAdapter instead
        // compares a string with "0".
        if(data.get(position).getIs_read()==1){
            holder.mNews_spot.setVisibility(View.INVISIBLE);
        } else {
            holder.mNews_spot.setVisibility(View.VISIBLE);
        }

        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // msg_id is sent as "mid", while link_url is the page that gets opened.
                postNewsRead(data.get(position).getMsg_id(),data.get(position).getLink_url());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means no data yet, so there are no rows and no binds.
        return data == null ? 0 : data.size();
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setData(List<NewsSetting1> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private final LinearLayout mLayout;
        private final TextView mNews_time;
        private final LinearLayout mNews_detailed;
        private final TextView mNews_title;
        private final TextView mNew_content;
        private final ImageView mNews_spot;
        public ViewHolder(View itemView) {
            super(itemView);
            // The ids are those of item_news_setting, the layout NewsServiceAdapter also uses;
            // mLayout must be the row root for the RecyclerView.LayoutParams cast in
            // onBindViewHolder.
            mLayout = (LinearLayout) itemView.findViewById(R.id.ll_news_item_content_layout);
            mNews_time = (TextView) itemView.findViewById(R.id.tv_setting_time);
            mNews_title = (TextView) itemView.findViewById(R.id.tv_setting_name);
            mNew_content = (TextView) itemView.findViewById(R.id.tv_setting_content);
            mNews_detailed = (LinearLayout) itemView.findViewById(R.id.ll_setting_detailed);
            mNews_spot = (ImageView) itemView.findViewById(R.id.iv_news_setting_spot);
        }
    }
    private void postNewsRead(String msg_id, final String url){

        // These must precede the maps: both maps read the nonce and timestamp from the MyRepairApp
        // statics these calls set, and the signed values must match the sent ones.
        randomNum();
        currentTime();

        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        // Without a stored token, "0" is both signed and sent.
        jsonMap.put("token", SharePreUtils.getValue(context,"token","0"));
        jsonMap.put("type","2");
        jsonMap.put("mid",msg_id);

        // the sign is the MD5 of the key-sorted parameters as JSON
        List<Map.Entry<String,String>> list = sortMap(jsonMap);
        // The LinkedHashMap keeps the sorted key order for serialising, which a HashMap would not.
        Map<String, String> currentMap = new LinkedHashMap<>();
        Iterator<Map.Entry<String,String>> iterator = list.iterator();
        while (iterator.hasNext()){
            Map.Entry<String,String> m = iterator.next();
            currentMap.put(m.getKey(),m.getValue());
        }

        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        // Repeats the six signed entries and adds sign, which is itself left out of the hashed
        // JSON.
        final Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign",sign);
        map.put("token", SharePreUtils.getValue(context,"token","0"));
        map.put("type","2");
        map.put("mid",msg_id);

        // The call is asynchronous: postNewsRead returns at once, and navigation happens later in
        // a callback.
        HttpUtil.getInterface().readMessage(map)
                .enqueue(new Callback<ReadMessage>() {
                    @Override
                    public void onResponse(Call<ReadMessage> call, Response<ReadMessage> response) {
                        Intent intent = new Intent(context,WebInforLayout.class);
                        intent.putExtra("webView_url",url);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailure(Call<ReadMessage> call, Throwable t) {
                        Intent intent = new Intent(context,WebInforLayout.class);
                        intent.putExtra("webView_url",url);
                        context.startActivity(intent);
                    }
                });
    }
    /**
     * Holds the last generated nonce; the maps read it from MyRepairApp.number instead.
     */
    private String num;
    /**
     * Builds an 11-digit decimal nonce, each digit 0 to 9 from SecureRandom, e.g. "90231477058",
     * and publishes it in MyRepairApp.number for the maps to read.
     */
    public void randomNum(){
        SecureRandom rand = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 11; i++ ){
            builder.append(rand.nextInt(10));
        }
        num = builder.toString();
        MyRepairApp.number = String.valueOf(num);
    }
    public void currentTime(){
        // Stores epoch milliseconds as text, e.g. 13 digits, in MyRepairApp.currentTime.
        String time = String.valueOf(System.currentTimeMillis());
        MyRepairApp.currentTime = time;
    }

    /**
     * Copies the entries into a list and sorts it by key with String.compareTo; for this request
     * the order is appid, mid, nonce, timestamp, token, type.
     */
    public List<Map.Entry<String, String>> sortMap(Map<String, String> map) {
        List<Map.Entry<String, String>> infos = new ArrayList<>(map.entrySet());
        Collections.sort(infos, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey().toString()).compareTo(o2.getKey());
            }
        });
        return infos;
    }
}
