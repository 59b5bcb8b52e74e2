/*
 * A search results screen. It takes a "keyWord" extra, shows it in the edit box, and sends a
 * signed search request. The reply holds a service list for the HotLabelOrder adapter and a news
 * list for the HotLabelService adapter. Two header labels are shown or hidden depending on which
 * list is empty. Tapping the search text button repeats the request with whatever is typed.
 */
package com.galrevel.property.customer.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.adapter.HotLabelOrder;
import com.galrevel.property.customer.home.adapter.HotLabelService;
import com.galrevel.property.customer.home.analysis.Search;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class HotLabelContent extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLabel_return;
    private EditText mLabel_edit_content;
    private TextView mLabel_to;
    private RecyclerView mLabel_list_order;
    private RecyclerView mLabel_list_service;
    private HotLabelOrder hotLabelOrder;
    private HotLabelService hotLabelService;
    /**
     * Null when the intent has no "keyWord" extra; it is still passed to postSearch as is.
     */
    private String mKeyWord;
    private TextView mLabel_1;
    private TextView mLabel_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_label_content);
        setTitle();
        initView();
        initData();
    }

    private void initView() {
        mLabel_return = findViewById(R.id.ll_hot_label_return);
        mLabel_edit_content = findViewById(R.id.et_hot_label_edit_content);
        mLabel_to = findViewById(R.id.tv_hot_label_text_to);
        mLabel_list_order = findViewById(R.id.rv_hot_label_list_order);
        mLabel_list_service = findViewById(R.id.rv_hot_label_list_service);
        mLabel_1 = findViewById(R.id.tv_label_1);
        mLabel_2 = findViewById(R.id.tv_label_2);
        mLabel_return.setOnClickListener(this);
        mLabel_to.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent!=null){
            mKeyWord = intent.getStringExtra("keyWord");
        }
        mLabel_edit_content.setText(mKeyWord);
        /**
         * 根据热门标签与关键词搜索来选择搜索内容
         */
        postSearch(mKeyWord);
        RecyclerView.LayoutManager layoutOrder = new LinearLayoutManager(this);
        hotLabelOrder = new HotLabelOrder(this);
        mLabel_list_order.setLayoutManager(layoutOrder);
        mLabel_list_order.setAdapter(hotLabelOrder);
        RecyclerView.LayoutManager layoutService = new LinearLayoutManager(this);
        hotLabelService = new HotLabelService(this);
        mLabel_list_service.setLayoutManager(layoutService);
        mLabel_list_service.setAdapter(hotLabelService);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_hot_label_return:
                finishActivity();
                break;
            case R.id.tv_hot_label_text_to:
                // The text is not trimmed, so a string of only spaces has a length above 0 and is
                // sent.
                if (mLabel_edit_content.getText().toString().length()!=0){
                    postSearch(mLabel_edit_content.getText().toString());
                }
                break;
        }
    }

    private void postSearch(String keyWord) {
        // These inherited calls run first because the maps below read MyRepairApp.number and
        // currentTime as the nonce and timestamp.
        randomNum();
        currentTime();
        String sign;
        JSONObject object=new JSONObject();
        Map<String,String> jsonMap = new HashMap<>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("keyword",keyWord);
        // The sorted key order is appid, keyword, nonce, timestamp. The JSON that gets hashed
        // lists them in that order.
        List<Map.Entry<String,String>> list = sortMap(jsonMap);
        Map<String,String> currentMap=new LinkedHashMap<>();
        for (Map.Entry<String,String> m:list){
            currentMap.put(m.getKey(),m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        // The MD5 of that JSON covers the four parameters only. It is then sent as "sign" next to
        // them.
        sign = MD5.getMD5(json);
        Map<String,String> map = new HashMap<>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","WLXX");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("sign",sign);
        map.put("keyword",keyWord);
        HttpUtil.getInterface().search(map).enqueue(new retrofit2.Callback<Search>() {
            @Override
            public void onResponse(Call<Search> call, Response<Search> response) {
                try {
                    Search search = response.body();
                    String code = search.getCode();
                    String message = search.getMessage();
                    // Any code other than "200" clears both lists and shows the server's message.
                    if (code.equals("200")){
                        Log.e("search",search.getData().toString());
                        List<Search.DataBean.ServiceListBean> dataService = search.getData().getServiceList();
                        List<Search.DataBean.NewsListBean> dataNews = search.getData().getNewsList();
                        hotLabelOrder.setData(dataService);
                        hotLabelService.setData(dataNews);
                        // If the news list is empty, label 1 is shown and label 2 hidden, even
                        // when the service list is empty too. For example, 3 services and 0 news
                        // gives label 1 visible and label 2 gone. Both labels show only when both
                        // lists have items.
                        if (dataNews.size()==0){
                            mLabel_1.setVisibility(View.VISIBLE);
                            mLabel_2.setVisibility(View.GONE);
                        }else if (dataService.size()==0){
                            mLabel_1.setVisibility(View.GONE);
                            mLabel_2.setVisibility(View.VISIBLE);
                        }else {
                            mLabel_1.setVisibility(View.VISIBLE);
                            mLabel_2.setVisibility(View.VISIBLE);
                        }
                    }else {
                        hotLabelOrder.setData(null);
                        hotLabelService.setData(null);
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取搜索内容失败");
                    Log.e("异常=====",e.toString());
                }
            }
            @Override
            public void onFailure(Call<Search> call, Throwable t) {
                // Transport failures only show a toast, and the current lists stay on screen.
                Toast("搜索请求异常");
            }
        });
    }
}
