package com.galrevel.property.customer.home.activity;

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
import com.galrevel.property.customer.home.adapter.NewActivityAdapter;
import com.galrevel.property.customer.home.analysis.Messagelist;
import com.galrevel.property.customer.home.analysis.Messagelist1;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewActivity extends BaseActivity {

    private LinearLayout mReturn;
    private RecyclerView mNew_layout;
    private PullToRefreshLayout mPtr_activity;
    private NewActivityAdapter naAdapter;
    private int loadInt =0;
    private int orderContent =0;
    private List<Messagelist1> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);

        setTitle();
        initView();
        initData();
        initonClickListener();

    }


    private void initView() {
        mReturn = (LinearLayout)findViewById(R.id.ll_title_return);
        TextView mName = (TextView)findViewById(R.id.tv_titel_name);
        mNew_layout = (RecyclerView)findViewById(R.id.rv_new_activity_view);
        mPtr_activity = (PullToRefreshLayout)findViewById(R.id.ptr_layout_activity);

        mName.setText("活动消息");
    }

    private void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        naAdapter =new NewActivityAdapter(this);
        mNew_layout.setLayoutManager(layoutManager);
        mNew_layout.setAdapter(naAdapter);

        postNewsList();
        pullRefreshLayout();
    }

    private void pullRefreshLayout() {
        mPtr_activity.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInt = 0;
                        orderContent = 0;
                        postNewsList();
                        mPtr_activity.finishRefresh();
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
                        mPtr_activity.finishLoadMore();
                    }
                },800);
            }
        });
    }


    private void initonClickListener() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void postNewsList() {

        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("type","3");
        jsonMap.put("page", String.valueOf(loadInt));
        jsonMap.put("token", SharePreUtils.getValue(NewActivity.this,"token","0"));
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
        map.put("type","3");
        map.put("page",String.valueOf(loadInt));
        map.put("token",SharePreUtils.getValue(NewActivity.this,"token","0"));

        HttpUtil.getInterface().messagelist(map).enqueue(new Callback<Messagelist>() {
            @Override
            public void onResponse(Call<Messagelist> call, Response<Messagelist> response) {
                try {
                    Messagelist messagelist = response.body();
                    String code = messagelist.getCode();
                    String message =messagelist.getMessage();

                    if (code.equals("200")){

                        setData(messagelist.getData());
                        Log.e("messagelist",messagelist.getData().toString());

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
            public void onFailure(Call<Messagelist> call, Throwable t) {
                if (orderContent == 1) {
                    loadInt--;
                }
                Toast("请求消息异常！");
            }
        });
    }

    private void setData(List<Messagelist.DataBean> data) {
        if (loadInt  == 0){
            list.clear();
        }

        for (int i = 0; i < data.size(); i++) {
            Messagelist1  messagelist1  = new Messagelist1();

            messagelist1.setMsg_id(data.get(i).getMsg_id());
            messagelist1.setTitle(data.get(i).getTitle());
            messagelist1.setCtime(data.get(i).getCtime());
            messagelist1.setStart_at(data.get(i).getStart_at());
            messagelist1.setEnd_at(data.get(i).getEnd_at());
            messagelist1.setImg(data.get(i).getImg());
            messagelist1.setDesc(data.get(i).getDesc());
            messagelist1.setUrl(data.get(i).getUrl());
            messagelist1.setIs_read(data.get(i).getIs_read());
            messagelist1.setTag_status(data.get(i).getTag_status());
            messagelist1.setTag(data.get(i).getTag());
            messagelist1.setVisit_type(data.get(i).getVisit_type());
            messagelist1.setLink_url(data.get(i).getLink_url());
            messagelist1.setLink_type(data.get(i).getLink_type());
            messagelist1.setLink_id(data.get(i).getLink_id());

            list.add(messagelist1);
        }
        naAdapter.setData(list);

    }
}
