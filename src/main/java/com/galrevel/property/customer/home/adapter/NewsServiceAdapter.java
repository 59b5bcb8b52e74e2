/*
 * Lists service messages (NewsServiceAnalysis1) with title, content, time and an unread dot, and
 * on a tap reports the message as read before opening its order. postNewsRead first calls
 * randomNum and currentTime, which write a fresh nonce and timestamp to the static fields
 * MyRepairApp.number and MyRepairApp.currentTime. It then signs the key-sorted parameters with
 * sortMap and MD5 and sends them through Retrofit. The order screen opens from both the success
 * and the failure callback, so a tap navigates whether or not the read report works. A null list,
 * before setData, counts as empty.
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
import com.galrevel.property.customer.home.activity.NewsService;
import com.galrevel.property.customer.home.analysis.NewsServiceAnalysis1;
import com.galrevel.property.customer.home.analysis.ReadMessage;
import com.galrevel.property.customer.order.activityorderstate.OrderContent;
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

public class NewsServiceAdapter extends RecyclerView.Adapter<NewsServiceAdapter.ViewHolder>{
    private Context context;
    private List<NewsServiceAnalysis1> data;
    public NewsServiceAdapter(NewsService newsService) {
        this.context=newsService;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_news_setting,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mSetting_name.setText(data.get(position).getTitle());
        holder.mSetting_content.setText(data.get(position).getContent());
        holder.mSetting_time.setText(data.get(position).getCtime());

        // Only the string "0" shows the dot; any other value hides it with INVISIBLE, which keeps
        // its space so the rows stay aligned. is_read must not be null.
        if (data.get(position).getIs_read().equals("0")){
            holder.mNews_setting_spot.setVisibility(View.VISIBLE);
        } else {
            holder.mNews_setting_spot.setVisibility(View.INVISIBLE);
        }
        // Adds 86px below the final row only; the else branch clears the margin because holders
        // are reused across positions.
        if (position == data.size()-1){
            RecyclerView.LayoutParams layoutParams= (RecyclerView.LayoutParams) holder.mLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 86);
            holder.mLayout.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams= (RecyclerView.LayoutParams) holder.mLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            holder.mLayout.setLayoutParams(layoutParams);
        }
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // link_id is passed on as the order id that OrderContent receives.
                postNewsRead(data.get(position).getMsg_id(),data.get(position).getLink_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<NewsServiceAnalysis1> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView mSetting_name;
        private final TextView mSetting_content;
        private final TextView mSetting_time;
        private final LinearLayout mLayout;
        private final ImageView mNews_setting_spot;
        public ViewHolder(View itemView) {
            super(itemView);
            mLayout = (LinearLayout) itemView.findViewById(R.id.ll_news_item_content_layout);
            mNews_setting_spot = (ImageView) itemView.findViewById(R.id.iv_news_setting_spot);
            mSetting_name = (TextView) itemView.findViewById(R.id.tv_setting_name);
            mSetting_content = (TextView) itemView.findViewById(R.id.tv_setting_content);
            mSetting_time = (TextView) itemView.findViewById(R.id.tv_setting_time);
        }
    }

    private void postNewsRead(String msg_id, final String order_id){

        // These two calls must come first: both maps below read the nonce and timestamp from the
        // static MyRepairApp fields they set, so the signed copy and the sent copy carry the same
        // values.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        // If no token is stored, "0" is signed and sent rather than the key being left out.
        jsonMap.put("token", SharePreUtils.getValue(context,"token","0"));
        // This adapter sends type "1"; NewsSettingAdapter sends "2" to the same readMessage call.
        jsonMap.put("type","1");
        jsonMap.put("mid",msg_id);

        // the sign is the MD5 of the key-sorted parameters as JSON
        List<Map.Entry<String,String>> list = sortMap(jsonMap);
        // A LinkedHashMap keeps the sorted order, which a HashMap would lose before serialising.
        Map<String, String> currentMap = new LinkedHashMap<>();
        Iterator<Map.Entry<String,String>> iterator = list.iterator();
        while (iterator.hasNext()){
            Map.Entry<String,String> m = iterator.next();
            currentMap.put(m.getKey(),m.getValue());
        }

        // For these six keys the order is appid, mid, nonce, timestamp, token, type, so the JSON
        // begins {"appid":"WLXX","mid":...
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        // Holds the same six entries plus sign; sign itself is not part of the hashed JSON, and
        // reading the statics and token again here yields the values that were signed.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign",sign);
        map.put("token", SharePreUtils.getValue(context,"token","0"));
        map.put("type","1");
        map.put("mid",msg_id);
        HttpUtil.getInterface().readMessage(map)
                .enqueue(new Callback<ReadMessage>() {
                    @Override
                    public void onResponse(Call<ReadMessage> call, Response<ReadMessage> response) {
                        Intent intent = new Intent(context,OrderContent.class);
                        intent.putExtra("order_id",order_id);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailure(Call<ReadMessage> call, Throwable t) {
                        Intent intent = new Intent(context,OrderContent.class);
                        intent.putExtra("order_id",order_id);
                        context.startActivity(intent);
                    }
                });
    }
    /**
     * Holds the last nonce made; the value actually sent travels through MyRepairApp.number.
     */
    private String num;
    /**
     * Builds eleven decimal digits from SecureRandom, e.g. "04719382560"; kept as text, so leading
     * zeros stay and the length is always 11.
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
        // Milliseconds since the epoch as a decimal string, e.g. a 13-digit value.
        String time = String.valueOf(System.currentTimeMillis());
        MyRepairApp.currentTime = time;
    }

    /**
     * Returns the entries ordered by key with String.compareTo, that is by UTF-16 code unit, so
     * uppercase keys would sort before lowercase; the passed map itself is not reordered.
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
