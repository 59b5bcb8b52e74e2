/*
 * Lets the user pick one or more phone faults for an order and passes them on to the order
 * confirmation screen. onCreate stores the order id and name from the intent and clears shared
 * order fields in MyRepairApp, then initData sets up a three-column grid and fires postPhoneFault,
 * a signed request whose reply fills the adapter and phoneModel. When Next is tapped, onClick
 * collects the checked items from phoneModel into MyRepairApp.phone_fault and opens
 * PhoneOrderConfirm only if at least one was chosen.
 */
package com.galrevel.property.customer.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.order.adapter.PhoneFaultAdapter;
import com.galrevel.property.customer.order.analysis.PhoneFaultContent;
import com.galrevel.property.customer.order.analysis.PhoneModel;
import com.galrevel.property.customer.tool.ActivityClose;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 手机故障选择
 */
public class PhoneFaultSelcetor extends BaseActivity implements View.OnClickListener {
    private LinearLayout mTitle_return;
    private RecyclerView mFault_layout;
    private TextView mFault_next;
    /**
     * Last response from the fault request; stays null until a reply arrives, and it is what
     * onClick scans for checked items.
     */
    private PhoneModel phoneModel;
    private PhoneFaultAdapter pfAdapter;
    private String order_id, order_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_fault_selcetor);
        ActivityClose.getInstance().addActivity(this);//添加activity
        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getStringExtra("order_id");
            order_name = intent.getStringExtra("order_name");
            // Resets order fields shared through MyRepairApp so values from an earlier order do
            // not carry into this one; order_name is set again when Next succeeds.
            MyRepairApp.order_id = "";
            MyRepairApp.order_name = null;
            MyRepairApp.phone_color_id = null;

        }
        setTitle();
        initView();
        initData();
    }

    private void initView() {
        mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mFault_layout = (RecyclerView) findViewById(R.id.rv_phone_fault_layout);
        mFault_next = (TextView) findViewById(R.id.tv_phone_fault_next);

        mTitle_return.setOnClickListener(this);
        mFault_next.setOnClickListener(this);

        mTitle_name.setText("请选择故障");
    }

    private void initData() {
        RecyclerView.LayoutManager layout_fault = new GridLayoutManager(this, 3);
        // The adapter starts empty and is filled in onResponse.
        pfAdapter = new PhoneFaultAdapter(this);
        mFault_layout.setLayoutManager(layout_fault);
        mFault_layout.setAdapter(pfAdapter);

        postPhoneFault();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_return:
                finishActivity();
                break;
            case R.id.tv_phone_fault_next:
                // Cleared first so repeated taps rebuild the list instead of appending the same
                // faults twice.
                MyRepairApp.phone_fault.clear();
                // 故障列表未加载时视为未选择
                if (phoneModel != null && phoneModel.getData() != null) {
                    for (int i = 0; i < phoneModel.getData().size(); i++) {
                        // Reads the check flag on the same list object handed to the adapter in
                        // onResponse, so a selection counts here only if it is recorded on those
                        // items.
                        if (phoneModel.getData().get(i).isCheck()) {
                            PhoneFaultContent phoneFaultContent = new PhoneFaultContent();
                            phoneFaultContent.setName(phoneModel.getData().get(i).getName());
                            phoneFaultContent.setImg(phoneModel.getData().get(i).getImg());
                            phoneFaultContent.setCategory_id(phoneModel.getData().get(i).getCategory_id());
                            MyRepairApp.phone_fault.add(phoneFaultContent);
                        }
                    }
                }
                if (MyRepairApp.phone_fault.size() == 0) {
                    Toast("请选择维修故障！");
                } else {
                    Intent intent_order = new Intent(this, PhoneOrderConfirm.class);
                    // The order id travels under the key "name_id", not "order_id".
                    intent_order.putExtra("name_id", order_id);
                    intent_order.putExtra("order_name", order_name);
                    MyRepairApp.order_name = order_name;
                    baseStartActivity(intent_order);
                }

                break;
        }
    }

    //获取手机故障分类
    private void postPhoneFault() {
        // The request reads MyRepairApp.number and MyRepairApp.currentTime right after these two
        // calls, for both the signed content and the sent fields.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "YOUR_APP_ID");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("id", order_id);

        List<Map.Entry<String, String>> Params = sortMap(jsonMap);
        // Entries are copied in the order sortMap returns, and a LinkedHashMap keeps that
        // insertion order, so the JSON text that gets hashed has a fixed key order.
        Map<String, String> currentMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> m : Params) {
            Log.e("jsonMap", m.toString());
            currentMap.put(m.getKey(), m.getValue());
        }
        String result = JSON.toJSONString(currentMap);
        // The signature is the MD5 of that JSON text over nonce, appid, timestamp and id; sign
        // itself is added only to the map actually sent, which carries the same four values.
        String sign = MD5.getMD5(result);
        Map<String, String> json = new HashMap<String, String>();
        json.put("nonce", MyRepairApp.number);
        json.put("appid", "YOUR_APP_ID");
        json.put("timestamp", MyRepairApp.currentTime);
        json.put("id", order_id);
        json.put("sign", sign);
        HttpUtil.getInterface().getphonecategory(json).enqueue(new Callback<PhoneModel>() {
            @Override
            public void onResponse(Call<PhoneModel> call, Response<PhoneModel> response) {
                try {
                    // A missing body or code throws here and lands in the catch, showing the
                    // generic error toast; any code other than "200" shows the server's message
                    // and leaves the grid unchanged.
                    phoneModel = response.body();
                    String code = phoneModel.getCode();
                    String message = phoneModel.getMessage();
                    if (code.equals("200")) {
                        pfAdapter.setData(phoneModel.getData());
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
                // Network or conversion failure; phoneModel keeps its earlier value, which is null
                // on the first load.
                Toast("请求手机型号异常！");
            }
        });
    }

}
