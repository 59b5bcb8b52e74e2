/*
 * Shows the details of one coupon being received, fetched from the server by the coupon id passed
 * in the starting intent. onCreate reads the id, binds views and click handlers, then sends one
 * signed request whose reply fills the price, spending threshold, title, platform and expiry
 * fields. Clicks open the main screen, open the repair category screen, close this screen, or
 * toggle a detail section through the isShow flag. Because coupon_id is read before initData runs,
 * the request carries the id from the intent.
 */
package com.galrevel.property.customer.my.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.galrevel.property.customer.my.analysis.Couponinfo;
import com.galrevel.property.customer.order.activity.RepairClassify;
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

public class DiscountReceive extends BaseActivity implements View.OnClickListener{

    private LinearLayout mTitle_return;
    private TextView mEvaluate_price,mEvaluate_limit,mEvaluate_category,
            mEvaluate_platform,mEvaluate_time;
    /**
     * Toggle state for the detail section: "0" means the next tap on the detail icon shows it, and
     * "1" means the next tap hides it.
     */
    private String isShow = "0";
    private LinearLayout mUse_content;
    private TextView mButton_main;
    /**
     * Id of the coupon to show, taken from the "coupon_id" extra; it is sent both inside the
     * signed fields and in the request itself.
     */
    private String coupon_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_receive);
        Intent intent = getIntent();
        if(intent!=null){
            coupon_id = intent.getStringExtra("coupon_id");
            Log.e("coupn_id",coupon_id);
        }
        setTitle();
        initView();
        initData();
    }
    private void initView() {
        mTitle_return = (LinearLayout)findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView)findViewById(R.id.tv_titel_name);
        mEvaluate_price = (TextView)findViewById(R.id.tv_used_not_price);
        mEvaluate_limit = (TextView)findViewById(R.id.tv_used_not_limit);
        mEvaluate_category = (TextView)findViewById(R.id.tv_used_not_category);
        mEvaluate_platform = (TextView)findViewById(R.id.tv_used_not_platform);
        mEvaluate_time = (TextView)findViewById(R.id.tv_used_not_use_time);
        TextView mEvaluate_time_overdue = (TextView)findViewById(R.id.tv_used_not_overdue_time);
        ImageView mEvaluate_use = (ImageView)findViewById(R.id.iv_used_not_use);
        ImageView mEvaluate_content = (ImageView)findViewById(R.id.iv_used_not_use_content);
        mUse_content = (LinearLayout)findViewById(R.id.ll_used_not_use_content);
        mButton_main = (TextView)findViewById(R.id.tv_button_main);
        mTitle_name.setText("领取优惠券");
        // INVISIBLE rather than GONE hides this label while keeping its space in the layout.
        mEvaluate_time_overdue.setVisibility(View.INVISIBLE);

        mTitle_return.setOnClickListener(this);
        mEvaluate_use.setOnClickListener(this);
        mEvaluate_content.setOnClickListener(this);
        mButton_main.setOnClickListener(this);
    }

    private void initData() {
        postUseInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_button_main:
                Intent intent_main = new Intent(DiscountReceive.this,MainActivity.class);
                startActivity(intent_main);
                // Finishing this screen after starting the main screen keeps back navigation from
                // returning to the coupon.
                finish();
                break;
            case R.id.iv_used_not_use_content:
                if (isShow.equals("0")){
                    isShow="1";
                    mUse_content.setVisibility(View.VISIBLE);
                }else{
                    isShow="0";
                    mUse_content.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_used_not_use:
                Intent intent_orders = new Intent(DiscountReceive.this,RepairClassify.class);
                startActivity(intent_orders);
                finishActivity();
                break;
            case R.id.ll_title_return:
                finishActivity();
                break;
        }
    }

    private void postUseInfo(){
        // randomNum and currentTime run first, before MyRepairApp.number and
        // MyRepairApp.currentTime are read into both maps below.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("token",SharePreUtils.getValue(DiscountReceive.this,"token","0"));
        jsonMap.put("coupon_id",coupon_id);
        // The sign covers nonce, appid, timestamp, token and coupon_id. sortMap returns the
        // entries as a list, and they are copied into a LinkedHashMap so the JSON text below keeps
        // that list's order.
        List<Map.Entry<String,String>> list = sortMap(jsonMap);
        Map<String,String> currentMap = new LinkedHashMap<>();
        for(Map.Entry<String,String> m:list){
            currentMap.put(m.getKey(),m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        // The sign is the MD5 of that JSON text. The request map repeats the same five values and
        // adds the sign, so the server receives exactly the fields that were signed.
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","WLXX");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("sign",sign);
        map.put("token",SharePreUtils.getValue(DiscountReceive.this,"token","0"));
        map.put("coupon_id",coupon_id);
        HttpUtil.getInterface().getcouponinfo(map).enqueue(new Callback<Couponinfo>() {
            @Override
            public void onResponse(Call<Couponinfo> call, Response<Couponinfo> response) {
                // Any exception while reading the reply ends in the catch and shows the failure
                // toast. This includes the null body Retrofit returns for an unsuccessful HTTP
                // status.
                try{
                    Couponinfo couponinfo = response.body();
                    String code = couponinfo.getCode();
                    String message = couponinfo.getMessage();
                    // Only code "200" fills the fields; any other code shows the server's message
                    // and leaves the fields as the layout set them.
                    if (code.equals("200")){
                        mEvaluate_price.setText(couponinfo.getData().getCoupon().getPrice());
                        // The threshold is wrapped as "满…可用", so a full_reduce of "100" gives the
                        // label "满100可用".
                        mEvaluate_limit.setText("满"+couponinfo.getData().getCoupon().getFull_reduce()+"可用");
                        mEvaluate_category.setText(couponinfo.getData().getCoupon().getTitle());
                        mEvaluate_platform.setText("适用平台:"+couponinfo.getData().getCoupon().getContent());
                        mEvaluate_time.setText("有效期至："+couponinfo.getData().getCoupon().getEnd_time());
                    }else{
                        Toast(message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast("获取优惠券信息失败！");
                }

            }

            @Override
            public void onFailure(Call<Couponinfo> call, Throwable t) {
                // On a network or conversion failure only a toast is shown, and the fields stay
                // unfilled.
                Toast("获取优惠券信息异常！");
            }
        });

    }


}
