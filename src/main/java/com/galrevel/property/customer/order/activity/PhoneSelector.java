/*
 * Shows the phone models for the order id given in the launching intent and lets the user go on to
 * fault selection. onCreate clears the shared MyRepairApp.order_id, builds the title bar and a
 * flow-laid-out RecyclerView, then postPhoneModel requests the model list with a signed parameter
 * map and hands the result to PhoneModelAdapter. The next button opens PhoneFaultSelcetor only
 * once MyRepairApp.order_id is non-empty again, passing it and MyRepairApp.order_name along; the
 * return button finishes the activity.
 */
package com.galrevel.property.customer.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.order.adapter.PhoneModelAdapter;
import com.galrevel.property.customer.order.analysis.PhoneModel;
import com.galrevel.property.customer.tool.ActivityClose;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneSelector extends BaseActivity implements View.OnClickListener {

    private TextView mTitle_name, mPhone_next;
    private LinearLayout mTitle_return;

    private RecyclerView mPhone_layout, mPhone_color;

    private PhoneModelAdapter pmAdapter;
    /**
     * Id taken from the launching intent and sent as the "id" request parameter; it stays null
     * when the extra is missing.
     */
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_selector);
        Intent intent = getIntent();
        ActivityClose.getInstance().addActivity(PhoneSelector.this);
        if (intent != null) {
            order_id = intent.getStringExtra("order_id");
        }
        //本页还未选择机型
        MyRepairApp.order_id = "";
        setTitle();
        initView();
        initData();
    }

    private void initView() {
        mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mPhone_layout = (RecyclerView) findViewById(R.id.rv_phone_selector_layout);
        mPhone_next = (TextView) findViewById(R.id.tv_phone_selector_next);

        mTitle_return.setOnClickListener(this);
        mPhone_next.setOnClickListener(this);
        mTitle_name.setText("手机型号");
    }

    private void initData() {
        // Spacing between model chips is 8 dp converted to pixels, for example 16 px on a screen
        // with density 2.0.
        mPhone_layout.setHasFixedSize(true);
        mPhone_layout.setNestedScrollingEnabled(false);
        FlowLayoutManager layout_phone = new FlowLayoutManager();
        mPhone_layout.addItemDecoration(new SpaceItemDecoration(dp2px(8)));
        mPhone_layout.setLayoutManager(layout_phone);
        pmAdapter = new PhoneModelAdapter(this);
        mPhone_layout.setAdapter(pmAdapter);
        // The request is sent only after the adapter is attached, so the callback's setData always
        // has an adapter to fill.
        postPhoneModel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_selector_next:
                // MyRepairApp.order_id was set to "" in onCreate, so until something sets it again
                // this button does nothing.
                if (!MyRepairApp.order_id.equals("")) {
                    Intent intent_fault = new Intent(PhoneSelector.this, PhoneFaultSelcetor.class);
                    intent_fault.putExtra("order_id", MyRepairApp.order_id);
                    intent_fault.putExtra("order_name", MyRepairApp.order_name);
                    startActivity(intent_fault);
                }
                break;
            case R.id.ll_title_return:
                finishActivity();
                break;
        }
    }

    /**
     * Builds a signature over the request fields, then sends those same fields plus "sign" and
     * fills the adapter from the reply.
     */
    private void postPhoneModel() {
        // These run before MyRepairApp.number and MyRepairApp.currentTime are read below, so they
        // must stay first.
        randomNum();
        currentTime();
        HashMap<String, String> jsonMap;
        JSONObject jsonMaptwo = new JSONObject();
        Map<String, String> jsonMapone = new HashMap<>();
        jsonMapone.put("nonce", MyRepairApp.number);
        jsonMapone.put("appid", "YOUR_APP_ID");
        jsonMapone.put("timestamp", MyRepairApp.currentTime);
        jsonMapone.put("id", order_id);
        // The signed string follows the entry order that sortMap returns; the LinkedHashMap below
        // keeps that order through serialisation.
        List<Map.Entry<String, String>> list = sortMap(jsonMapone);
        Map<String, String> currentMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> m : list) {
            Log.e("jsonMap", m.toString());
            currentMap.put(m.getKey(), m.getValue());
        }
        // The MD5 of the ordered JSON becomes "sign"; the map sent below must carry the same four
        // values, or the signed and sent fields no longer match.
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "YOUR_APP_ID");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("id", order_id);
        jsonMap.put("sign", sign);
        // Retrofit runs these callbacks on the Android main thread, so the adapter and toasts can
        // be touched directly.
        HttpUtil.getInterface().getphonecategory(jsonMap).enqueue(new Callback<PhoneModel>() {
            @Override
            public void onResponse(Call<PhoneModel> call, Response<PhoneModel> response) {
                // A null body or a null code throws inside this block and ends in the generic
                // error toast.
                try {
                    PhoneModel phoneModel = response.body();
                    String code = phoneModel.getCode();
                    String message = phoneModel.getMessage();
                    if (code.equals("200")) {
                        pmAdapter.setData(phoneModel.getData());
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取手机型号错误！");
                }
            }

            @Override
            public void onFailure(Call<PhoneModel> call, Throwable t) {
                Toast("请求手机型号异常！");
            }
        });
    }

    /**
     * Uses the current display density; the cast truncates, so 8 dp at density 1.5 gives 12 px and
     * 3 dp at 1.5 gives 4.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
