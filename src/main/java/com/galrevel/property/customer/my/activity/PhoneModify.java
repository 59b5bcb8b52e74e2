/*
 * Changes the user's bound phone number through two requests. initView shows the current number
 * masked. The send-code button starts a 60-second countdown on a background thread and calls
 * postSendCode; the confirm button calls postModifyPhone once both fields are non-empty. Both
 * requests sign their parameters the same way: the values go into a HashMap, pass through sortMap,
 * are copied into a LinkedHashMap that fixes that order, are serialized with fastjson and hashed
 * with MD5.getMD5, and the same values plus the sign are then sent through Retrofit.
 */
package com.galrevel.property.customer.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.login.analysis.Sendcode;
import com.galrevel.property.customer.my.analysis.Modifyuserphone;
import com.galrevel.property.customer.my.event.UserInfoEvent;
import com.galrevel.property.customer.tool.ActivityClose;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 更换绑定手机号：给新手机号发验证码，提交modifyuserphone
 */
public class PhoneModify extends BaseActivity implements View.OnClickListener {

    private EditText mPhone_new, mPhone_code;
    private TextView mSend_code;
    /**
     * Created with the activity on the main thread, so runnables the countdown thread posts to it
     * run where views may be touched.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_modify);
        // Registers this page with ActivityClose so that the exit() call after a successful change
        // also covers it.
        ActivityClose.getInstance().addActivity(this);
        setTitle();
        initView();
    }

    private void initView() {
        LinearLayout mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        TextView mPhone = (TextView) findViewById(R.id.tv_phone_modify_phone);
        mPhone_new = (EditText) findViewById(R.id.et_phone_modify_phone);
        mPhone_code = (EditText) findViewById(R.id.et_phone_modify_code);
        mSend_code = (TextView) findViewById(R.id.tv_phone_modify_send_code);
        mTitle_name.setText("更换手机号");
        // 手机号中间四位打码显示
        mPhone.setText(getIntent().getStringExtra("phone_num").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        mTitle_return.setOnClickListener(this);
        mSend_code.setOnClickListener(this);
        findViewById(R.id.tv_phone_modify_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_return:
                finishActivity();
                break;
            case R.id.tv_phone_modify_send_code:
                // Only emptiness is checked; any other text is sent as is.
                if (mPhone_new.getText().toString().length() == 0) {
                    Toast("请输入手机号！");
                } else {
                    // The countdown starts before the request and does not depend on its result,
                    // so the button stays disabled for the full minute even if sending fails.
                    new Thread(new MyCountDownTimer()).start();
                    Toast("正在获取验证码......");
                    postSendCode();
                }
                break;
            case R.id.tv_phone_modify_confirm:
                if (mPhone_new.getText().toString().length() == 0) {
                    Toast("请输入手机号！");
                } else if (mPhone_code.getText().toString().length() == 0) {
                    Toast("请输入验证码！");
                } else {
                    postModifyPhone();
                }
                break;
        }
    }

    //请求发送验证码数据
    private void postSendCode() {
        // randomNum and currentTime run first; both maps below then read MyRepairApp.number and
        // MyRepairApp.currentTime with no call in between, so the signed values and the sent
        // values are identical.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("user_mobile", mPhone_new.getText().toString());

        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        // Copying into a LinkedHashMap keeps sortMap's order when fastjson writes the JSON; a
        // HashMap would serialize in its own bucket order and change the signed string.
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        // The signature covers exactly the four parameters; sign itself is added only to the
        // second map, which otherwise repeats them.
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("user_mobile", mPhone_new.getText().toString());
        map.put("sign", sign);
        HttpUtil.getInterface().sendcode(map).enqueue(new Callback<Sendcode>() {
            @Override
            public void onResponse(Call<Sendcode> call, Response<Sendcode> response) {
                try {
                    // Retrofit returns a null body for a non-success HTTP status; the resulting
                    // NullPointerException is caught below and shown as a generic error.
                    Sendcode sendcode = response.body();
                    String code = sendcode.getCode();
                    String message = sendcode.getMessage();
                    // "200" means the code was sent; any other code shows the server's message
                    // text.
                    if (code.equals("200")) {
                        Toast("验证码发送成功");
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("验证码获取异常");
                }
            }

            @Override
            public void onFailure(Call<Sendcode> call, Throwable t) {
                // Called when the request did not complete, such as on a network or parsing error,
                // rather than for an error code.
                Toast("验证码请求异常");
            }
        });
    }

    //请求更换手机号
    private void postModifyPhone() {
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        // Missing login values fall back to "0" and are still signed and sent.
        jsonMap.put("user_id", SharePreUtils.getValue(this, "user_id", "0"));
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("phone", mPhone_new.getText().toString());
        jsonMap.put("verify", mPhone_code.getText().toString());

        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        // Same two-map scheme as postSendCode: seven values are signed, then the same seven plus
        // sign are sent.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("user_id", SharePreUtils.getValue(this, "user_id", "0"));
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("phone", mPhone_new.getText().toString());
        map.put("verify", mPhone_code.getText().toString());
        map.put("sign", sign);
        HttpUtil.getInterface().modifyuserphone(map).enqueue(new Callback<Modifyuserphone>() {
            @Override
            public void onResponse(Call<Modifyuserphone> call, Response<Modifyuserphone> response) {
                try {
                    Modifyuserphone modifyuserphone = response.body();
                    String code = modifyuserphone.getCode();
                    String message = modifyuserphone.getMessage();
                    // The server's message is shown for every parsed reply, success or not, before
                    // the code is checked.
                    Toast(message);
                    if (code.equals("200")) {
                        //关闭个人中心和本页，用户中心刷新
                        ActivityClose.getInstance().exit();
                        // Posted after exit(); subscribers to UserInfoEvent on the default
                        // EventBus receive the refresh notice.
                        EventBus.getDefault().post(new UserInfoEvent("通知刷新用户信息！"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("更换手机号失败！");
                }
            }

            @Override
            public void onFailure(Call<Modifyuserphone> call, Throwable t) {
                Toast("更换手机号请求异常！");
            }
        });
    }

    //获取验证码按钮的倒计时
    private class MyCountDownTimer implements Runnable {

        /**
         * Counts 60 ticks: the label shows 60 down to 1 seconds, about a second apart, and when
         * time reaches 0 the loop ends and the button is enabled again.
         */
        private int time = 60;

        @Override
        public void run() {
            while (time > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSend_code.setEnabled(false);
                        mSend_code.setText(time + "秒");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The decrement comes after the sleep, so the last label shown is 1 before the
                // loop exits at 0.
                time--;
            }
            // Restores the button once after the loop, on the main thread like the tick updates.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSend_code.setEnabled(true);
                    mSend_code.setText("获取验证码");
                }
            });
        }
    }
}
