/*
 * Android screen shown after a payment: it reads the order id from the launching intent, fetches
 * the order total once and then asks for the order status every TIME milliseconds until the
 * activity is destroyed. Both requests build the same five fields, sort them, serialise them to
 * JSON and send the MD5 of that JSON as "sign". Status checks come from the repeating runnable on
 * the main-thread handler and from the title's "完成" button. Responses update the views from
 * Retrofit callbacks, and failures are shown as toasts.
 */
package com.galrevel.property.customer.order.activityorderstate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.main.MainActivity;
import com.galrevel.property.customer.order.analysis.GetOrderInfo;
import com.galrevel.property.customer.order.analysis.Getorderstatus;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 确认支付
 */
public class ConfirmPayment extends BaseActivity implements View.OnClickListener {

    private TextView mOrder_select;
    private TextView mOrder_price;
    private TextView mOrder_content;
    private TextView mOrder_main;
    private TextView mOrder_name;
    private TextView mTitle_name_1;
    private ImageView mOrder_log;
    private LinearLayout mTitle_return;
    /**
     * Delay in milliseconds, used for the first status check and for each repost, so with 3000 the
     * status is asked for every three seconds.
     */
    private int TIME = 3000;
    /**
     * Stays null when the intent carries no "order_id" extra; it is sent as "oid" and passed on to
     * OrderContent as given.
     */
    private String order_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_payment);
        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getStringExtra("order_id");
        }
        setTitle();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The runnable reposts itself on every run, so removing it here is the only thing that
        // ends the polling; without it, requests and view updates would go on after the screen is
        // gone.
        handler.removeCallbacks(runnable);
    }

    private void initView() {
        mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mTitle_name_1 = (TextView) findViewById(R.id.tv_titel_name_1);
        mOrder_select = (TextView) findViewById(R.id.tv_confirm_pay_select);
        mOrder_price = (TextView) findViewById(R.id.tv_confirm_pay_price);
        mOrder_content = (TextView) findViewById(R.id.tv_confirm_pay_order_content);
        mOrder_main = (TextView) findViewById(R.id.tv_confirm_pay_main);
        mOrder_log = (ImageView) findViewById(R.id.iv_confirm_status_log);
        mOrder_name = (TextView) findViewById(R.id.iv_confirm_status_name);
        mTitle_name.setText("支付成功");
        mTitle_name_1.setText("完成");
        mTitle_name_1.setTextColor(Color.parseColor("#429AFA"));
        mTitle_return.setOnClickListener(this);
        mTitle_name_1.setOnClickListener(this);
        mOrder_content.setOnClickListener(this);
        mOrder_main.setOnClickListener(this);
    }

    private void initData() {
        // The order details are requested at once, but the first status check waits one full TIME
        // delay.
        handler.postDelayed(runnable, TIME);
        postOrderInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm_pay_order_content:
                Intent intent = new Intent(this, OrderContent.class);
                intent.putExtra("order_id", order_id);
                startActivity(intent);
                break;
            case R.id.tv_confirm_pay_main:
                Intent intent_main = new Intent(this, MainActivity.class);
                // Opens the main screen, then closes this one so it is not left on the back stack
                // behind it.
                baseStartActivity(intent_main);
                finishActivity();
                break;
            case R.id.ll_title_return:
                finishActivity();
                break;
            case R.id.tv_titel_name_1:
                // Asks for the status at once, in addition to the timed polling, which keeps
                // running.
                postOrderStatus();
                break;
            default:
                break;
        }
    }

    private void postOrderInfo() {
        // Both calls run before the maps are built, because the maps read MyRepairApp.number and
        // MyRepairApp.currentTime.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "APP_ID_PLACEHOLDER");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("oid", order_id);
        // A HashMap has no fixed iteration order. Copying the sorted entries into a LinkedHashMap
        // keeps that order in the JSON text, so the same five values always yield the same string
        // to hash.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        // The signature covers only the five fields above and never the "sign" field itself.
        String sign = MD5.getMD5(json);
        // The request repeats the five signed values unchanged and adds the signature to them.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "APP_ID_PLACEHOLDER");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", order_id);
        map.put("sign", sign);
        Log.e("sign", sign);
        HttpUtil.getInterface().getorderinfo(map).enqueue(new Callback<GetOrderInfo>() {
            @Override
            public void onResponse(Call<GetOrderInfo> call, Response<GetOrderInfo> response) {
                try {
                    // Retrofit gives a null body for a non-2xx reply. The next line then throws,
                    // and the catch shows the failure toast instead.
                    GetOrderInfo getOrderInfo = response.body();
                    String code = getOrderInfo.getCode();
                    String message = getOrderInfo.getMessage();
                    Log.e("orderInfo", getOrderInfo.toString());
                    // Only code "200" updates the price. M201, M202 and M203 are ignored with no
                    // message, and any other code shows the server's message. Using "|" instead of
                    // "||" evaluates all three tests but gives the same result.
                    if (code.equals("200")) {
                        // A null data or price_info in the reply throws here and ends in the catch
                        // below.
                        mOrder_price.setText(getOrderInfo.getData().getPrice_info().getTotal_price());
                    } else if (code.equals("M201") | code.equals("M203") | code.equals("M202")) {
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取订单详细信息失败");
                }
            }

            @Override
            public void onFailure(Call<GetOrderInfo> call, Throwable t) {
                // Called when no reply arrives at all, for example on a network error, as opposed
                // to a reply with an error code.
                Toast("获取订单详细信息异常");
            }
        });
    }

    /**
     * Created during field initialisation on the main thread, so every run of the runnable, and
     * every view change it causes, happens on the main thread.
     */
    Handler handler = new Handler();
    /**
     * 每隔 TIME 毫秒轮询一次订单状态
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The next run is scheduled before the request, so the timer keeps its pace whatever
            // the reply or its delay.
            handler.postDelayed(this, TIME);
            postOrderStatus();
        }
    };

    /**
     * 获取订单状态
     */
    private void postOrderStatus() {
        // The request is built exactly as in postOrderInfo, with the same sorted, hashed fields,
        // and only the endpoint differs.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "APP_ID_PLACEHOLDER");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("oid", order_id);
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "APP_ID_PLACEHOLDER");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", order_id);
        map.put("sign", sign);
        Log.e("sign", sign);
        HttpUtil.getInterface().getOrderstatus(map).enqueue(new Callback<Getorderstatus>() {
            @Override
            public void onResponse(Call<Getorderstatus> call, Response<Getorderstatus> response) {
                try {
                    Getorderstatus getorderstatus = response.body();
                    String code = getorderstatus.getCode();
                    String message = getorderstatus.getMessage();
                    if (code.equals("200")) {
                        Getorderstatus.DataBean data = getorderstatus.getData();
                        Log.e("getorderstatus", data.toString());
                        // Only status "6" (paid, to evaluate, as in the lists) changes the icon
                        // and text. Other statuses leave the screen as it is, and polling goes on.
                        if (data.getStatus().equals("6")) {
                            // The status "6" match does not stop the polling, so later replies
                            // keep setting the same icon and text.
                            mOrder_log.setImageDrawable(ContextCompat.getDrawable(ConfirmPayment.this, R.mipmap.pay_worker_success));
                            mOrder_name.setText("支付成功");
                        }
                    } else {
                        // Unlike postOrderInfo, every non-200 code shows the server's message
                        // here, and it repeats on each poll.
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also reached when the body, data or status is null, because the chained
                    // calls above then throw.
                    Toast("获取订单状态失败！");
                }
            }

            @Override
            public void onFailure(Call<Getorderstatus> call, Throwable t) {
                // A network failure on one poll shows a toast, but the next scheduled poll still
                // runs.
                Toast("请求订单状态异常！");
            }
        });
    }
}
