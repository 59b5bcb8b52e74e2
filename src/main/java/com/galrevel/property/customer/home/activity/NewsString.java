/*
 * Shows the paged system-message list in a pull-to-refresh RecyclerView. onCreate builds the
 * views, loads page 0 through postNewsList and then installs the refresh listener. Pull-down and
 * pull-up each wait 800 ms, set loadInt and orderContent, and call postNewsList again.
 * postNewsList signs the request and queues it, and its callback passes the returned items to
 * setData with the mode captured when the request was built. setData then either replaces or
 * extends the shared list before handing it to the adapter, and a failed load-more rolls loadInt
 * back so the same page is asked for next time.
 */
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
import com.galrevel.property.customer.home.adapter.NewsSettingAdapter;
import com.galrevel.property.customer.home.analysis.NewsSetting;
import com.galrevel.property.customer.home.analysis.NewsSetting1;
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

/**
 * 消息列表
 */
public class NewsString extends BaseActivity implements View.OnClickListener {
    private LinearLayout mReturn;
    private RecyclerView mSetting_layout;
    private PullToRefreshLayout mPtr_layout;
    /**
     * Created in initData before the first request is queued; setData gives it the list after each
     * successful response.
     */
    private NewsSettingAdapter nsAdapter;
    /**
     * Page number sent as "page". It starts at 0, is reset to 0 on refresh and goes up by one on
     * each load-more, and back down when that load-more fails.
     */
    private int loadInt = 0;
    /**
     * 0 means the next request's response replaces the list, 1 means it is appended; see setData.
     */
    private int orderContent = 0;
    /**
     * Rows behind the adapter. setData clears it for a replace and appends to it for a load-more,
     * and it passes this same instance to nsAdapter each time.
     */
    private List<NewsSetting1> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_string);
        setTitle();
        // initView must run first, because initData uses mSetting_layout and pullRefreshLayout
        // uses mPtr_layout, and both are found there.
        initView();
        initData();
    }


    private void initView() {
        mReturn = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mSetting_layout = (RecyclerView) findViewById(R.id.rv_news_setting_view);
        mPtr_layout = (PullToRefreshLayout) findViewById(R.id.ptr_setting_layout);
        mTitle_name.setText("系统消息");
        mReturn.setOnClickListener(this);
    }

    private void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        nsAdapter = new NewsSettingAdapter(this);
        mSetting_layout.setLayoutManager(layoutManager);
        mSetting_layout.setAdapter(nsAdapter);
        // Loads page 0 in replace mode, since loadInt and orderContent still hold their starting
        // value of 0.
        postNewsList();
        pullRefreshLayout();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_return:
                finishActivity();
                break;
        }
    }


    // 刷新控件
    private void pullRefreshLayout() {
        mPtr_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 下拉刷新
                        loadInt = 0;
                        orderContent = 0;
                        postNewsList();
                        // finishRefresh runs as soon as the request is queued, so the spinner
                        // stops before the response arrives; the list itself updates later in
                        // setData.
                        mPtr_layout.finishRefresh();
                    }
                }, 800);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 上拉加载
                        loadInt++;
                        orderContent = 1;
                        postNewsList();
                        mPtr_layout.finishLoadMore();
                    }
                }, 800);
            }
        });
    }


    /**
     * 请求消息列表
     */
    private void postNewsList() {
        // randomNum and currentTime are called before MyRepairApp.number and
        // MyRepairApp.currentTime are read. Those two statics are read again for the sent map, so
        // both maps carry the same nonce and timestamp.
        randomNum();
        currentTime();
        JSONObject jsonObject = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("page", String.valueOf(loadInt));
        jsonMap.put("type", "2");
        jsonMap.put("token", SharePreUtils.getValue(NewsString.this, "token", "0"));
        // The signing map goes through sortMap, and its entries are copied in the returned order
        // into a LinkedHashMap so the fastjson string keeps that key order; the MD5 of that string
        // becomes sign.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> senMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            senMap.put(m.getKey(), m.getValue());
        }
        String content = JSON.toJSONString(senMap);
        String sign = MD5.getMD5(content);
        // The sent map carries the same six values plus sign. A field added to one map has to be
        // added to the other, or the sign would cover a different set of values.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("type", "2");
        map.put("page", String.valueOf(loadInt));
        map.put("token", SharePreUtils.getValue(NewsString.this, "token", "0"));
        // This request's mode: its answer replaces or extends the list as it was asked, even when
        // a refresh or load-more started after it has changed orderContent.
        final int mode = orderContent;
        HttpUtil.getInterface().messagelist3(map).enqueue(new Callback<NewsSetting>() {
            @Override
            public void onResponse(Call<NewsSetting> call, Response<NewsSetting> response) {
                try {
                    NewsSetting messagelist = response.body();
                    String code = messagelist.getCode();
                    String message = messagelist.getMessage();
                    // Only the string code 200 counts as success. Any other code shows the
                    // server's message and, for a load-more, steps loadInt back.
                    if (code.equals("200")) {
                        setData(messagelist.getData(), mode);
                        Log.e("messagelist", messagelist.getData().toString());
                    } else {
                        if (mode == 1) {
                            loadInt--;
                        }
                        NewsString.this.Toast(message);
                    }
                } catch (Exception e) {
                    // A null body, or a null code, data or message, lands here as an exception and
                    // only shows a generic toast.
                    e.printStackTrace();
                    NewsString.this.Toast("获取消息失败！");
                }
            }

            @Override
            public void onFailure(Call<NewsSetting> call, Throwable t) {
                // On network failure a load-more undoes its page increment, so the next pull-up
                // asks for the same page again; a refresh leaves loadInt at 0.
                if (mode == 1) {
                    loadInt--;
                }
                NewsString.this.Toast("请求消息异常！");
            }
        });
    }


    /**
     * Copies each DataBean field by field into a new NewsSetting1. Example: page 0 returns 10
     * items in mode 0, so the list holds 10; a load-more returning 5 in mode 1 makes it 15. An
     * empty page in mode 0 leaves the list empty.
     */
    private void setData(List<NewsSetting.DataBean> data, int mode) {
        if (mode == 0) {
            list.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            NewsSetting1 setting = new NewsSetting1();
            setting.setMsg_id(data.get(i).getMsg_id());
            setting.setTitle(data.get(i).getTitle());
            setting.setCtime(data.get(i).getCtime());
            setting.setStart_at(data.get(i).getStart_at());
            setting.setEnd_at(data.get(i).getEnd_at());
            setting.setImg(data.get(i).getImg());
            setting.setDesc(data.get(i).getDesc());
            setting.setUrl(data.get(i).getUrl());
            setting.setIs_read(data.get(i).getIs_read());
            setting.setTag_status(data.get(i).getTag_status());
            setting.setTag(data.get(i).getTag());
            setting.setVisit_type(data.get(i).getVisit_type());
            setting.setLink_url(data.get(i).getLink_url());
            setting.setLink_type(data.get(i).getLink_type());
            setting.setLink_id(data.get(i).getLink_id());
            list.add(setting);
        }
        // The adapter receives the whole list every time, not just the new items.
        nsAdapter.setData(list);
    }
}
