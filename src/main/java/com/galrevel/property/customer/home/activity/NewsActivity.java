package com.galrevel.property.customer.home.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.analysis.NoticeMessageNum;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.galrevel.property.customer.tool.StatusBarUtils;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsActivity extends BaseActivity implements View.OnClickListener{

    private TextView mNews_activity_num;
    private TextView mNews_service_num;
    private TextView mNews_setting_num;
    private TextView mNews_activity_content;
    private TextView mNews_service_content;
    private TextView mNews_setting_content;
    private boolean isEffective = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        StatusBarUtils.with(this).setColor(getResources().getColor(R.color.view_background_6)).init();
        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        postNoticemessage();

    }

    private void initView() {
        LinearLayout mReturn = (LinearLayout)findViewById(R.id.ll_title_return);
        TextView mName = (TextView)findViewById(R.id.tv_titel_name);
        RelativeLayout mRl_kefu_layout =(RelativeLayout)findViewById(R.id.rl_news_1);
        TextView mNews_kefu =(TextView)findViewById(R.id.tv_news_service_new_content_1);
        TextView mNews_kefu_num =(TextView)findViewById(R.id.tv_news_servie_number_1);
        RelativeLayout mRl_activity_layout =(RelativeLayout)findViewById(R.id.rl_news_2);
        mNews_activity_content =(TextView)findViewById(R.id.tv_news_service_new_content_2);
        mNews_activity_num =(TextView)findViewById(R.id.tv_news_servie_number_2);
        RelativeLayout mRl_service_layout =(RelativeLayout)findViewById(R.id.rl_news_3);
        mNews_service_content =(TextView)findViewById(R.id.tv_news_service_new_conten_3);
        mNews_service_num =(TextView)findViewById(R.id.tv_news_servie_number_3);
        RelativeLayout mRl_setting_layout =(RelativeLayout)findViewById(R.id.rl_news_4);
        mNews_setting_content =(TextView)findViewById(R.id.tv_news_service_new_content_4);
        mNews_setting_num =(TextView)findViewById(R.id.tv_news_servie_number_4);

        mName.setText("消息中心");
        mReturn.setOnClickListener(this);
        mRl_kefu_layout.setOnClickListener(this);
        mRl_activity_layout.setOnClickListener(this);
        mRl_service_layout.setOnClickListener(this);
        mRl_setting_layout.setOnClickListener(this);
    }

    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(getResources().getColor(R.color.view_background_1));
        }


        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
        postNoticemessage();
    }

    @Override
    public void onClick(View v) {
        Intent intent_1;
        switch (v.getId()){
            case R.id.rl_news_1:
                HashMap<String, String> clientInfo = new HashMap<>();
                clientInfo.put("name",SharePreUtils.getValue(this,"user_name","获取失败"));
                Intent intent = new MQIntentBuilder(this).setClientInfo(clientInfo).build();
                startActivity(intent);
                break;
            case R.id.rl_news_2:
                if (isEffective){

                    intent_1 = new Intent(NewsActivity.this,NewActivity.class);
                    baseStartActivity(intent_1);

                }else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rl_news_3:
                if (isEffective){
                    intent_1 = new Intent(NewsActivity.this,NewsService.class);
                    baseStartActivity(intent_1);

                }else {
                    startActivity(new Intent(NewsActivity.this, LoginActivity.class));
                }
                break;
            case R.id.rl_news_4:
                if (isEffective){
                    intent_1 = new Intent(NewsActivity.this,NewsString.class);
                    baseStartActivity(intent_1);

                }else {
                    startActivity(new Intent(NewsActivity.this, LoginActivity.class));
                }
                break;
            case R.id.ll_title_return:
                finishActivity();
                break;

            default:
                break;

        }
    }

    private void postNoticemessage() {

        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(NewsActivity.this,"token","0"));

        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String,String>  currentMap = new LinkedHashMap<>();
        for(Map.Entry<String,String> m : list){
            //获取排序后的请求参数
            Log.e("jsonMap",m.getKey());
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        Map<String,String>  map = new HashMap<>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","WLXX");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("token",SharePreUtils.getValue(NewsActivity.this,"token","0"));
        map.put("sign",sign);

        HttpUtil.getInterface().noticemessage(map).enqueue(new Callback<NoticeMessageNum>() {
            @Override
            public void onResponse(Call<NoticeMessageNum> call, Response<NoticeMessageNum> response) {

                try {
                    NoticeMessageNum noticeMessageNum= response.body();
                    String code = noticeMessageNum.getCode();
                    String message = noticeMessageNum.getMessage();

                    if (code.equals("200")){
                        Log.e("myNewsAdapter",noticeMessageNum.getData().toString());

                        NoticeMessageNum.DataBean data = noticeMessageNum.getData();
                        setNewsMessage(data);
                        isEffective = true;

                    }
                    else if (code.equals("M201")|code.equals("M202")|code.equals("M203")) {
                        isEffective =false;
                    }
                    else {
                        Toast(message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast("获取新消息失败！");
                }


            }

            @Override
            public void onFailure(Call<NoticeMessageNum> call, Throwable t) {
                Toast("请求新消息内容异常！");
            }
        });
    }

    private void setNewsMessage(NoticeMessageNum.DataBean data) {

        String Num_Max;
        Num_Max = "99";

        if (data.getActivity_msg().getCount() != 0){
            if (data.getActivity_msg().getCount() > 99){
                mNews_activity_num.setVisibility(View.VISIBLE);
                mNews_activity_num.setText(Num_Max);
            }else {
                mNews_activity_num.setVisibility(View.VISIBLE);
                mNews_activity_num.setText(String.valueOf(data.getActivity_msg().getCount()));
            }
        }else {
            mNews_activity_num.setVisibility(View.INVISIBLE);
        }
        mNews_activity_content.setText(data.getActivity_msg().getActivity_message());

        if (data.getService_msg().getCount() !=0){
            if (data.getService_msg().getCount() > 99){
                mNews_service_num.setVisibility(View.VISIBLE);
                mNews_service_num.setText(Num_Max);
            }else {
                mNews_service_num.setVisibility(View.VISIBLE);
                mNews_service_num.setText( String.valueOf( data.getService_msg().getCount()));
            }

        }else {
            mNews_service_num.setVisibility(View.INVISIBLE);
        }
        mNews_service_content.setText(data.getService_msg().getService_message());

        if (data.getSystem_msg().getCount() !=0){
            if (data.getSystem_msg().getCount() > 99){
                mNews_setting_num.setVisibility(View.VISIBLE);
                mNews_setting_num.setText(Num_Max);
            }else {
                mNews_setting_num.setVisibility(View.VISIBLE);
                mNews_setting_num.setText(String.valueOf(data.getSystem_msg().getCount()) );
            }

        }else {
            mNews_setting_num.setVisibility(View.INVISIBLE);
        }
        mNews_setting_content.setText(data.getSystem_msg().getSystem_message());



    }
}
