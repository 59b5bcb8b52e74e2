/*
 * Shows the user's points total and a paged list of daily sign-in records, with pull-to-refresh
 * and load-more, and opens IntegralInfo from the explanation text. postDailySignList builds a
 * request signed by the MD5 of the sorted parameters as JSON, and on code 200 it passes the data
 * to setdailysignlist. That method updates the total and replaces or extends the record list. The
 * fields loadInt and orderContent hold the page number and the replace or append mode shared by
 * the refresh listener, the request callback and setdailysignlist.
 */
package com.galrevel.property.customer.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.adapter.IntegralCalculusAdapter;
import com.galrevel.property.customer.my.analysis.DailySignList;
import com.galrevel.property.customer.my.analysis.IntegralList;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.galrevel.property.customer.tool.StatusBarUtils;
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

public class IntegralContent extends BaseActivity implements View.OnClickListener{

    private PullToRefreshLayout mPtr_layout;

    private IntegralCalculusAdapter adapter;

    private TextView mIntegral_number;
    private TextView mIntegral_explain;

    /**
     * Page index sent as "page". Refresh resets it to 0, load-more adds 1, and a failed load-more
     * takes 1 back.
     */
    private int loadInt = 0;
    /**
     * 0 makes setdailysignlist replace the records and 1 makes it append them.
     */
    private int orderContent = 0;
    /**
     * Accumulated records handed to the adapter, cleared only in replace mode.
     */
    private List<IntegralList> lists = new ArrayList<>();
    private RecyclerView mIntegral_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_content);
        StatusBarUtils.with(this).init();
        initView();
        initData();
    }
    private void initView(){
        mIntegral_number = (TextView)findViewById(R.id.tv_integral_number);
        mIntegral_explain = (TextView)findViewById(R.id.tv_integral_explain);
        LinearLayout mIntegral_return = (LinearLayout)findViewById(R.id.ll_integral_return);
        mIntegral_layout = (RecyclerView)findViewById(R.id.rv_integral_content_list);
        mPtr_layout = (PullToRefreshLayout)findViewById(R.id.ptr_layout_list);
        mIntegral_return.setOnClickListener(this);
        mIntegral_explain.setOnClickListener(this);
    }

    private void initData(){
        // The first request is enqueued before the adapter is created; this works because Retrofit
        // runs the callback later on the main thread, after initData has finished.
        postDailySignList();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new IntegralCalculusAdapter(this);
        mIntegral_layout.setLayoutManager(layoutManager);
        mIntegral_layout.setAdapter(adapter);
        pullRefreshLayout();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_integral_return:
                finishActivity();
                break;
            case R.id.tv_integral_explain:
                Intent intent_info = new Intent(this,IntegralInfo.class);
                // Uses plain startActivity, while the back button closes this screen through
                // finishActivity.
                startActivity(intent_info);
                break;
        }
    }

    private void pullRefreshLayout(){
        mPtr_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInt = 0;
                        orderContent = 0;
                        postDailySignList();
                        // finishRefresh runs right after the request is enqueued, without waiting
                        // for its response.
                        mPtr_layout.finishRefresh();
                    }
                }, 800);
            }
            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more advances the page before building the request, so the new page
                        // number goes into both the signature and the parameters.
                        loadInt++;
                        orderContent = 1;
                        postDailySignList();
                        mPtr_layout.finishLoadMore();
                    }
                }, 800);
            }
        });
    }

    private void postDailySignList(){
        randomNum();
        currentTime();
        JSONObject jsonObject = new JSONObject();
        Map<String,String> jsonMap = new HashMap<>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","APP_ID_PLACEHOLDER");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this,"token","0"));
        jsonMap.put("page",String.valueOf(loadInt));
        jsonMap.put("page_num","20");
        List<Map.Entry<String,String>> list = sortMap(jsonMap);
        Map<String,String> currentMap = new LinkedHashMap<>();
        for(Map.Entry<String,String> m : list ){
            currentMap.put(m.getKey(),m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        // Carries the same nonce, timestamp, token and paging values as the hashed map, plus the
        // sign.
        Map<String,String> map = new HashMap<>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","APP_ID_PLACEHOLDER");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("sign",sign);
        map.put("token",SharePreUtils.getValue(this,"token","0"));
        map.put("page",String.valueOf(loadInt));
        map.put("page_num","20");
        HttpUtil.getInterface().dailysignlist(map).enqueue(new Callback<DailySignList>() {
            @Override
            public void onResponse(Call<DailySignList> call, Response<DailySignList> response) {
                DailySignList signList = response.body();
                // A null body returns without any message. Non-200 codes also leave the screen
                // unchanged.
                if(signList == null){
                    return;
                }
                String code = signList.getCode();
                String message = signList.getMessage();
                // Codes other than 200 are ignored without a message.
                if(code.equals("200")){
                    DailySignList.DataBean data = signList.getData();
                    setdailysignlist(data);
                }
            }
            @Override
            public void onFailure(Call<DailySignList> call, Throwable t) {
                //加载更多失败时退回页码，下次仍请求这一页
                if (orderContent == 1) {
                    loadInt--;
                }
                Toast("请求数据异常！");
            }
        });
    }

    private void setdailysignlist(DailySignList.DataBean data){
        // 加载更多时追加，刷新时清空
        if(orderContent == 0){
            lists.clear();
        }
        // The total is rewritten on every successful response, including load-more pages.
        mIntegral_number.setText(data.getUser().getIntegral());
        // Each record is copied into an IntegralList; an empty record list still clears the old
        // rows in replace mode.
        for(int i = 0; i < data.getRecord().size();i++){
            IntegralList integralList = new IntegralList();
            integralList.setRecord_id(data.getRecord().get(i).getRecord_id());
            integralList.setSign_num(data.getRecord().get(i).getSign_num());
            integralList.setRemark(data.getRecord().get(i).getRemark());
            integralList.setCtime(data.getRecord().get(i).getCtime());
            lists.add(integralList);
        }
        adapter.setData(lists);

    }
}
