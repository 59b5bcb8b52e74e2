/*
 * Registers a new account with a phone number, an SMS code and a password, then logs the user
 * straight in. Sending the code and registering both sign their parameters the same way. A fresh
 * nonce and timestamp come from MyRepairApp, sortMap orders the fields into a LinkedHashMap, and
 * fastjson plus MD5 turn them into a sign that is sent with the plain fields. Before registering,
 * the click handler checks the fields, a password of 6 to 16 characters and the agreement state
 * held in isAgree. A successful reply stores user_id and token through SharePreUtils and opens
 * MainActivity, while a countdown thread keeps the send-code button disabled for sixty seconds
 * after each request.
 */
package com.galrevel.property.customer.login.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.base.PermissionListener;
import com.galrevel.property.customer.login.analysis.Register;
import com.galrevel.property.customer.login.analysis.Sendcode;
import com.galrevel.property.customer.main.MainActivity;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.IEditTextChangeListener;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.galrevel.property.customer.tool.StatusBarUtils;
import com.galrevel.property.customer.tool.WorksSizeCheckUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhone_and_passname, mRegister_code, mRegister_password;
    private ImageView mRegister_ischeck;
    private TextView mPhone_send_code, mButton_register, mRegister_law, mRegister_voice;
    /**
     * Agreement state: 0 before the checkbox is touched, 1 after it is ticked and 2 after it is
     * unticked. Registration proceeds for 0 or 1 and is blocked for 2.
     */
    private int isAgree = 0;
    /**
     * Created on the main thread during construction, so the countdown thread can post view
     * updates through it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarUtils.with(this).init();
        initView();
        // Must follow initView(), because isNull() attaches the watcher to the views found there.
        initData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(null);
    }

    private void initView() {

        ImageView mReturn = (ImageView) findViewById(R.id.iv_register_return);
        mPhone_and_passname = (EditText) findViewById(R.id.et_register_phone_and_passname);
        mRegister_code = (EditText) findViewById(R.id.et_register_code);
        mRegister_password = (EditText) findViewById(R.id.et_register_passwored);
        mPhone_send_code = (TextView) findViewById(R.id.tv_register_phone_send_code);
        mButton_register = (TextView) findViewById(R.id.tx_register_button_register);
        mRegister_law = (TextView) findViewById(R.id.tv_register_law_content);
        mRegister_voice = (TextView) findViewById(R.id.tv_regisrer_code_voice);
        mRegister_ischeck = (ImageView) findViewById(R.id.cb_register_ischeck);

        mPhone_send_code.setOnClickListener(this);
        mButton_register.setOnClickListener(this);
        mRegister_ischeck.setOnClickListener(this);
        mRegister_voice.setOnClickListener(this);
        mReturn.setOnClickListener(this);

    }

    private void initData() {
        isNull();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_register_return:
                finishActivity();
                break;
            case R.id.tv_register_phone_send_code:
                sendCode();
                break;
            case R.id.tx_register_button_register:
                // Each term is 1 only for an empty field, and the AND is 1 only when all three are
                // empty. For example, all blank gives 1 & 1 & 1 = 1 and the "enter valid info"
                // toast; phone filled gives 0 and moves on to the next checks.
                int allEmpty =  (mPhone_and_passname.getText().toString().length() == 0 ? 1 : 0)
                        & (mRegister_code.getText().toString().length() == 0 ? 1 : 0)
                        & (mRegister_password.getText().toString().length() == 0 ? 1 : 0);

                if (allEmpty != 0) {
                    Toast("请输入有效信息");
                } else if (mPhone_and_passname.getText().toString() == null) {
                    Toast("请输入手机号");
                } else if (mRegister_code.getText().toString() == null) {
                    Toast("请输入验证码");
                } else if (mRegister_password.getText().toString() == null) {
                    Toast("请输入密码");
                } else if (mRegister_password.getText().toString().length() <= 5 | mRegister_password.getText().toString().length() >= 17) {
                    Toast("密码长度范围在6—16位");
                } else if (isAgree == 0 | isAgree == 1) {
                    postRegister();
                }else{
                    Toast("请阅读用户服务协议并同意");
                }
                break;
            case R.id.cb_register_ischeck:
                // Tapping from 0 or 1 shows the unticked image and sets 2; tapping from 2 shows
                // the ticked image and sets 1, so the state never goes back to 0.
                if(isAgree == 0){
                    mRegister_ischeck.setImageDrawable(getResources().getDrawable(R.mipmap.image_ischeck_false));
                    isAgree = 2;
                }else if(isAgree == 1) {
                    mRegister_ischeck.setImageDrawable(getResources().getDrawable(R.mipmap.image_ischeck_false));
                    isAgree = 2;
                }else{
                    mRegister_ischeck.setImageDrawable(getResources().getDrawable(R.mipmap.image_ischeck_true));
                    isAgree = 1;
                }
                break;
        }
    }
    //获取发送短信权限
    private void ifAuthorization() {
        // Requests SEND_SMS through the base class's permission helper. Only when it is granted
        // does it call sendCode(), and each denied permission gets its own toast.
        requestRunPermission(new String[]{ Manifest.permission.SEND_SMS}, new PermissionListener() {
            @Override
            public void onGranted() {
                Toast("已经打开发送短信权限");
                sendCode();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                    Toast("权限被拒绝：" + permission);
                }
            }
        });
    }
    //发送验证码
    private void sendCode(){
        if (mPhone_and_passname.getText().toString().length() == 0) {
            Toast("请输入手机号！");
        } else {
                // The countdown starts before the request goes out and runs its full sixty seconds
                // even if the request fails.
                new Thread(new MyCountDownTimer()).start();
            Toast("正在获取验证码......");
            postSendCode();
        }
    }
    //请求发送验证码数据
    private void postSendCode(){
        // Refreshes the values read from MyRepairApp, so the signed map and the sent map share one
        // nonce and timestamp.
        randomNum();
        currentTime();
        JSONObject jsonObject = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("user_mobile", mPhone_and_passname.getText().toString());

        List<Map.Entry<String,String>> list = sortMap(jsonMap);

        // The LinkedHashMap keeps sortMap's order, so the JSON, and therefore the MD5 sign, is the
        // same for the same fields whatever order the HashMap holds them in.
        Map<String,String> currentMap = new LinkedHashMap<String, String>();
        for(Map.Entry<String, String>m:list) {
            Log.e("jsonMap", m.toString());
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        // Holds the same fields and values as jsonMap, plus sign; a parameter changed in only one
        // map is not covered by the sign sent.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("user_mobile", mPhone_and_passname.getText().toString());
        map.put("sign",sign);
        HttpUtil.getInterface().sendcode(map).enqueue(new retrofit2.Callback<Sendcode>() {
            @Override
            public void onResponse(Call<Sendcode> call, Response<Sendcode> response) {
                try {
                    // A null body from an unsuccessful HTTP status throws here and is reported by
                    // the catch as a parsing error.
                    Sendcode sendcode = response.body();
                    String code = sendcode.getCode();
                    String message = sendcode.getMessage();
                    if (code.equals("200")) {
                        Toast("验证码发送成功");
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("验证码解析数据异常");
                }
            }

            @Override
            public void onFailure(Call<Sendcode> call, Throwable t) {
                Toast("验证码请求异常");
            }
        });

    }
    //请求注册数据
    private void postRegister(){

        // Same signing scheme as postSendCode(), with phone, verify, password and a fixed
        // phone_type of "0" among the signed fields.
        randomNum();
        currentTime();
        Log.e("number",MyRepairApp.number);
        Map<String, String>jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("phone", mPhone_and_passname.getText().toString());
        jsonMap.put("verify", mRegister_code.getText().toString());
        jsonMap.put("password", mRegister_password.getText().toString());
        jsonMap.put("phone_type", "0");

        List<Map.Entry<String,String>> list = sortMap(jsonMap);

        Map<String,String> currentMap = new LinkedHashMap<String, String>();
        for(Map.Entry<String, String>m:list) {
            Log.e("jsonMap", m.getKey());
            currentMap.put(m.getKey(), m.getValue());
        }
        Log.e("currentMap",currentMap.keySet().toString());
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        // Mirrors jsonMap, phone_type included, plus sign; the two maps must change together.
        Map<String,String>map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("phone", mPhone_and_passname.getText().toString());
        map.put("verify", mRegister_code.getText().toString());
        map.put("password", mRegister_password.getText().toString());
        map.put("phone_type", "0");
        map.put("sign",sign);

        Log.e("sign",sign);

        HttpUtil.getInterface().register(map).enqueue(new retrofit2.Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                try {
                    Register register = response.body();
                    String code = register.getCode();
                    String message = register.getMessage();
                    // Only the string "200" counts as success; any other code shows the server
                    // message and leaves the form as it is.
                    if (code.equals("200")) {
                        Register.DataBean data = register.getData();
                        // user_id and token are stored before MainActivity starts, so they are
                        // already in preferences when it opens; finish() then drops this screen
                        // from the back stack.
                        SharePreUtils.putValue(RegisterActivity.this, "user_id", String.valueOf(data.getUser_id()));
                        SharePreUtils.putValue(RegisterActivity.this, "token", String.valueOf(data.getToken()));

                        Intent intent_main = new Intent(RegisterActivity.this, MainActivity.class);
                        baseStartActivity(intent_main);
                        finish();
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("注册获取数据异常");
                }
            }

            @Override
            public void onFailure(Call<Register> call, Throwable t) {
                Toast("注册请求异常");
            }
        });
    }

    private void isNull() {

        // Unlike the reset-password screen, the listener here only restyles the button, and
        // register taps are validated in onClick whatever the button looks like.
        WorksSizeCheckUtil.textChangeListener textChangeListener = new WorksSizeCheckUtil.textChangeListener(mButton_register);
        textChangeListener.addAllEditText(mPhone_and_passname, mRegister_code, mRegister_password);

        WorksSizeCheckUtil.setChangeListener(new IEditTextChangeListener() {
            @Override
            public void textChange(boolean ischeck) {
                if (ischeck) {
                    mButton_register.setBackgroundResource(R.drawable.button_background_12);
                    mButton_register.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    mButton_register.setBackgroundResource(R.drawable.button_background_1);
                    mButton_register.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
    }


    private class MyCountDownTimer implements Runnable {

        /**
         * Seconds left; every send-code tap runs a new instance starting at 60 on its own thread.
         */
        private int time =60;

        @Override
        public void run() {
            // Posts the label, sleeps one second, then decrements, so the label runs from 60秒 down
            // to 1秒 over about sixty seconds.
            while (time > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPhone_send_code.setEnabled(false);
                        mPhone_send_code.setText(time + "秒");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                time--;
            }
            // Posted once after the loop to re-enable the button and restore its label.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPhone_send_code.setEnabled(true);
                    mPhone_send_code.setText("获取验证码");
                }
            });
        }

    }
}
