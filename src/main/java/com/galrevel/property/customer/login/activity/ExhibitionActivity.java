/*
 * Splash screen that shows a startup image for five seconds and then opens MainActivity. onCreate
 * sends a signed startup-page request with type 4 and cate_id 0 and starts a countdown thread. The
 * first returned item's content is loaded into the image, and an empty list jumps straight to
 * MainActivity. Tapping the image opens its jump_value in WebAvtivity and tapping the counter
 * skips ahead; isGoto keeps the timer from starting MainActivity after either of those or after
 * the activity is destroyed.
 */
package com.galrevel.property.customer.login.activity;

import android.annotation.SuppressLint;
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

public class ExhibitionActivity extends BaseActivity{

	private ImageView mImage;
	private TextView mTime;
	private Handler mHandler = new Handler();
	/**
	 * Cleared on destroy, on image tap and in jumpActivity; the timer navigates only while it is
	 * still true.
	 */
	private boolean isGoto = true;
	private Thread thread;
	/**
	 * Null until a 200 response arrives; the image click handler reads it.
	 */
	private List<StartupPage.DataBean> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhibition);
		postStartupPage();
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isGoto = false;
	}

	protected void initView(){
		mImage = findViewById(R.id.iv_exhibiton_image);
		mTime = findViewById(R.id.tv_time_num);
	}

	protected void initListener() {
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动页数据尚未返回时不跳转
				if (data == null || data.isEmpty()) {
					return;
				}
				Intent intent = new Intent(ExhibitionActivity.this, WebAvtivity.class);
				// Only the first item is used, whatever the list length.
				intent.putExtra("link_url", data.get(0).getJump_value());
				intent.putExtra("exhibition", "exhibition");
				isGoto = false;
				startActivity(intent);
				finish();
			}
		});
		mTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	protected void initData(){
		thread = new Thread(new MyCountDownTimer());
		thread.start();
	}

	private class MyCountDownTimer implements Runnable {

		/**
		 * Counts 5 down to 1 on the label, one second per step, before the final post runs.
		 */
		private int time = 5;

		@Override
		public void run() {

			while (time > 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mTime.setText(time + "跳过");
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
					// Checked on the main thread, where the taps also run, so a tap that already
					// navigated has cleared the flag and MainActivity is not started a second
					// time.
					if (isGoto){
						isGoto = false;
						jumpActivity();
					}
				}
			});
		}
	}

	private void jumpActivity() {
		// Cleared first so a countdown that finishes later does nothing; this runs from the skip
		// tap, from the timer and for an empty startup list.
		isGoto = false;
		Intent intent_main = new Intent(ExhibitionActivity.this, MainActivity.class);
		baseStartActivity(intent_main);
		finish();
	}

	private void postStartupPage() {
		randomNum();
		currentTime();

		Map<String,String> jsonMap = new HashMap<>();
		jsonMap.put("nonce",MyRepairApp.number);
		jsonMap.put("appid","WLXX");
		jsonMap.put("timestamp", MyRepairApp.currentTime);
		// The same type and cate_id go into the signed map and the sent map; the sign is the MD5
		// of the sortMap-ordered JSON of the unsigned fields.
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
					// On a non-200 code only the server message is shown; a null body throws into
					// the catch, which only logs, and the countdown still moves on to
					// MainActivity.
					if (code.equals("200")){
						data = startupPage.getData();
						Log.e("StartupPage111",data.toString());
						setXBannerImages(data);
					} else {
						Toast(message);
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}

			// Failures are ignored: data stays null, image taps do nothing, and the timer still
			// leads to MainActivity.
			@Override
			public void onFailure(Call<StartupPage> call, Throwable t) {

			}
		});
	}

	private void setXBannerImages(List<StartupPage.DataBean> data_list) {
		RequestOptions options = new RequestOptions().error(R.mipmap.image_exhibiton)
				.placeholder(R.mipmap.image_exhibiton);
		// An empty list leaves nothing to show, so navigation happens at once rather than after
		// the countdown.
		if (data_list.size() == 0){
			jumpActivity();
		} else {
			// Glide shows the bundled exhibition image while loading and when the load fails.
			Glide.with(ExhibitionActivity.this).load(data_list.get(0).getContent()).apply(options).into(mImage);
		}
	}
}
