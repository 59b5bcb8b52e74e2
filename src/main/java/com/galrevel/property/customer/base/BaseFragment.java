/*
 * A base Fragment that inflates the layout from getContentView, then runs initData and
 * initListener once the view exists and the page has been marked visible. It also holds shared
 * helpers for subclasses. randomNum and currentTime fill the static nonce and timestamp in
 * MyRepairApp. sortMap orders request parameters by key. postToken uses all three to build a
 * signed token-refresh request, which saves the new token on success.
 */
package com.galrevel.property.customer.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.login.analysis.RefreshToken;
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
import java.security.SecureRandom;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseFragment extends Fragment implements UiInterface {

    /**
     * Set in onCreateView and kept public so subclasses can find views inside the inflated layout.
     */
    public View contentView;

    /**
     * Set to true only after initView has run, so initData never runs before the views exist.
     */
    private boolean isPrepared;
    /**
     * Only ever set to true, so once the page has been shown it stays "visible" for the gating in
     * setData.
     */
    private boolean isVisible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        contentView = LayoutInflater.from(getActivity()).inflate(getContentView(),container,false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView runs before isPrepared is set, so a setData call here can already use the
        // views.
        initView();
        isPrepared = true;
        setData();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A hint of false is ignored; only becoming visible can start loading.
        if (isVisibleToUser){
            isVisible = isVisibleToUser;
            setData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Needs both flags, whichever event comes second. Example: a pager calls
     * setUserVisibleHint(true) before the view exists, so nothing runs then, and onViewCreated
     * later triggers the load. Each later true hint after that runs initData and initListener
     * again.
     */
    private void setData(){
        if (isPrepared&&isVisible){
            initData();
            initListener();
        }
    }
    /**
     * Builds an 11-character string of digits 0 to 9, such as "04817293650", and stores it as the
     * shared nonce. A leading zero is kept because the digits are joined as text, not added.
     */
    public void randomNum(){
        MyRepairApp.number = "";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i< 11; i++){
            int num = random.nextInt(10);
            MyRepairApp.number = MyRepairApp.number+ num;
        }
    }
    public void currentTime(){
        MyRepairApp.currentTime = String.valueOf(System.currentTimeMillis());
    }
    //一些子类通用的处理

    /**
     * 对MAP对象进行排序--->根据键排序
     * @param map
     * @return
     */
    public List<Map.Entry<String,String>> sortMap(Map<String,String> map){
        // Sorts only by key in ascending String order. Keys are unique because they come from a
        // Map, so no tie-break on value is needed.
        List<Map.Entry<String,String>> infos = new ArrayList<>(map.entrySet());
        Collections.sort(infos,new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey().toString().compareTo(o2.getKey()));
            }
        });
        return infos;
    }
    /**
     * 文本提示
     * @param str
     */
    public  void Toast(String str){
        android.widget.Toast.makeText(getContext(),str, android.widget.Toast.LENGTH_SHORT).show();
    }
    //更新token
    public void postToken(){
        // The nonce and timestamp must be refreshed before the maps below read them from
        // MyRepairApp.
        randomNum();
        currentTime();
        Log.e("number",MyRepairApp.number);
        String sign;
        JSONObject object=new JSONObject();
        Map<String,String> jsonMap = new HashMap<>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("user_id",SharePreUtils.getValue(getActivity(),"user_id","0"));
        jsonMap.put("token",SharePreUtils.getValue(getActivity(),"token","0"));
        // Sorting gives the key order appid, nonce, timestamp, token, user_id ("token" sorts
        // before "user_id", and "timestamp" before "token" because 'i' < 'o').
        List<Map.Entry<String,String>> list = sortMap(jsonMap);
        // A LinkedHashMap keeps the sorted order, so fastjson serializes the keys in that order
        // before the JSON is hashed.
        Map<String,String> currentMap=new LinkedHashMap<>();
        for (Map.Entry<String,String> m:list){
            Log.e("jsonMap",m.getKey());
            currentMap.put(m.getKey(),m.getValue());
        }
        Log.e("currentMap",currentMap.keySet().toString());
        String json = JSON.toJSONString(currentMap);
        // The sign covers the five parameters. It is then sent in a separate map next to those
        // same five values.
        sign = MD5.getMD5(json);
        Map<String,String> map = new HashMap<>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","WLXX");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("user_id",SharePreUtils.getValue(getActivity(),"user_id","0"));
        map.put("token",SharePreUtils.getValue(getActivity(),"token","0"));
        map.put("sign",sign);
        // The request runs asynchronously, and the outcome arrives in one of the two callbacks
        // below.
        HttpUtil.getInterface().refreshtoken(map).enqueue(new Callback<RefreshToken>() {
            @Override
            public void onResponse(Call<RefreshToken> call, Response<RefreshToken> response) {
                try {
                    RefreshToken refreshToken = response.body();
                    String code = refreshToken.getCode();
                    String message = refreshToken.getMessage();
                    // Only the code "200" replaces the stored token; any other code leaves the
                    // stored token unchanged.
                    if (code.equals("200")){
                        RefreshToken.DataBean data = refreshToken.getData();
                        //将Token值进行存储
                        SharePreUtils.putValue(getActivity(),"token",data.getToken());
                    }
                } catch (Exception e) {
                    // A null body, which Retrofit returns for non-2xx replies, throws at getCode
                    // and is caught here.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, and the old token stays stored.
            @Override
            public void onFailure(Call<RefreshToken> call, Throwable t) {

            }
        });
    }
}
