/*
 * Lets the user edit their display name, sex and avatar, and sends the changes to the server. The
 * starting values arrive as the intent extras r_name, face and sex. The name and the face URL are
 * shown on screen, while sex changes only when one of the two sex buttons is tapped. Tapping the
 * avatar opens a camera/gallery picker and keeps the chosen path in avatarUri. On save, a chosen
 * avatar is compressed off the main thread, read back as Base64 and posted; with no avatar an
 * empty face is posted. The request is signed by hashing a JSON form of its parameters, and a
 * success closes the tracked activities and broadcasts a refresh event.
 */
package com.galrevel.property.customer.my.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.analysis.ModifyUserInfo;
import com.galrevel.property.customer.my.event.UserInfoEvent;
import com.galrevel.property.customer.tool.ActivityClose;
import com.galrevel.property.customer.tool.FileOperateUtil;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.wyp.avatarstudio.AvatarStudio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MyInfo extends BaseActivity implements View.OnClickListener {
	private LinearLayout mTitle_return;
	private CircleTextImageView mInfo_image;
	private EditText mInfo_name;
	private TextView mInfo_nan,mInfo_nv,mInfo_modify;
	/**
	 * Values sent on save: sex becomes "1" or "2" once a sex button is tapped, otherwise it keeps
	 * whatever the intent supplied, which may be null.
	 */
	private String r_name,sex,face;
	/**
	 * A one-element list holding avatarUri, and the compressed file paths that CompressAvatarTask
	 * builds from it.
	 */
	private List<String> finalSelectedPics,compressedPics;
	/**
	 * avatarUri stays null until the picker returns, and that is what decides on save whether an
	 * image is uploaded.
	 */
	private String avatarUri,base64Image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		Intent intent = getIntent();
		// Registers this activity with ActivityClose, whose exit() is called after a successful
		// save.
		ActivityClose.getInstance().addActivity(this);
		if (intent!=null) {
			r_name = intent.getStringExtra("r_name");
			face = intent.getStringExtra("face");
			sex = intent.getStringExtra("sex");
		}
		setTitle();
		initView();
		initData();
	}
	private void initView() {
		mTitle_return = findViewById(R.id.ll_title_return);
		TextView mTitle_name = findViewById(R.id.tv_titel_name);
		LinearLayout mInfo_head = findViewById(R.id.ll_my_info_head);
		mInfo_image = findViewById(R.id.iv_my_info_image);
		mInfo_name = findViewById(R.id.et_my_info_name);
		mInfo_nan = findViewById(R.id.tv_my_info_nan);
		mInfo_nv = findViewById(R.id.tv_my_info_nv);
		mInfo_modify = findViewById(R.id.tv_my_info_modify);
		
		mTitle_name.setText("个人信息");
		mTitle_return.setOnClickListener(this);
		mInfo_nan.setOnClickListener(this);
		mInfo_nv.setOnClickListener(this);
		mInfo_modify.setOnClickListener(this);
		mInfo_image.setOnClickListener(this);
	}

	private void initData() {
		RequestOptions options = new RequestOptions()
	            .optionalCircleCrop()
	            .placeholder(R.mipmap.image_head)
	            .error(R.mipmap.image_head);
		// Shows the current avatar from the face extra, with image_head as the placeholder while
		// loading and as the image when the load fails.
		Glide.with(this).load(face).apply(options).into(mInfo_image);
		mInfo_name.setText(r_name);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_return:
			finishActivity();
			break;
		case R.id.iv_my_info_image:
			AvatarStudio.Builder builder = new AvatarStudio.Builder(MyInfo.this)
                    .setTextColor(Color.BLUE)
                    .dimEnabled(true)
					.setText("打开相机", "从相册中选取", "取消");
            // The callback only records the path and previews the local file; nothing is uploaded
            // until the save button is tapped.
            builder.show(new AvatarStudio.CallBack() {
                @Override
                public void callback(String uri) {
                    avatarUri = uri;
                    Glide.with(MyInfo.this).load(new File(uri)).into(mInfo_image);
                }
            });
			break;
		// The two buttons swap selected and unselected backgrounds and text colours; the first
		// stores sex "1" and the second stores "2".
		case R.id.tv_my_info_nan:
			mInfo_nan.setBackgroundResource(R.drawable.textview_background_2);
			mInfo_nan.setTextColor(getResources().getColor(R.color.color_text_4));
			mInfo_nv.setBackgroundResource(R.drawable.textview_background_3);
			mInfo_nv.setTextColor(getResources().getColor(R.color.color_text_3));
			sex = "1";
			break;
		case R.id.tv_my_info_nv:
			mInfo_nan.setBackgroundResource(R.drawable.textview_background_3);
			mInfo_nan.setTextColor(getResources().getColor(R.color.color_text_3));
			mInfo_nv.setBackgroundResource(R.drawable.textview_background_2);
			mInfo_nv.setTextColor(getResources().getColor(R.color.color_text_4));
			sex = "2";
			break;
		case R.id.tv_my_info_modify:
			// With an avatar picked, postModifyInfo runs from the compression task; without one,
			// the face field is sent as an empty string.
			if (avatarUri!=null) {
				finalSelectedPics = new ArrayList<>();
				finalSelectedPics.add(avatarUri);
				if (finalSelectedPics!=null&&finalSelectedPics.size()>0) {
					new CompressAvatarTask().execute("icon_publish_black");
				}
			}else {
				postModifyInfo("");
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * Compresses each selected picture on a background thread and hands the results to
	 * postModifyAvatar on the main thread.
	 */
	private class CompressAvatarTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {

		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// A FileNotFoundException stops the loop and leaves only the files done before it;
				// for the single avatar that means an empty list and no request at all.
				compressedPics = new ArrayList<>();
				for(int i=0;i< finalSelectedPics.size();i++){
					compressedPics.add(FileOperateUtil.compressPic(MyInfo.this, finalSelectedPics.get(i),i));
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			// Returns a fixed non-blank string, so the check in onPostExecute passes and posting
			// depends only on compressedPics being non-empty.
			return "complete";
		}
		@Override
		protected void onPostExecute(String result) {
			if(isNotBlankAndEmpty(result)){
				if(compressedPics!=null&&compressedPics.size()>0){
					postModifyAvatar((ArrayList<String>) compressedPics);
				}
			}
		}
	}

	/**
	 * Reads the single compressed file and passes it on as Base64. available() sizes the buffer,
	 * one read fills it, and only the len bytes actually read are encoded. Base64.DEFAULT wraps
	 * lines, so the string contains newlines.
	 */
	private void postModifyAvatar(ArrayList<String> picList) {
		if (picList.size()==1) {
    		InputStream inputStream = null;
    		base64Image = null;
    		try {
    		    inputStream = new FileInputStream(picList.get(0).toString());
    		    byte[] b = new byte[inputStream.available()];
    		    int len = inputStream.read(b);
    		    base64Image = Base64.encodeToString(b, 0, len, Base64.DEFAULT);
    		} catch (Exception e) {
    			// on read failure the image is sent as null
        		} finally {
        		    if (inputStream != null) {
        		        try {
        		            inputStream.close();
        		        } catch (Exception e) {
        		            e.printStackTrace();
        		        }
        		    }
        		}
    	}
		postModifyInfo(base64Image);
	}
	
	/**
	 * Builds the request twice. The first map is sorted, serialised with fastjson and MD5-hashed
	 * into sign. The second map is the one actually sent: the same values plus sign. sign covers
	 * only the first map, so a field added to the sent map alone is not covered by it.
	 */
	private void postModifyInfo(String base64Image) {
		// randomNum and currentTime run before MyRepairApp.number and currentTime are read. Both
		// maps read those statics with nothing in between, so they carry the same nonce and
		// timestamp.
		randomNum();
		currentTime();
		JSONObject json1 = new JSONObject();
		final Map<String, String> json = new HashMap<String, String>();
		json.put("nonce",MyRepairApp.number);
        json.put("appid", "APP_ID_PLACEHOLDER");
        json.put("timestamp", MyRepairApp.currentTime);
        // token falls back to "0" when none is stored.
        json.put("token", SharePreUtils.getValue(MyInfo.this, "token", "0"));
        json.put("r_name", mInfo_name.getText().toString());
        json.put("face", base64Image);
        json.put("sex", sex);
        
        // The entries, in the order sortMap returns them, are copied into a LinkedHashMap so that
        // order carries into the JSON string being hashed.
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
        map.put("token", SharePreUtils.getValue(MyInfo.this, "token", "0"));
        map.put("r_name", mInfo_name.getText().toString());
        map.put("face", base64Image);
        map.put("sex", sex);
        map.put("sign", sign);
        // A copy without the token is what gets logged.
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("token");
        Log.e("map", logMap.toString());
        
        // Retrofit delivers the reply asynchronously. A null body or code makes getCode or equals
        // throw, which lands in the catch and shows the generic failure message.
        HttpUtil.getInterface().modifyuserinfo(map).enqueue(new retrofit2.Callback<ModifyUserInfo>() {
			
			@Override
			public void onResponse(Call<ModifyUserInfo> call, Response<ModifyUserInfo> response) {
				try {
					ModifyUserInfo modifyUserInfo = response.body();
					String code = modifyUserInfo.getCode();
					String message = modifyUserInfo.getMessage();
					// On "200" the tracked activities are closed through ActivityClose and a
					// UserInfoEvent is posted on the default EventBus; any other code shows the
					// server's message.
					if (code.equals("200")) {
						Toast("用户信息修改成功");
						ActivityClose.getInstance().exit();
						EventBus.getDefault().post(new UserInfoEvent("通知刷新用户信息！"));
					}else {
						Toast(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast("用户修改信息失败！");
				}
			}
			
			@Override
			public void onFailure(Call<ModifyUserInfo> call, Throwable t) {
				Toast("用户修改信息错误！");
			}
		});
		
	}
	/**
	 * Returns true only for a non-null string that is neither empty nor the literal "null": null,
	 * "" and "null" give false, and "complete" gives true.
	 */
	public static boolean isNotBlankAndEmpty(String info) {
		/** 判断info是否为null，空，“null”，**/
		if ((null != info) && (!info.equals("null")) && (info.length() > 0)) {
			return true;
		} else {
			return false;
		}
	}
}
