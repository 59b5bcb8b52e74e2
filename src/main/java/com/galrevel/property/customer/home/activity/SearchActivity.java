/*
 * Search screen with a horizontal strip of hot keywords fetched from the server, a search-history
 * list, and a text box. Its search button records the keyword in history and opens HotLabelContent
 * with it. onCreate finds the views, then initData queues the signed hot-keyword request and
 * attaches both adapters. dispatchTouchEvent hides the soft keyboard when a touch starts,
 * depending on what isShouldHideInput returns for the focused view.
 */
package com.galrevel.property.customer.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.adapter.HistoryAdapter;
import com.galrevel.property.customer.home.adapter.HotLabel;
import com.galrevel.property.customer.home.analysis.SearchAnalysis;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mReturn;
    private EditText mEdit_content;
    private TextView mSearch;
    private RecyclerView mHot_label;
    /**
     * Filled only when the hot-keyword response carries code 200.
     */
    private HotLabel hotLabel;
    private RecyclerView mHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitle();
        initView();
        initData();
    }

    private void initView() {
        mReturn = (LinearLayout) findViewById(R.id.ll_search_return);
        mEdit_content = (EditText) findViewById(R.id.et_search_edit_content);
        mSearch = (TextView) findViewById(R.id.tv_search_text_to);
        mHot_label = (RecyclerView) findViewById(R.id.rv_search_hot_label);
        mHistory = (RecyclerView) findViewById(R.id.rv_search_history);
        mReturn.setOnClickListener(this);
        mSearch.setOnClickListener(this);
    }

    private void initData() {
        postHotsearchkeyword();
        // A one-span horizontal grid lays the hot keywords out in a single scrolling row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        hotLabel = new HotLabel(this);
        mHot_label.setLayoutManager(layoutManager);
        mHot_label.setAdapter(hotLabel);

        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this);
        // After this method the adapter is reached only through mHistory.getAdapter(), which
        // onClick casts back to HistoryAdapter.
        HistoryAdapter historyAdapter = new HistoryAdapter(this);
        mHistory.setLayoutManager(layoutManager1);
        mHistory.setAdapter(historyAdapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search_return:
                finishActivity();
                break;
            case R.id.tv_search_text_to:
                // An empty box does nothing. Otherwise the text goes into history before
                // HotLabelContent is started with it under the keyWord extra.
                if (mEdit_content.getText().toString().length() != 0) {
                    ((HistoryAdapter) mHistory.getAdapter()).add(mEdit_content.getText().toString());
                    Intent intent = new Intent(SearchActivity.this, HotLabelContent.class);
                    intent.putExtra("keyWord", mEdit_content.getText().toString());
                    startActivity(intent);
                }
                break;
        }
    }

    // 软件盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is closed first when isShouldHideInput says so for the
        // focused view, and the event then goes through the normal activity dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Every other action goes to the window first and falls back to onTouchEvent only when no
        // view consumed it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * 热门搜索
     */
    private void postHotsearchkeyword() {
        // Only nonce, appid and timestamp are signed. They go through sortMap into an ordered
        // LinkedHashMap, are serialized by fastjson and hashed with MD5, and the sent map repeats
        // the same three values with sign added.
        randomNum();
        currentTime();
        JSONObject jsonObject = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> senMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            senMap.put(m.getKey(), m.getValue());
        }
        String content = JSON.toJSONString(senMap);
        String sign = MD5.getMD5(content);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        HttpUtil.getInterface().hotsearchkeyword(map).enqueue(new Callback<SearchAnalysis>() {
            @Override
            public void onResponse(Call<SearchAnalysis> call, Response<SearchAnalysis> response) {
                try {
                    SearchAnalysis search = response.body();
                    String code = search.getCode();
                    String message = search.getMessage();
                    // The log reads data before the code check, so a null body or null data throws
                    // here; the exception is only printed, and the strip stays empty with no
                    // message shown.
                    Log.e("HotsearchKeyword", search.getData().toString());
                    if (code.equals("200")) {
                        hotLabel.setData(search.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SearchAnalysis> call, Throwable t) {
                // Failures are only logged, and no toast is shown.
                Log.e("exception", t.toString());
            }
        });
    }

}
