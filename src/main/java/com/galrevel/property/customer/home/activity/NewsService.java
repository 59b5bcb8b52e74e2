package com.galrevel.property.customer.home.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.adapter.NewsServiceAdapter;
import com.galrevel.property.customer.home.analysis.NewsServiceAnalysis;
import com.galrevel.property.customer.home.analysis.NewsServiceAnalysis1;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsService extends BaseActivity implements View.OnClickListener {

    private LinearLayout mReturn;
    private RecyclerView mService_layout;
    private NewsServiceAdapter nsAdapter;
    private PullToRefreshLayout mPtr_layout;
    private int loadInt =0;
    private int orderContent =0;
    private List<NewsServiceAnalysis1> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_service);

        setTitle();
        initView();
        initData();

    }

    private void initView() {
        mReturn = (LinearLayout)findViewById(R.id.ll_title_return);
        TextView mName_1 = (TextView)findViewById(R.id.tv_titel_name_1);
        TextView mName = (TextView)findViewById(R.id.tv_titel_name);
        mService_layout = (RecyclerView)findViewById(R.id.rv_news_service_view);
        mPtr_layout = (PullToRefreshLayout)findViewById(R.id.ptr_service_layout);

        mReturn.setOnClickListener(this);
        mName.setText("服务消息");
        mName_1.setText("清空");
        mName_1.setTextColor(Color.parseColor("#4E8FE1"));

    }

    private void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        nsAdapter = new NewsServiceAdapter(this);
        mService_layout.setLayoutManager(layoutManager);
        mService_layout.setAdapter(nsAdapter);

        postNewsList();
        pullRefreshLayout();
    }

    private void pullRefreshLayout() {
        mPtr_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInt = 0;
                        orderContent = 0;
                        postNewsList();
                        mPtr_layout.finishRefresh();
                    }
                },800);

            }

            @Override
            public void loadMore() {
                //获取更多

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInt =loadInt+1;
                        orderContent =1;
                        postNewsList();
                        mPtr_layout.finishLoadMore();
                    }
                },800);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title_return:
                finishActivity();
                break;

            default:
                break;

        }
    }

    private void postNewsList() {

        randomNum();
        currentTime();
        JSONObject jsons = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("type","1");
        jsonMap.put("page", String.valueOf(loadInt));
        jsonMap.put("token", SharePreUtils.getValue(this,"token","0"));
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
       Map<String,String>  currentMap = new LinkedHashMap<>();
        for(Map.Entry<String,String> m : list){
            //获取排序后的请求参数
            currentMap.put(m.getKey(), m.getValue());
        }

        String json = JSON.toJSONString(currentMap);

        String sign = MD5.getMD5(json);
        Map<String,String>  map = new HashMap<>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","WLXX");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("sign",sign);
        map.put("type","1");
        map.put("page",String.valueOf(loadInt));
        map.put("token",SharePreUtils.getValue(this,"token","0"));

        HttpUtil.getInterface().messagelist2(map).enqueue(new Callback<NewsServiceAnalysis>() {
            @Override
            public void onResponse(Call<NewsServiceAnalysis> call, Response<NewsServiceAnalysis> response) {
                try {
                    NewsServiceAnalysis messagelist = response.body();
                    String code = messagelist.getCode();
                    String message =messagelist.getMessage();

                    if (code.equals("200")){

                        setData(messagelist.getData());

                    }else {
                        if (orderContent == 1) {
                            loadInt--;
                        }
                        Toast(message);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Toast("获取消息失败！");
                }
            }

            @Override
            public void onFailure(Call<NewsServiceAnalysis> call, Throwable t) {
                if (orderContent == 1) {
                    loadInt--;
                }
                Toast("请求消息异常！");
            }
        });
    }

    private void setData(List<NewsServiceAnalysis.DataBean> data) {
        Log.e("messagelist",data.toString());
        if (orderContent  == 0){
            list.clear();
        }

        for (int i = 0; i < data.size(); i++) {
          NewsServiceAnalysis1  newsServiceAnalysis1  = new NewsServiceAnalysis1();

            newsServiceAnalysis1.setMsg_id(data.get(i).getMsg_id());
            newsServiceAnalysis1.setTitle(data.get(i).getTitle());
            newsServiceAnalysis1.setType(data.get(i).getType());
            newsServiceAnalysis1.setContent(data.get(i).getContent());
            newsServiceAnalysis1.setCtime(data.get(i).getCtime());
            newsServiceAnalysis1.setIs_read(data.get(i).getIs_read());
            newsServiceAnalysis1.setLink_type(data.get(i).getLink_type());
            newsServiceAnalysis1.setLink_id(data.get(i).getLink_id());
            newsServiceAnalysis1.setVisit_type(data.get(i).getVisit_type());
            newsServiceAnalysis1.setLink_url(data.get(i).getLink_url());

            list.add(newsServiceAnalysis1);
        }
        nsAdapter.setData(list);
    }
}
