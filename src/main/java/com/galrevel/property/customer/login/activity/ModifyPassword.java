/*
 * Resets a password by phone: the user enters a phone number, requests an SMS code, then submits
 * the phone, the code and a new password. Both requests sign their parameters the same way. A
 * fresh nonce and timestamp come from MyRepairApp, sortMap orders the fields, fastjson serializes
 * them in that order, and MD5 hashes the result into a sign field sent with the plain values. A
 * text watcher over the three inputs sets isCheck and restyles the confirm button, and a confirm
 * tap does nothing until isCheck is true. A background countdown thread disables the send-code
 * button for sixty seconds, posting each update through mHandler.
 */
package com.galrevel.property.customer.login.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.login.analysis.ModifyPassw;
import com.galrevel.property.customer.login.analysis.Sendcode;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.IEditTextChangeListener;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.WorksSizeCheckUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ModifyPassword extends BaseActivity implements View.OnClickListener {

    private LinearLayout mReturn;

    private EditText mModify_phone, mModify_code, mModify_password;
    private TextView mModify_send_code, mModify_confirm, mModify_voice;

    /**
     * Holds the latest result reported by the WorksSizeCheckUtil listener set in isNull(); it
     * stays false until that listener first reports true.
     */
    private boolean isCheck;
    /**
     * Created during construction on the main thread, so runnables posted to it from the countdown
     * thread run where views may be touched.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        setTitle();
        initView();
        // Must follow initView(), because isNull() hands the views looked up there to the watcher;
        // called earlier, it would receive nulls.
        initData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(null);
    }
    private void initView() {
        mReturn = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        findViewById(R.id.rl_title_layout).setBackgroundColor(Color.parseColor("#FFFFFF"));
        mModify_phone = (EditText) findViewById(R.id.et_modify_password_phone);
        mModify_code = (EditText) findViewById(R.id.et_modify_password_code);
        mModify_password = (EditText) findViewById(R.id.et_modify_password_password);
        mModify_send_code = (TextView) findViewById(R.id.tv_modify_password_send_code);
        mModify_confirm = (TextView) findViewById(R.id.tv_modify_password_confirm);
        mModify_voice = (TextView) findViewById(R.id.tv_modify_password_voice);

        mReturn.setOnClickListener(this);
        mModify_send_code.setOnClickListener(this);
        mModify_voice.setOnClickListener(this);
        mModify_confirm.setOnClickListener(this);

        mTitle_name.setText("重置密码");
        mReturn.setVisibility(View.VISIBLE);
    }

    private void initData() {
        isNull();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_title_return:
                finishActivity();
                break;
            case R.id.tv_modify_password_send_code:
                sendCode();
                break;
            case R.id.tv_modify_password_confirm:
                // Without a positive report from the watcher the tap is silently ignored;
                // judgeModifyPassword() then checks each field again before sending.
                if(isCheck){
                    judgeModifyPassword();
                }
                break;
        }
    }

    //发送验证码
    private void sendCode(){
        if (mModify_phone.getText().toString().length() == 0) {
            Toast("请输入手机号！");
        } else {
            // The countdown starts before the request is made and does not depend on its result,
            // so after a failed request the button stays disabled until the count ends.
            new Thread(new MyCountDownTimer()).start();
            Toast("正在获取验证码......");
            postSendCode();
        }
    }
    //请求发送验证码数据
    private void postSendCode(){
        // These run first so the nonce and timestamp read from MyRepairApp below are fresh, and
        // both maps read the same values.
        randomNum();
        currentTime();
        JSONObject jsonObject = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("user_mobile", mModify_phone.getText().toString());

        List<Map.Entry<String,String>> list = sortMap(jsonMap);

        // Copying the sorted entries into a LinkedHashMap keeps sortMap's order, so the JSON
        // string fed to MD5 is the same for the same field values whatever order the HashMap
        // iterates in.
        Map<String,String> currentMap = new LinkedHashMap<String, String>();
        for(Map.Entry<String, String>m:list) {
            Log.e("jsonMap", m.toString());
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        // Mirrors jsonMap key for key, with the same values, plus sign; a parameter added to only
        // one of the two maps is not covered by the sign that is sent.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("user_mobile", mModify_phone.getText().toString());
        map.put("sign",sign);
        HttpUtil.getInterface().sendcode(map).enqueue(new retrofit2.Callback<Sendcode>() {
            @Override
            public void onResponse(Call<Sendcode> call, Response<Sendcode> response) {
                try {
                    // With Retrofit, body() is null for an unsuccessful HTTP status; the resulting
                    // NullPointerException lands in the catch below and shows the generic error
                    // toast.
                    Sendcode sendcode = response.body();
                    String code = sendcode.getCode();
                    String message = sendcode.getMessage();
                    // The code is compared as the string "200"; any other value shows the message
                    // returned with it.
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
                Toast("验证码请求异常");
            }
        });

    }
    //判断编辑框是否为有效数据
    private void isNull(){

        // The watcher observes all three inputs and reports through the listener registered next,
        // which keeps isCheck and the button style in step.
        WorksSizeCheckUtil.textChangeListener textChangeListener = new WorksSizeCheckUtil.textChangeListener(mModify_confirm);
        textChangeListener.addAllEditText(mModify_phone, mModify_code, mModify_password);

        WorksSizeCheckUtil.setChangeListener(new IEditTextChangeListener() {
            @Override
            public void textChange(boolean ischeck) {
                if(ischeck){
                    isCheck = true;
                    mModify_confirm.setBackgroundResource(R.drawable.button_background_12);
                    mModify_confirm.setTextColor(Color.parseColor("#FFFFFF"));
                }else{
                    isCheck = false;
                    mModify_confirm.setBackgroundResource(R.drawable.button_background_1);
                    mModify_confirm.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
    }

    //判断用户输入是否为空
    private void judgeModifyPassword(){
        // Each term is 1 only for an empty field, and the bitwise AND stays 1 only when all three
        // are empty. For example, phone "138" with code and password empty gives 0 & 1 & 1 = 0,
        // which falls through to the per-field checks.
        int allEmpty = (mModify_phone.getText().toString().length() == 0 ? 1 : 0)
                & (mModify_code.getText().toString().length() == 0 ? 1 : 0)
                & (mModify_password.getText().toString().length() == 0 ? 1 : 0);

        if (allEmpty != 0){
            Toast("请输入有效数据！");
        }else if (mModify_phone.getText().toString().length() == 0) {
            Toast("请输入手机号！");
        }else if (mModify_code.getText().toString().length() == 0) {
            Toast("请输入验证码!");
        }else if (mModify_password.getText().toString().length() == 0){
            Toast("请输入新密码！");
        }else{
            postModifyPassword();
        }

    }

    //请求修改密码数据
    private void postModifyPassword(){
        // Same signing scheme as postSendCode(), with phone, verify and password as the signed
        // fields.
        randomNum();
        currentTime();
        Log.e("number",MyRepairApp.number);
        JSONObject jsonObject = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("phone", mModify_phone.getText().toString());
        jsonMap.put("verify", mModify_code.getText().toString());
        jsonMap.put("password", mModify_password.getText().toString());

        List<Map.Entry<String,String>> list = sortMap(jsonMap);

        Map<String,String> currentMap = new LinkedHashMap<String, String>();
        for(Map.Entry<String, String>m:list) {
            Log.e("jsonMap", m.getKey());
            currentMap.put(m.getKey(), m.getValue());
        }
        Log.e("currentMap",currentMap.keySet().toString());
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        // Must carry exactly the fields signed above plus sign, as in postSendCode().
        Map<String,String>map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("phone", mModify_phone.getText().toString());
        map.put("verify", mModify_code.getText().toString());
        map.put("password", mModify_password.getText().toString());
        map.put("sign",sign);

        Log.e("sign",sign);

        HttpUtil.getInterface().resetpass(map).enqueue(new retrofit2.Callback<ModifyPassw>() {
            @Override
            public void onResponse(Call<ModifyPassw> call, Response<ModifyPassw> response) {
                try {
                    ModifyPassw modifyPassw = response.body();
                    String code = modifyPassw.getCode();
                    String message = modifyPassw.getMessage();
                    // On success it shows the server message and closes the screen; for any other
                    // code the screen stays open with the inputs intact, so the user can retry.
                    if (code.equals("200")) {
                        Toast(message);
                        finish();
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("重置密码获取数据异常");
                }
            }

            @Override
            public void onFailure(Call<ModifyPassw> call, Throwable t) {
                Toast("重置密码请求异常");
            }
        });
    }

    private class MyCountDownTimer implements Runnable {

        /**
         * Seconds left. Each send-code tap starts a fresh instance at 60 on a new thread.
         */
        private int time =60;

        @Override
        public void run() {
            // Posts the label, sleeps one second, then decrements. Starting at 60, the first label
            // is 60秒 and the last is 1秒, about sixty seconds in all.
            while (time > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mModify_send_code.setEnabled(false);
                        mModify_send_code.setText(time + "秒");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                time--;
            }
            // Runs once after the loop ends, re-enabling the button and restoring its label.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mModify_send_code.setEnabled(true);
                    mModify_send_code.setText("获取验证码");
                }
            });
        }

    }
}
