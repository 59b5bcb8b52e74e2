/*
 * Binds a phone number to the account given by the third_id intent extra, then completes login.
 * Tapping send-code starts a 60-second button countdown on a worker thread and sends a signed
 * sendcode request; tapping the login button with both fields filled sends a signed binding
 * request. Each request builds its parameters twice: once ordered by sortMap and serialized to
 * JSON for the MD5 sign, then again with sign added for sending. A 200 binding response stores
 * user_id and token in shared preferences and then calls exit on ActivityClose.
 */
package com.galrevel.property.customer.login.activity;

import android.Manifest;
import android.content.Intent;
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
import com.galrevel.property.customer.login.analysis.Binding;
import com.galrevel.property.customer.login.analysis.Sendcode;
import com.galrevel.property.customer.tool.ActivityClose;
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

public class BindingPhone extends BaseActivity implements View.OnClickListener{

	private EditText mPhone;
	private TextView mSend_code;
	private EditText mCode;
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted from the
	 * countdown thread update the views on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Null when the activity was started without the third_id extra; it is still put into both
	 * binding maps as it is.
	 */
	private String third_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
			// Registers this activity with the same ActivityClose instance whose exit is called
			// after a successful binding.
			ActivityClose.getInstance().addActivity(this);
		setTitle();
		initView();
		initData();
	}

	private void initView() {
		TextView mName = findViewById(R.id.tv_titel_name);
		ImageView mReturn = findViewById(R.id.iv_title_return);

		mPhone = findViewById(R.id.et_binding_phone);
		mSend_code = findViewById(R.id.tv_binding_phone_send_code);
		mCode = findViewById(R.id.et_binding_code);
		TextView mButton = findViewById(R.id.tv_binding_login_button);

		mName.setText("绑定手机号");
		mReturn.setOnClickListener(this);
		mSend_code.setOnClickListener(this);
		mButton.setOnClickListener(this);
	}

	private void initData(){
		Intent intent = getIntent();
		if (intent != null){
			third_id = intent.getStringExtra("third_id");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_title_return:
				finish();
				break;
			case R.id.tv_binding_phone_send_code:
				sendCode();
				break;
			case R.id.tv_binding_login_button:
				// The combined prompt appears only when both fields are empty; otherwise an empty
				// phone is reported before an empty code, and the request runs only when both are
				// non-empty. Neither value is checked for format.
				if (mPhone.getText().toString().length() == 0 & mCode.getText().toString().length() == 0){
					Toast("请输入有效内容");
				} else if (mPhone.getText().toString().length() == 0){
					Toast("请输入手机号");
				} else if (mCode.getText().toString().length() == 0){
					Toast("请输入验证码");
				} else {
					bindingPhone();
				}
				break;
		}
	}

	//绑定手机后完成注册登录功能
	private void bindingPhone(){
		// Called before MyRepairApp.number and MyRepairApp.currentTime are read, and both maps
		// below read those same fields, so the signed nonce and timestamp match the ones sent.
		randomNum();
		currentTime();

		Map<String,String> jsonMap = new HashMap<>();
		jsonMap.put("nonce",MyRepairApp.number);
		jsonMap.put("appid","WLXX");
		jsonMap.put("timestamp", MyRepairApp.currentTime);
		jsonMap.put("third_id",third_id);
		jsonMap.put("phone",mPhone.getText().toString());
		jsonMap.put("verify",mCode.getText().toString());

		// Entries are copied in sortMap's order into a LinkedHashMap so the JSON string keeps that
		// order; the MD5 sign is taken over that exact string, so a change of key order or of any
		// value changes the sign.
		List<Map.Entry<String,String>> list = sortMap(jsonMap);
		Map<String, String> currentMap = new LinkedHashMap<>();
		for (Map.Entry<String,String> m : list){
			currentMap.put(m.getKey(), m.getValue());
		}
		String json = JSON.toJSONString(currentMap);
		String sign = MD5.getMD5(json);
		// Holds the same six fields as jsonMap plus sign; a field added to one map but not the
		// other makes the sent values differ from the signed ones.
		Map<String,String> map = new HashMap<>();
		map.put("nonce",MyRepairApp.number);
		map.put("appid","WLXX");
		map.put("timestamp", MyRepairApp.currentTime);
		map.put("third_id",third_id);
		map.put("phone",mPhone.getText().toString());
		map.put("verify",mCode.getText().toString());
		map.put("sign",sign);
		HttpUtil.getInterface().binding(map).enqueue(new Callback<Binding>() {
			@Override
			public void onResponse(Call<Binding> call, Response<Binding> response) {
				try {
					Binding binding = response.body();
					// A null body or null code throws here and lands in the catch, which shows the
					// generic failure toast instead of the server message.
					if (binding.getCode().equals("200")){
						SharePreUtils.putValue(BindingPhone.this,"user_id",
								String.valueOf(binding.getData().getUser_id()));
						SharePreUtils.putValue(BindingPhone.this,"token",
								String.valueOf(binding.getData().getToken()));
						// User id and token are saved before setTagAndAlias runs and before exit
						// is called.
						setTagAndAlias();
						ActivityClose.getInstance().exit();
					} else {
						Toast(binding.getMessage());
					}

				} catch (Exception e){
					e.printStackTrace();
					Toast("请求失败！");
				}
			}

			@Override
			public void onFailure(Call<Binding> call, Throwable t) {
				Toast("请求异常！");
			}
		});
	}

	//动态获取授权
	private void ifAuthorization() {
		requestRunPermission(new String[]{ Manifest.permission.SEND_SMS },
				new PermissionListener() {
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

	private void sendCode(){
		if (mPhone.getText().toString().length() == 0){
			Toast("请输入手机号！");
		} else {
			// The countdown starts before the request is sent and is not stopped when the request
			// fails, so the button stays disabled for the full minute either way.
			new Thread(new MyCountDownTimer()).start();
			Toast("正在获取验证码......");
			postSendCode(mPhone.getText().toString());
		}

	}

	private void postSendCode(final String phone) {
		randomNum();
		currentTime();

		Map<String,String> jsonMap = new HashMap<>();
		jsonMap.put("nonce",MyRepairApp.number);
		jsonMap.put("appid","WLXX");
		jsonMap.put("timestamp", MyRepairApp.currentTime);
		jsonMap.put("user_mobile",phone);

		List<Map.Entry<String,String>> list = sortMap(jsonMap);
		Map<String, String> currentMap = new LinkedHashMap<>();
		for (Map.Entry<String,String> m : list){
			Log.e("jsonMap",m.toString());
			currentMap.put(m.getKey(), m.getValue());
		}
		String json = JSON.toJSONString(currentMap);
		String sign = MD5.getMD5(json);
		Map<String,String> map = new HashMap<>();
		map.put("nonce",MyRepairApp.number);
		map.put("appid","WLXX");
		map.put("timestamp", MyRepairApp.currentTime);
		map.put("user_mobile",phone);
		map.put("sign",sign);
		HttpUtil.getInterface().sendcode(map).enqueue(new Callback<Sendcode>() {
			@Override
			public void onResponse(Call<Sendcode> call, Response<Sendcode> response) {
				try {
					Sendcode sendcode = response.body();
					String code = sendcode.getCode();
					String message = sendcode.getMessage();
					if (code.equals("200")){
						Toast("验证码发送成功");
					} else {
						Toast(message);
					}
				} catch (Exception e){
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

	//获取验证码按钮的倒计时
	private class MyCountDownTimer implements Runnable {

		/**
		 * Seconds left; the loop shows 60 down to 1 on the button, about one second apart, then
		 * the final post restores the original label.
		 */
		private int time = 60;

		@Override
		public void run() {
			while (time > 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The button stays disabled on every tick and is enabled again only by the
						// post after the loop.
						mSend_code.setEnabled(false);
						mSend_code.setText(time + "秒");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				time--;
			}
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
