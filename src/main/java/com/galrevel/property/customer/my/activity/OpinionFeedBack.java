/*
 * Collects feedback text and an optional contact detail and submits them to the server with a
 * label category. The label names come from the opinion_name string array; each is wrapped in an
 * OpinionIscheck and shown in a horizontal RecyclerView through OpinionLabel. On submit, non-empty
 * content is sent with the same signed-request scheme as the profile screen: a sorted parameter
 * map is turned into JSON and MD5-hashed into sign, then a second map with sign is posted. A "200"
 * reply shows the server message and finishes the screen.
 */
package com.galrevel.property.customer.my.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.adapter.OpinionLabel;
import com.galrevel.property.customer.my.analysis.Advice;
import com.galrevel.property.customer.my.analysis.OpinionIscheck;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class OpinionFeedBack extends BaseActivity implements View.OnClickListener {
	private LinearLayout mTitle_return;
	private RecyclerView mOpinion_labe;
	private EditText mOpinion_content,mOpinion_contact_mode;
	private TextView mOpinion_number,mOpinion_submit;
	private OpinionLabel opinionLabel;
	private OpinionIscheck opinionIscheck;
	/**
	 * Label entries are built in initView and handed to the adapter in initData, so initView must
	 * run first.
	 */
	List<OpinionIscheck> list = new ArrayList<>();
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion_feed_back);
		setTitle();
		initView();
		initData();
	}
	private void initView() {
		mTitle_return = findViewById(R.id.ll_title_return);
		TextView mTitle_name = findViewById(R.id.tv_titel_name);
		mOpinion_labe = findViewById(R.id.rv_opinion_labe);
		mOpinion_content = findViewById(R.id.et_opinion_content);
		mOpinion_contact_mode = findViewById(R.id.et_opinion_contact_mode);
		mOpinion_number = findViewById(R.id.tv_opinion_number);
		mOpinion_submit = findViewById(R.id.tv_opinion_submit);
		
		mTitle_name.setText("意见反馈");
		mTitle_return.setOnClickListener(this);
		mOpinion_submit.setOnClickListener(this);

		String[] opinion = getResources().getStringArray(R.array.opinion_name);
		for(int i = 0;i<opinion.length;i++){
			opinionIscheck = new OpinionIscheck();
			opinionIscheck.setName(opinion[i]);
			list.add(opinionIscheck);
		}
		
	}
	private void initData() {
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mOpinion_labe.setLayoutManager(mLayoutManager);
		opinionLabel = new OpinionLabel(this);
		mOpinion_labe.setAdapter(opinionLabel);
		opinionLabel.setData(list);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_return:
			finishActivity();
			break;
		case R.id.tv_opinion_submit:
			// Only an empty field is rejected, so content made only of spaces is still submitted.
			if(mOpinion_content.getText().toString().length() != 0){
				postAdvice(mOpinion_content.getText().toString(),mOpinion_contact_mode.getText().toString());
			}else {
				Toast("请填写反馈内容！");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Signs and posts one feedback entry; the contact argument goes out as contact_way.
	 */
	private void postAdvice(String content, String phone) {
		if (phone==null) {
			phone = "";
		}
		// Runs before the MyRepairApp nonce and timestamp are read, so the signed map and the sent
		// map share those values.
		randomNum();
		currentTime();
		final Map<String, String> json = new HashMap<String, String>();
		json.put("nonce",MyRepairApp.number);
        json.put("appid", "APP_ID_PLACEHOLDER");
        json.put("timestamp", MyRepairApp.currentTime);
        // user_id falls back to "0" when none is stored.
        json.put("user_id", SharePreUtils.getValue(OpinionFeedBack.this, "user_id", "0"));
        // type is read from the shared static MyRepairApp.opinionLabel, not from this screen's
        // list, so it holds whatever was last stored there.
        json.put("type",MyRepairApp.opinionLabel);
        json.put("content", content);
        json.put("contact_way", phone);
        // The sorted entries are copied into a LinkedHashMap so the hashed JSON keeps sortMap's
        // order; sign covers only these fields.
        List<Map.Entry<String, String>> list = sortMap(json);
    	Map<String, String> currentMap = new LinkedHashMap<String, String>();
        // 使用for-each进行循环
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue()); // 格式化后的map
        }
        String jsonString = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(jsonString);
        Map<String, String> map = new HashMap<String, String>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid", "APP_ID_PLACEHOLDER");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("user_id", SharePreUtils.getValue(OpinionFeedBack.this, "user_id", "0"));
        map.put("type", MyRepairApp.opinionLabel);
        map.put("content", content);
        map.put("contact_way", phone);
        map.put("sign", sign);
        Log.e("map", map.toString());
        
        // A null body throws inside onResponse and shows the retry message. On "200" the server
        // message is shown and the screen closes; otherwise only the message is shown.
        HttpUtil.getInterface().advice(map).enqueue(new retrofit2.Callback<Advice>() {
			
			@Override
			public void onResponse(Call<Advice> call, Response<Advice> response) {
				try {
					Advice advice = response.body();
					String code = advice.getCode();
					String message = advice.getMessage();
					if (code.equals("200")) {
						Toast(message);
						finishActivity();
					}else {
						Toast(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast("意见提交失败，请从新提交！");
				}
			}
			
			@Override
			public void onFailure(Call<Advice> call, Throwable t) {
				Toast("意见提交异常，请从新提交！");
			}
		});
	}
}
