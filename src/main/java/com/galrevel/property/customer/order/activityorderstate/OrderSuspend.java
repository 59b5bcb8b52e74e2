/*
 * Shows a read-only detail screen for one order, including a text message with up to three
 * pictures. initData takes the order id from the intent, and postOrderInfo sends the same signed
 * detail request as the other order screen. On code 200, setOrderContent fills the address, item,
 * status and message views. The only click handled is the title's back button.
 */
package com.galrevel.property.customer.order.activityorderstate;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.order.analysis.GetOrderInfo;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderSuspend extends BaseActivity implements View.OnClickListener {

    private ImageView mOrder_image, mOrder_image_1, mOrder_image_2, mOrder_image_3;
    private TextView mAddress_name, mAddress_phone, mAddress_address, mOrder_content, mOrder_price, mOrder_name, mOrder_number, mOrder_time, mContent_text, mOrder_state, mOrder_prompt;
    /**
     * Read in initData and sent as "oid"; null if the intent carries no "order_id" extra.
     */
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_suspend);
        setTitle();
        initView();
        initData();
    }

    private void initView() {
        TextView mTitle_name = findViewById(R.id.tv_titel_name);
        LinearLayout mTitle_return = findViewById(R.id.ll_title_return);


        mAddress_name = findViewById(R.id.tv_oreder_content_name);
        mAddress_phone = findViewById(R.id.tv_order_content_phone);
        mAddress_address = findViewById(R.id.tv_order_content_address);
        mOrder_state = findViewById(R.id.tv_order_content_conduct_state);

        mOrder_image = findViewById(R.id.iv_order_state_whole_image);
        mOrder_name = findViewById(R.id.tv_order_state_whole_name);
        mOrder_content = findViewById(R.id.tv_order_state_whole_conten);
        mOrder_price = findViewById(R.id.tv_order_state_whole_price);
        mOrder_number = findViewById(R.id.tv_oreder_state_whole_number);
        mOrder_time = findViewById(R.id.tv_order_state_whole_pay_price);

        mContent_text = findViewById(R.id.tv_order_conduct_content_text);
        mOrder_image_1 = findViewById(R.id.iv_order_image_1);
        mOrder_image_2 = findViewById(R.id.iv_order_image_2);
        mOrder_image_3 = findViewById(R.id.iv_order_image_3);
        mOrder_prompt = findViewById(R.id.tv_order_state_prompt);

        mTitle_return.setOnClickListener(this);

        mTitle_name.setText("订单详情");
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The id is read here, after initView and just before postOrderInfo, which is the
            // first code to use it.
            order_id = intent.getStringExtra("order_id");
        }
        postOrderInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //标题中返回部分
            case R.id.ll_title_return:
                finish();
                break;
        }
    }

    //--获取订单详细信息
    private void postOrderInfo() {
        // These calls refresh the shared nonce and timestamp fields read just below, so they must
        // come first.
        randomNum();
        currentTime();
        JSONObject object = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(OrderSuspend.this, "token", "0"));
        jsonMap.put("oid", order_id);
        // The ordered LinkedHashMap gives a stable JSON text for the MD5 sign. The sent map must
        // hold the same five values plus the sign.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(OrderSuspend.this, "token", "0"));
        map.put("oid", order_id);
        map.put("sign", sign);
        Log.e("sign", sign);
        //发送请求
        HttpUtil.getInterface().getorderinfo(map).enqueue(new Callback<GetOrderInfo>() {
            @Override
            public void onResponse(Call<GetOrderInfo> call, Response<GetOrderInfo> response) {
                try {
                    // The response is kept only locally, because nothing outside this callback
                    // needs it afterwards.
                    GetOrderInfo getOrderInfo = response.body();
                    String code = getOrderInfo.getCode();
                    String message = getOrderInfo.getMessage();
                    Log.e("orderInfo", getOrderInfo.toString());
                    //数据接口成功回调成功
                    if (code.equals("200")) {
                        setOrderContent(getOrderInfo.getData());
                        //M201、M203、M202 不提示
                    } else if (code.equals("M201") | code.equals("M203")) {

                    } else if (code.equals("M202")) {

                    } else {
                        // Codes other than 200, M201, M202 and M203 show the server message; a
                        // null body throws and reaches the catch below.
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取订单详细信息失败");
                }
            }

            @Override
            public void onFailure(Call<GetOrderInfo> call, Throwable t) {
                Toast("获取订单详细信息异常");
            }
        });
    }

    private void setOrderContent(GetOrderInfo.DataBean data) {

        // The whole address block is skipped when address_info is absent, leaving the layout's
        // text.
        if (data.getAddress_info() != null) {
            if (data.getAddress_info().getName() != null)
                mAddress_name.setText(data.getAddress_info().getName());
            // Keeps the first three and last four of each eleven-digit run, e.g. "12345678901"
            // becomes "123****8901".
            if (data.getAddress_info().getPhone() != null)
                mAddress_phone.setText(data.getAddress_info().getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            mAddress_address.setText(data.getAddress_info().getAddress());
        }
        mOrder_state.setText(data.getOrderinfo().getStatus_title());
        mOrder_name.setText(data.getOrderinfo().getBig_title());
        mOrder_content.setText(data.getOrderinfo().getSmall_title());
        // Only the exact string "0.00" counts as negotiable; "0" would show as "0(预估)".
        if (data.getOrderinfo().getUnit_price().equals("0.00"))
            mOrder_price.setText("面议");
        else
            mOrder_price.setText(data.getOrderinfo().getUnit_price() + "(预估)");

        mOrder_number.setText("x" + data.getOrderinfo().getNumber());
        Glide.with(this).load(data.getOrderinfo().getOrder_img()).into(mOrder_image);
        // The prompt shows only for status "9". INVISIBLE rather than GONE keeps its space in the
        // layout either way.
        if (data.getOrderinfo().getOrder_status().equals("9"))
            mOrder_prompt.setVisibility(View.VISIBLE);
        else
            mOrder_prompt.setVisibility(View.INVISIBLE);
        mContent_text.setText(data.getMessage().getContent());
        // Image slots fill by list size: two images fill the first two slots and leave the third
        // showing its layout image. A list of four or more matches no branch, so no slot is
        // loaded.
        if (data.getMessage().getImg().size() == 3) {
            Glide.with(this).load(data.getMessage().getImg().get(0)).into(mOrder_image_1);
            Glide.with(this).load(data.getMessage().getImg().get(1)).into(mOrder_image_2);
            Glide.with(this).load(data.getMessage().getImg().get(2)).into(mOrder_image_3);
        } else if (data.getMessage().getImg().size() == 2) {
            Glide.with(this).load(data.getMessage().getImg().get(0)).into(mOrder_image_1);
            Glide.with(this).load(data.getMessage().getImg().get(1)).into(mOrder_image_2);
        } else if (data.getMessage().getImg().size() == 1) {
            Glide.with(this).load(data.getMessage().getImg().get(0)).into(mOrder_image_1);
        }
    }
}
