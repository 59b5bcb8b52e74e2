/*
 * Launch screen that shows the logo for three seconds, then asks for a startup page and either
 * shows its image with a five-second skippable countdown or goes straight to MainActivity. A plain
 * thread sleeps three seconds and sends the signed request only if isGoto is still set. The
 * callback shows the first item's content when it is non-null and otherwise opens MainActivity, as
 * it also does for a non-200 code, an exception in the callback and a network failure. isGoto is
 * cleared by the skip tap, the image tap, the timer's own jump and onDestroy, which stops the
 * delayed request and the timer's jump once the screen has moved on.
 */
package com.galrevel.property.customer.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.activity.WebAvtivity;
import com.galrevel.property.customer.home.analysis.StartupPage;
import com.galrevel.property.customer.main.MainActivity;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mExhibition_image;
	private TextView mTime_num;
	private Handler mHandler = new  Handler();
	/**
	 * Read by the delay thread and by the timer's final post; once false, neither sends the
	 * request nor starts MainActivity.
	 */
	private boolean isGoto = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		mExhibition_image = findViewById(R.id.tv_logo_exhibition);
		mTime_num = findViewById(R.id.tv_time_num);
		mTime_num.setOnClickListener(this);
		// Runs on a background thread, so onCreate returns at once and the logo stays on screen
		// during the delay.
		countDown();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isGoto = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_time_num:
				isGoto = false;
				Intent intent_main = new Intent(LogoActivity.this, MainActivity.class);
				baseStartActivity(intent_main);
				finish();
				break;
		}
	}

	private void countDown(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					Thread.sleep(3000);
				} catch (Exception e){
					e.printStackTrace();
				}
				// Checked after the sleep so a skip tap or destroy during the three seconds stops
				// the request; postStartupPage is then called from this background thread and
				// enqueue runs the call asynchronously.
				if (isGoto){
					postStartupPage();
				}
			}
		}.start();
	}

	private void postStartupPage() {
		randomNum();
		currentTime();

		Map<String,String> jsonMap = new HashMap<>();
		jsonMap.put("nonce",MyRepairApp.number);
		jsonMap.put("appid","WLXX");
		jsonMap.put("timestamp", MyRepairApp.currentTime);
		jsonMap.put("type","4");
		jsonMap.put("cate_id","0");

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
		map.put("type","4");
		map.put("cate_id","0");
		map.put("sign",sign);
		HttpUtil.getInterface().startuppage(map).enqueue(new Callback<StartupPage>() {
			@Override
			public void onResponse(Call<StartupPage> call, Response<StartupPage> response) {
				try {
					StartupPage startupPage = response.body();
					String code = startupPage.getCode();
					String message = startupPage.getMessage();
					if (code.equals("200")){
						// Only the first entry is examined; an empty data list makes get(0) throw,
						// and the catch turns that into a jump to MainActivity.
						if (startupPage.getData().get(0).getContent() != null){
							jumpActivity(startupPage.getData());
						} else {
							cacheImage(startupPage.getData());
							// With null content nothing is shown and MainActivity opens right
							// away.
							Intent intent_main = new Intent(LogoActivity.this, MainActivity.class);
							baseStartActivity(intent_main);
							finish();
						}
					} else {
						// A non-200 code goes straight to MainActivity without showing the server
						// message.
						Intent intent_main = new Intent(LogoActivity.this, MainActivity.class);
						baseStartActivity(intent_main);
						finish();
					}
				} catch (Exception e){
					e.printStackTrace();
					Intent intent_main = new Intent(LogoActivity.this, MainActivity.class);
					baseStartActivity(intent_main);
					finish();
				}
			}

			@Override
			public void onFailure(Call<StartupPage> call, Throwable t) {
				Intent intent_main = new Intent(LogoActivity.this, MainActivity.class);
				baseStartActivity(intent_main);
				finish();
			}
		});
	}

	private void cacheImage(List<StartupPage.DataBean> data) {

	}

	private void jumpActivity(final List<StartupPage.DataBean> data) {
		RequestOptions options = new RequestOptions().error(R.mipmap.image_exhibiton)
				.placeholder(R.mipmap.image_exhibiton);
		// Glide shows the bundled exhibition image while loading and when the load fails.
		Glide.with(LogoActivity.this).load(data.get(0).getContent()).apply(options).into(mExhibition_image);

		// The skip label is made visible only here, when an image is shown and the countdown
		// starts.
		mTime_num.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new MyCountDownTimer());
		thread.start();
		// The tap handler is attached only here, so image taps before a startup image is shown do
		// nothing.
		setActivity(data);
	}

	private class MyCountDownTimer implements Runnable {

		/**
		 * Counts 5 down to 1 on the skip label, one second per step, then opens MainActivity if no
		 * tap or destroy has cleared isGoto.
		 */
		private int time = 5;

		@Override
		public void run() {

			while (time > 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mTime_num.setText(time + "跳过");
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
					if (isGoto){
						isGoto = false;
						Intent intent_main = new Intent(LogoActivity.this, MainActivity.class);
						baseStartActivity(intent_main);
						finish();
					}
				}
			});
		}
	}

	private void setActivity(final List<StartupPage.DataBean> data) {
		mExhibition_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a jump_value containing http opens WebAvtivity; any other value leaves the
				// tap without effect and the countdown continues.
				if (data.get(0).getJump_value().contains("http")){
					isGoto = false;
					Intent intent = new Intent(LogoActivity.this, WebAvtivity.class);
					intent.putExtra("link_url",data.get(0).getJump_value());
					intent.putExtra("exhibition","exhibition");
					startActivity(intent);
					finish();
				}

			}
		});
	}
}
