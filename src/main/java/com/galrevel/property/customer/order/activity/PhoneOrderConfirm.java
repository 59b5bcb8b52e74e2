/*
 * Builds and submits a phone repair order: the screen shows the chosen fault list, a delivery
 * address, a free-text note and up to three photos. The confirm button either posts the order at
 * once or first compresses the chosen photos in a CompressPicsAsyncTask, then Base64-encodes them
 * in encodeImagesAndSubmit before posting. postSubmitorder signs a sorted copy of the request
 * fields with MD5 and sends them through HttpUtil. State is shared through MyRepairApp static
 * fields (fault list, address id, nonce and timestamp), which HistoryAddress and onRestart also
 * update.
 */
package com.galrevel.property.customer.order.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.activity.HistoryAddress;
import com.galrevel.property.customer.order.activityorderstate.OrderStatusNotWeet;
import com.galrevel.property.customer.order.adapter.PhoneOrderContent;
import com.galrevel.property.customer.order.analysis.Submitorder;
import com.galrevel.property.customer.tool.ActivityClose;
import com.galrevel.property.customer.tool.FileOperateUtil;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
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

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneOrderConfirm extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout mTitle_layout;
	private TextView mTitle_name;
	private LinearLayout mTitle_return;
	
	private RelativeLayout mAddress_content_layout;
	 private LinearLayout mAddress_add_layout;
	 private TextView mAddress_name;
	 private TextView mAddress_phone;
	 private TextView mAddress_default;
	 private TextView mAddress_modify;
	 private ImageView mAddress_add;
	 private RecyclerView mOrder_content_layout;
	 private EditText mOrder_confirm_content;
	 private ImageView mRepair_image_1;
	 private ImageView mRepair_image_2;
	 private ImageView mRepair_image_3;
	 private TextView mBottom_price;
	 private TextView mBottom_confirm;
	 
	 private String repair_name;
	 private String image_url;
	 private String name_id;
	 /**
	  * Device type id, read from the "name_id" extra and sent as detail_type.
	  */
	 private String phone_id;
	 private String phone_name;
	 
	 /**
	  * Local file paths returned by the photo picker, one per slot; null until a slot is filled.
	  */
	 private String uri1;
	 private String uri2;
	 private String uri3;
	 /**
	  * Photo paths in slot order, holding null for any empty slot before the last filled one.
	  */
	 private List<String> finalSelectedPics;
	 private String order_content;
	 /**
	  * Compressed file paths with the null slots dropped, so its size can be smaller than
	  * finalSelectedPics.
	  */
	 private List<String> compressedPics;
	 private JSONArray jsonArray;
	 /**
	  * Base64 strings sent as the images field; cleared at the start of each encode so a retried
	  * confirm does not duplicate photos.
	  */
	 private List images_array = new ArrayList();
	 /**
	  * Only the one-photo branch of encodeImagesAndSubmit writes this field; the other branches
	  * declare a local of the same name.
	  */
	 private String base64Image1;

	/**
	 * initView must run before initData, because initData writes into the views that initView
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_order_confirm);
		ActivityClose.getInstance().addActivity(this);
		Intent intent = getIntent();
		if(intent != null){
			phone_id = intent.getStringExtra("name_id");//phone_typeid
			phone_name = intent.getStringExtra("order_name");
		}
		setTitle();
		initView();
		initData();
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		// Runs on return from HistoryAddress. The single | evaluates all three lengths, so all
		// three MyRepairApp fields must be non-null here. The address fields are overwritten, and the
		// address block shown, only if at least one of them is non-empty.
		if(MyRepairApp.order_content_address.length() != 0 | MyRepairApp.order_content_name.length() != 0 |
				MyRepairApp.order_content_phone.length() != 0){
			mAddress_name.setText(MyRepairApp.order_content_name);
			mAddress_phone.setText(MyRepairApp.order_content_phone);
			mAddress_modify.setText(MyRepairApp.order_content_address);
			mAddress_content_layout.setVisibility(View.VISIBLE);
			mAddress_add_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Looks up every view, sets the fixed title and the negotiable price label, and routes all
	 * clickable views to onClick.
	 */
	private void initView(){
		
		mTitle_layout = (RelativeLayout)findViewById(R.id.rl_title_layout);
		mTitle_name = (TextView)findViewById(R.id.tv_titel_name);
		mTitle_return = (LinearLayout)findViewById(R.id.ll_title_return);
		ImageView mTitle_return_image = (ImageView)findViewById(R.id.iv_title_return);
		
		mAddress_content_layout = (RelativeLayout)findViewById(R.id.rl_order_address_content);
		mAddress_add_layout = (LinearLayout)findViewById(R.id.ll_order_address_add);
		mAddress_name = (TextView)findViewById(R.id.tv_order_address_name);
		mAddress_phone = (TextView)findViewById(R.id.tv_order_address_phone);
		mAddress_default = (TextView)findViewById(R.id.tv_order_address_default);
		mAddress_modify = (TextView)findViewById(R.id.tv_oreder_address_modify);
		mAddress_add = (ImageView)findViewById(R.id.iv_order_address_add);
		mOrder_content_layout = (RecyclerView)findViewById(R.id.rv_item_order_content_view);
		mOrder_confirm_content = (EditText)findViewById(R.id.et_order_confirm_content);
		mRepair_image_1 = (ImageView)findViewById(R.id.iv_repair_image_1);
		mRepair_image_2 = (ImageView)findViewById(R.id.iv_repair_image_2);
		mRepair_image_3 = (ImageView)findViewById(R.id.iv_repair_image_3);
		mBottom_price = (TextView)findViewById(R.id.tv_bottom_price_price);
		mBottom_confirm = (TextView)findViewById(R.id.tv_bottom_price_label_confirm);
		
		
		mTitle_return_image.setImageResource(R.mipmap.image_return_2);
		mTitle_name.setText("填写订单");
		mTitle_name.setTextColor(Color.parseColor("#000000"));
		mTitle_layout.setBackgroundResource(R.color.view_background_1);
		mBottom_price.setText("面议");
		
		mAddress_modify.setOnClickListener(this);
		mAddress_add_layout.setOnClickListener(this);
		mRepair_image_1.setOnClickListener(this);
		mRepair_image_2.setOnClickListener(this);
		mRepair_image_3.setOnClickListener(this);
		mBottom_confirm.setOnClickListener(this);
		mTitle_return.setOnClickListener(this);
		
	}

	/**
	 * An address_id of "0" (the default when unset) means no saved address, so the add prompt is
	 * shown instead of the address block.
	 */
	private void initData(){
		Intent intent = getIntent();
		if(intent != null){
			repair_name = intent.getStringExtra("repair_name");
			image_url = intent.getStringExtra("image_url");
			name_id = intent.getStringExtra("name_id");
		}
		if(SharePreUtils.getValue(this, "address_id", "0").equals("0")){
			mAddress_content_layout.setVisibility(View.GONE);
			mAddress_add_layout.setVisibility(View.VISIBLE);
		}else{
			mAddress_content_layout.setVisibility(View.VISIBLE);
			mAddress_add_layout.setVisibility(View.GONE);
		}
		if(!SharePreUtils.getValue(this, "address_id", "0").equals("0")){
			Log.e("address_id", SharePreUtils.getValue(this, "address_id", "0"));
			mAddress_name.setText(SharePreUtils.getValue(this, "name", "0"));
			mAddress_phone.setText(SharePreUtils.getValue(this, "phone", "0"));
			mAddress_modify.setText(SharePreUtils.getValue(this, "address", "0"));
			// Copies the saved id into MyRepairApp.order_address_id, which postSubmitorder sends
			// as address_id.
			MyRepairApp.order_address_id = SharePreUtils.getValue(this, "address_id", "0");
		}
		RecyclerView.LayoutManager layout_content = new LinearLayoutManager(this);
		PhoneOrderContent poAdapter = new PhoneOrderContent(this);
		mOrder_content_layout.setLayoutManager(layout_content);
		mOrder_content_layout.setAdapter(poAdapter);
		// The adapter lists MyRepairApp.phone_fault, the same list whose category ids
		// postSubmitorder sends as phone_type.
		poAdapter.setData(MyRepairApp.phone_fault);
	}
	 
	/**
	 * Handles back, address selection, the three photo slots and order confirmation.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_return:
			finishActivity();
			break;
		// Both the add prompt and the modify text open HistoryAddress; activity_source is set to
		// "2" before starting it, and the chosen address is read back in onRestart.
		case R.id.ll_order_address_add:
		case R.id.tv_oreder_address_modify:
			Intent intent_modify = new Intent(this,HistoryAddress.class);
			MyRepairApp.activity_source = "2";
			baseStartActivity(intent_modify);
			break;
		// Each slot opens the camera/album picker; the callback stores the returned path and
		// previews it with Glide from that file.
		case R.id.iv_repair_image_1:
			new AvatarStudio.Builder(this)
			.setTextColor(Color.BLUE)
			.dimEnabled(true)
			.setText("打开相机", "从相册中选取", "取消")
			.show(new AvatarStudio.CallBack() {
				@Override
				public void callback(String uri) {
					uri1 = uri;
					Glide.with(PhoneOrderConfirm.this)
						 .load(new File(uri))
						 .into(mRepair_image_1);
				}
			});
			break;
		case R.id.iv_repair_image_2:
			new AvatarStudio.Builder(this)
			.setTextColor(Color.BLUE)
			.dimEnabled(true)
			.setText("打开相机", "从相册中选取", "取消")
			.show(new AvatarStudio.CallBack() {
				@Override
				public void callback(String uri) {
					uri2 = uri;
					Glide.with(PhoneOrderConfirm.this)
					 .load(new File(uri))
					 .into(mRepair_image_2);
				}
			});
			break;
		case R.id.iv_repair_image_3:
			new AvatarStudio.Builder(this)
			.setTextColor(Color.BLUE)
			.dimEnabled(true)
			.setText("打开相机", "从相册中选取", "取消")
			.show(new AvatarStudio.CallBack() {
				@Override
				public void callback(String uri) {
					uri3 = uri;
					Glide.with(PhoneOrderConfirm.this)
					 .load(new File(uri))
					 .into(mRepair_image_3);
				}
			});
			break;
		// An empty note is sent as an empty string rather than skipped.
		case R.id.tv_bottom_price_label_confirm:
			if(mOrder_confirm_content.getText().length() == 0 ){
				order_content = "";
			}else{
				order_content = mOrder_confirm_content.getText().toString();
			}
			// Any filled slot attaches photos; empty slots go in as null and are skipped when
			// compressing.
			if(uri1 == null && uri2 == null && uri3 == null){
				//未上传图片
				postSubmitorder(order_content);
			}else{
				//选择了图片，先上传图片
				if(uri3 != null){
					// With slot 3 filled all three entries are added, so unfilled slots 1 or 2
					// enter as null; for example only slot 3 chosen gives [null, null, path].
					finalSelectedPics = new ArrayList<String>();
					finalSelectedPics.add(uri1);
					finalSelectedPics.add(uri2);
					finalSelectedPics.add(uri3);
					if (finalSelectedPics != null && finalSelectedPics.size() > 0) {
							new CompressPicsAsyncTask().execute("icon_publish_black");
					}
				}else if(uri3 == null && uri2 != null){
					finalSelectedPics = new ArrayList<String>();
					finalSelectedPics.add(uri1);
					finalSelectedPics.add(uri2);
					if (finalSelectedPics != null && finalSelectedPics.size() > 0) {
						new CompressPicsAsyncTask().execute("icon_publish_black");
					}
				}else{
					// Reached only when slots 2 and 3 are empty, so slot 1 must be filled.
					finalSelectedPics = new ArrayList<String>();
					finalSelectedPics.add(uri1);
					if (finalSelectedPics != null && finalSelectedPics.size() > 0) {
						new CompressPicsAsyncTask().execute("icon_publish_black");
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Branches on the count of compressed files (1 to 3), reads each file fully, encodes it to
	 * Base64 and submits; no branch matches an empty list, but onPostExecute only calls this with
	 * at least one file.
	 */
	private void encodeImagesAndSubmit(ArrayList<String> compressedPics){
		//先清空，提交被拒后再次确认时每张图片只发送一次
		images_array.clear();
		if(compressedPics.size() == 1){
			base64Image1 = null;
			InputStream input1 = null;
			try {
			    input1 = new FileInputStream(compressedPics.get(0).toString());
			    // available() sizes the buffer, and only the count actually read is encoded.
			    byte[] bytes = new byte[input1.available()];
			    int length = input1.read(bytes);
			    base64Image1 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
			    } catch (Exception e) {
			    } finally {
			        if (input1 != null) {
			            try {
			                input1.close();
			            } catch (Exception e) {
			                e.printStackTrace();
			            }
			        }
			    }
			images_array.add(base64Image1);
			// jsonArray is built only in this branch and is not read by postSubmitorder.
			jsonArray = new JSONArray(images_array);
			postSubmitorder(order_content);
		}else if(compressedPics.size() == 2){
			String base64Image1 = null;
			String base64Image2 = null;
			InputStream input1 = null;
			InputStream input2 = null;
			
			try {
			    input1 = new FileInputStream(compressedPics.get(0).toString());
			    byte[] bytes = new byte[input1.available()];
			    int length = input1.read(bytes);
			    base64Image1 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
			    } catch (Exception e) {
			    } finally {
			        if (input1 != null) {
			            try {
			                input1.close();
			            } catch (Exception e) {
			                e.printStackTrace();
			            }
			        }
			    }
				// An empty path string skips reading, so that entry stays null.
				if(compressedPics.get(1).toString().length() != 0){
					try {
					    input2 = new FileInputStream(compressedPics.get(1).toString());
					    byte[] bytes = new byte[input2.available()];
					    int length = input2.read(bytes);
					    base64Image2 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
					    } catch (Exception e) {
					    } finally {
					        if (input2 != null) {
					            try {
					                input2.close();
					            } catch (Exception e) {
					                e.printStackTrace();
					            }
					        }
					    }
				}
				// Entries keep compressed order, not slot order: slot 3 alone becomes the first
				// image.
				images_array.add(base64Image1);
				images_array.add(base64Image2);
				postSubmitorder(order_content);
		}else if(compressedPics.size() == 3){
			String base64Image1 = null;
			String base64Image2 = null;
			String base64Image3 = null;
			InputStream input1 = null;
			InputStream input2 = null;
			InputStream input3 = null;
			try {
			    input1 = new FileInputStream(compressedPics.get(0).toString());
			    byte[] bytes = new byte[input1.available()];
			    int length = input1.read(bytes);
			    base64Image1 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
			    } catch (Exception e) {
			    } finally {
			        if (input1 != null) {
			            try {
			                input1.close();
			            } catch (Exception e) {
			                e.printStackTrace();
			            }
			        }
			    }
				if(compressedPics.get(1).toString().length() != 0){
					try {
					    input2 = new FileInputStream(compressedPics.get(1).toString());
					    byte[] bytes = new byte[input2.available()];
					    int length = input2.read(bytes);
					    base64Image2 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
					    } catch (Exception e) {
					    } finally {
					        if (input2 != null) {
					            try {
					                input2.close();
					            } catch (Exception e) {
					                e.printStackTrace();
					            }
					        }
					    }
				}
				if(compressedPics.get(2).toString().length() != 0){
					try {
					    input3 = new FileInputStream(compressedPics.get(2).toString());
					    byte[] bytes = new byte[input3.available()];
					    int length = input3.read(bytes);
					    base64Image3 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
					    } catch (Exception e) {
					    } finally {
					        if (input3 != null) {
					            try {
					                input3.close();
					            } catch (Exception e) {
					                e.printStackTrace();
					            }
					        }
					    }
				}
				images_array.add(base64Image1);
				images_array.add(base64Image2);
				images_array.add(base64Image3);
				postSubmitorder(order_content);
		}
	}
	
	/**
	 * Builds the field set twice, once to sign and once to post, then submits asynchronously.
	 */
	private void postSubmitorder(String order_content){
		// Collects fault category ids in list order, for example ids 3 and 7 give [3, 7].
		List<String> fault_ids = new ArrayList<>();
		for (int i = 0; i < MyRepairApp.phone_fault.size(); i++) {
			fault_ids.add(MyRepairApp.phone_fault.get(i).getCategory_id());
		}
		// Called before the maps read MyRepairApp.number and MyRepairApp.currentTime.
		randomNum();
		currentTime();
		Map<String,String> jsonMap = new HashMap<String, String>();
		jsonMap.put("nonce",MyRepairApp.number);
		jsonMap.put("appid", "WLXX");
		jsonMap.put("timestamp",MyRepairApp.currentTime);
		jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
		jsonMap.put("address_id",MyRepairApp.order_address_id);
		jsonMap.put("status", "0");
		jsonMap.put("detail_type", phone_id);
		// List.toString() gives "[3, 7]"; dropping the first and last characters sends "3, 7", and
		// an empty list sends "".
		jsonMap.put("phone_type",
				String.valueOf(fault_ids.toString().subSequence(1, fault_ids.toString().length() - 1)));
		jsonMap.put("number", "1");
		jsonMap.put("order_content", order_content);
		// sortMap returns the entries in the order used for signing; the LinkedHashMap below keeps
		// that order when serialized.
		List<Map.Entry<String, String>> list = sortMap(jsonMap);
		
		Map<String, String> currentMap = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> m : list) {
			currentMap.put(m.getKey(), m.getValue());
		}
		// The signature is the MD5 of the JSON text of the ordered map, so the field order and
		// exact string values change the sign.
		String json = JSON.toJSONString(currentMap);
		String sign = MD5.getMD5(json);
		
		// The posted set repeats the signed fields, but sends the note under "content" instead of
		// "order_content" and adds images and sign, neither of which is in the signed JSON.
		Map<String,String> map = new HashMap<String,String>();
		map.put("nonce",MyRepairApp.number);
		map.put("appid", "WLXX");
		map.put("timestamp",MyRepairApp.currentTime);
		map.put("token", SharePreUtils.getValue(this, "token", "0"));
		map.put("address_id",MyRepairApp.order_address_id);
		map.put("status", "0");
		map.put("detail_type", phone_id);
		map.put("phone_type",
				String.valueOf(fault_ids.toString().subSequence(1, fault_ids.toString().length() - 1)));
		map.put("number", "1");
		map.put("content", order_content);
		// Same bracket stripping as phone_type: two images become "a, b", none becomes "".
		map.put("images",String.valueOf(images_array.toString().subSequence(1, images_array.toString().length() - 1)));
		map.put("sign", sign);
		Log.e("sign", sign);
		// Retrofit runs these callbacks on the Android main thread, so they can update the UI
		// directly.
		HttpUtil.getInterface().submitorder(map).enqueue(new Callback<Submitorder>() {
			@Override
			public void onResponse(Call<Submitorder> call,Response<Submitorder> response) {
				// A missing body or data object throws here and is reported with the generic
				// failure toast.
				try {
					Submitorder submitorder = response.body();
					String code = submitorder.getCode();
					String message = submitorder.getMessage();
					Log.e("submitorder", submitorder.toString());
		        // Only code "200" counts as success; it opens the order status screen with the
		        // returned order_id and then calls ActivityClose exit.
		        if (code.equals("200")) {
		        	submitorder.getData().getOrder_id();
		        	Intent intent_order = new Intent(PhoneOrderConfirm.this,OrderStatusNotWeet.class);
		        	intent_order.putExtra("order_id", submitorder.getData().getOrder_id());
		        	startActivity(intent_order);
		        	ActivityClose.getInstance().exit();
				}else {
					Toast(message);
				}
		        } catch (Exception e) {
		        	e.printStackTrace();
		        	Toast("获取订单信息失败！");
		        }
			}
	        @Override
	        public void onFailure(Call<Submitorder> call, Throwable t) {
	        	Toast("下单请求异常！");
	        	Log.e("exception", t.toString());
	        }
		});
	}
	
	/**
	 * True only for a non-null, non-empty string that is not the literal "null"; for example
	 * "complete" is true, while "" and "null" are false.
	 */
	public static boolean isNotBlankAndEmpty(String str) {
		if (str != null && !str.equals("null") && str.length() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Compression runs off the UI thread. onPostExecute then runs encodeImagesAndSubmit on the UI
	 * thread, so file reading and Base64 encoding happen there.
	 */
	private class CompressPicsAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Compresses each non-null path in finalSelectedPics, passing its slot index i to
		 * compressPic, and collects the results in compressedPics.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				compressedPics = new ArrayList<String>();
				for (int i = 0; i < finalSelectedPics.size(); i++) {
					if (finalSelectedPics.get(i) != null) compressedPics.add(FileOperateUtil.compressPic(PhoneOrderConfirm.this,finalSelectedPics.get(i), i));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Returns "complete" even after a FileNotFoundException, so a partially filled
			// compressedPics can still be submitted.
			return "complete";
		}

		/**
		 * Submits only when at least one file was compressed; with none, no order is posted and
		 * nothing is shown.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (isNotBlankAndEmpty(result)) {
				if (compressedPics != null && compressedPics.size() > 0) {
					encodeImagesAndSubmit((ArrayList<String>) compressedPics);
				}
			}
		}
	}
}
