/*
 * Builds the order form for a repair booking. onCreate registers this activity with EventBus and
 * the ActivityClose stack. initData then reads the repair name, image and type id from the
 * launching Intent, fetches the user's default address, and fills a one-row order list and a
 * three-slot picture grid. Addresses chosen on another screen come back through shared MyRepairApp
 * fields and are shown again in onRestart, while price changes arrive as ArrayAllEvent posts. On
 * confirm the order is sent at once, or after a background task Base64-encodes the picked
 * compressed images; both network calls sign their parameters with an MD5 of the key-sorted JSON
 * of a parallel map.
 */
package com.galrevel.property.customer.order.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.activity.HistoryAddress;
import com.galrevel.property.customer.my.analysis.AddressHistoryList;
import com.galrevel.property.customer.order.activityorderstate.OrderStatusNotWeet;
import com.galrevel.property.customer.order.adapter.FullyGridLayoutManager;
import com.galrevel.property.customer.order.adapter.GridImageAdapter;
import com.galrevel.property.customer.order.adapter.ItemOrderContent;
import com.galrevel.property.customer.order.analysis.OrderItemContent;
import com.galrevel.property.customer.order.analysis.Submitorder;
import com.galrevel.property.customer.order.event.ArrayAllEvent;
import com.galrevel.property.customer.tool.ActivityClose;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.galrevel.property.customer.tool.StatusBarUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
* 预约时填写的订单信息
* */

public class OrderConfirm extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mTitle_layout;
    private TextView mTitle_name;
    private LinearLayout mTitle_return, mAddress_add_layout;
    private RelativeLayout mAddress_content_layout;
    private ImageView mAddress_add, mHelp_button;
    private TextView mAddress_name, mAddress_phone, mAddress_default, mAddress_modify, mBottom_price, mBottom_confirm;
    private RecyclerView mOrder_content_layout, mRepairs_layout;
    private EditText mOrder_confirm_content;
    /**
     * repair_name, image_url and name_id come from the launching Intent; order_content is filled
     * from the text box on confirm and sent as the order's text.
     */
    private String repair_name, image_url, name_id, order_content, image_front = "";
    private Dialog progressDialog;
    /**
     * images_array holds the Base64 strings built by encodeImages and is joined into the images
     * parameter by postSubmitorder; encodeImages clears it at the start of each run.
     */
    private List<String> images_array = new ArrayList<>(), compressedPics;
    /**
     * selectList is replaced by each picker result and backs both the grid and the preview;
     * selectList2 is only the empty list the adapter starts with.
     */
    private List<LocalMedia> selectList = new ArrayList<>(), selectList2 = new ArrayList<>();
    private GridImageAdapter beforeAdapter;
    private List<String> finalSelectedPics;
    /**
     * uriList holds the compressed file paths of the current picks and is rebuilt on each result
     * for request 188; its size decides whether confirm goes through the encoding task.
     */
    private ArrayList<String> uriList = new ArrayList<>();
    /**
     * Theme passed both to the gallery picker and to the full-screen preview, so the two look
     * alike.
     */
    private int themeId = R.style.picture_white_style;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        //设置状态栏显示
        StatusBarUtils.with(this).setColor(getResources().getColor(R.color.view_background_3)).init();
        // The isRegistered check stops a second register call for the same instance;
        // destroyEventBus undoes the registration in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //将所有页面加入栈中，便于管理
        ActivityClose.getInstance().addActivity(this);
        // initView must run before initData, because initData writes into mBottom_price and the
        // RecyclerViews that initView looks up.
        initView();
        initData();
    }

    /**
     * 每次onRestart时，更新显示的地址
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The three checks are joined with a non-short-circuit |, so all three are evaluated. The
        // card is shown when any of name, phone or address is non-empty. When all are empty, the
        // layout keeps whatever the address request in initData set.
        if (MyRepairApp.order_content_address.length() != 0 | MyRepairApp.order_content_name.length() != 0 | MyRepairApp.order_content_phone.length() != 0) {
            mAddress_name.setText(MyRepairApp.order_content_name);
            mAddress_phone.setText(MyRepairApp.order_content_phone);
            mAddress_modify.setText(MyRepairApp.order_content_address);
            mAddress_content_layout.setVisibility(View.VISIBLE);
            mAddress_add_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyEventBus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_return:
                finishActivity();
                break;
            case R.id.ll_order_address_add:
                //添加地址跳转
                Intent intent_add = new Intent(OrderConfirm.this, HistoryAddress.class);
                // activity_source is set to "2" before HistoryAddress starts; the address picked
                // there is read back from MyRepairApp in onRestart.
                MyRepairApp.activity_source = "2";
                baseStartActivity(intent_add);
                break;
            case R.id.tv_oreder_address_modify:
                //点击修改地址
                Intent intent_modify = new Intent(OrderConfirm.this, HistoryAddress.class);
                MyRepairApp.activity_source = "2";
                baseStartActivity(intent_modify);
                break;
            case R.id.tv_bottom_price_label_confirm:
                //直接提交
                if (mOrder_confirm_content.getText().length() == 0) {
                    order_content = "";
                } else {
                    order_content = mOrder_confirm_content.getText().toString();
                }
                // With no picked images the order is sent at once, without the progress dialog. In
                // that case progressDialog may be null in the callbacks.
                if (uriList.size() == 0) {
                    //提交订单
                    postSubmitorder();
                } else {
                    //异步方式转换图片后提交
                    new Base64PicsAsyncTask().execute("icon_publish_black");
                }
                break;
            case R.id.help:
                showExplain();
                break;
        }
    }

    //显示说明的弹框
    private void showExplain() {
        // The close view inside the inflated layout is wired below to dismiss the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_explain, null);
        View mClose = view.findViewById(R.id.id_view_close);
        final Dialog dialog = new Dialog(this, R.style.Dialog_FS);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 80% of the screen in pixels, using integer math: a 1080 px wide display gives
        // 1080 * 8 / 10 = 864.
        int width = getResources().getDisplayMetrics().widthPixels * 8 / 10;
        lp.width = width;
        dialog.show();
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 配置发布图片的回调接口
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Opens the gallery with the current selectList preselected, so earlier picks stay
            // checked. The result returns to onActivityResult under request code 188, where the
            // compressed paths are collected for upload.
            PictureSelector.create(OrderConfirm.this)
                    .openGallery(PictureMimeType.ofAll())
                    .theme(themeId)
                    .maxSelectNum(3)// 最大图片选择数量 int
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true) // 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(true)//同步或异步压缩
                    .selectionMedia(selectList)// 是否传入已选图片
                    .minimumCompressSize(200)// 小于200kb的图片不压缩
                    .forResult(188);//结果回调onActivityResult code
        }
    };

    /**
     * 更新订单信息中的价格
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ArrayAllEvent messageEvent) {
        // Reads the shared MyRepairApp.order_price_add rather than any value in the event, so the
        // poster has to update that field before posting. Appending an empty string turns the
        // value into text for setText.
        mBottom_price.setText(MyRepairApp.order_price_add + "");
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        mTitle_layout = (RelativeLayout) findViewById(R.id.rl_title_layout);
        mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        ImageView mTitle_return_image = (ImageView) findViewById(R.id.iv_title_return);

        mAddress_content_layout = (RelativeLayout) findViewById(R.id.rl_order_address_content);
        mAddress_add_layout = (LinearLayout) findViewById(R.id.ll_order_address_add);
        mAddress_name = (TextView) findViewById(R.id.tv_order_address_name);
        mAddress_phone = (TextView) findViewById(R.id.tv_order_address_phone);
        mAddress_default = (TextView) findViewById(R.id.tv_order_address_default);
        mAddress_modify = (TextView) findViewById(R.id.tv_oreder_address_modify);
        mAddress_add = (ImageView) findViewById(R.id.iv_order_address_add);

        mOrder_content_layout = (RecyclerView) findViewById(R.id.rv_item_order_content_view);
        mRepairs_layout = (RecyclerView) findViewById(R.id.rv_recycler_repairs);
        mOrder_confirm_content = (EditText) findViewById(R.id.et_order_confirm_content);
        mBottom_price = (TextView) findViewById(R.id.tv_bottom_price_price);
        mBottom_confirm = (TextView) findViewById(R.id.tv_bottom_price_label_confirm);
        mHelp_button = (ImageView) findViewById(R.id.help);

        // The title bar gets white text on view_background_3, the same color onCreate gives the
        // status bar.
        mTitle_return_image.setImageResource(R.mipmap.image_return);
        mTitle_name.setText("填写订单");
        mTitle_name.setTextColor(Color.parseColor("#FFFFFF"));
        mTitle_layout.setBackgroundResource(R.color.view_background_3);
        // Each clickable view is routed to onClick in this activity, which switches on the view
        // id.
        mAddress_modify.setOnClickListener(this);
        mBottom_confirm.setOnClickListener(this);
        mAddress_add_layout.setOnClickListener(this);
        mTitle_return.setOnClickListener(this);
        mHelp_button.setOnClickListener(this);
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Any extra missing from the Intent is null; repair_name and image_url then reach the
            // order row as null, and name_id is sent as detail_type.
            repair_name = intent.getStringExtra("repair_name");//故障名称
            image_url = intent.getStringExtra("image_url");//故障图片
            name_id = intent.getStringExtra("name_id");//故障类型id
        }
        // The address request is asynchronous and updates the card in its callback, so the rest of
        // this method runs before any address is shown.
        postDefaultAddress();
        //获取订单显示价格
        mBottom_price.setText(MyRepairApp.order_price);
        //数量与ItemOrderContent一样从1开始
        MyRepairApp.order_content_number = "1";
        //设置显示订单列表
        RecyclerView.LayoutManager orderContent = new LinearLayoutManager(this);
        final ItemOrderContent itemOrderContent = new ItemOrderContent(this);
        mOrder_content_layout.setLayoutManager(orderContent);
        mOrder_content_layout.setAdapter(itemOrderContent);
        //设置显示报修图片
        FullyGridLayoutManager managerBefore = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRepairs_layout.setLayoutManager(managerBefore);
        beforeAdapter = new GridImageAdapter(this, onAddPicClickListener);
        beforeAdapter.setList(selectList2);
        // The limit of 3 matches maxSelectNum(3) in the picker and the three branches in
        // encodeImages.
        beforeAdapter.setSelectMax(3);
        mRepairs_layout.setAdapter(beforeAdapter);
        // Positions index into selectList, which only holds picks once a picker result has
        // arrived; before that the size check skips the preview.
        beforeAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // pictureToVideo maps the picture type to 1, 2 or 3, as the case comments
                    // label; only case 1 opens a preview, and the other two do nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(OrderConfirm.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            break;
                        case 3:
                            // 预览音频
                            break;
                    }
                }
            }
        });

        //设置订单内容数据
        List<OrderItemContent> order_list = new ArrayList<>();
        // The order list always has exactly one row, built from the Intent extras.
        OrderItemContent orderItemContent = new OrderItemContent();
        orderItemContent.setName(repair_name);
        orderItemContent.setIamge_url(image_url);
        order_list.add(orderItemContent);
        itemOrderContent.setData(order_list);
    }

    /**
     * 销毁eventbus的订阅者
     */
    private void destroyEventBus() {
        // The guard keeps onDestroy from unregistering an instance that was never registered or
        // was already removed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 异步将图片转为Base64后提交订单
     */
    private class Base64PicsAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before encoding starts, so it covers the encoding time;
            // postSubmitorder's callbacks dismiss it.
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            //转换图片
            encodeImages(uriList);
            // The fixed result always passes isNotBlankAndEmpty in onPostExecute, so submission
            // follows every encoding run, whatever encodeImages produced.
            return "complete";
        }

        @Override
        protected void onPostExecute(String result) {
            if (isNotBlankAndEmpty(result)) {
                // Called on the main thread after doInBackground returns, so postSubmitorder sees
                // the images_array that encodeImages built.
                postSubmitorder();
            }
        }
    }

    /**
     * 将压缩后的图片转为Base64
     */
    private void encodeImages(ArrayList<String> compressedPics) {
        // Only lists of one, two or three paths are encoded; any other size, zero included, leaves
        // images_array empty after this clear. Each file is read with a single read call into a
        // buffer sized by available(). The bytes actually read are encoded with Base64.DEFAULT,
        // which inserts line breaks into the output.
        images_array.clear();
        if (compressedPics.size() == 1) {
            InputStream is = null;
            // A failure opening or reading a file is swallowed, so the matching slot is added as
            // null. This local image_front hides the field of the same name.
            String image_front = null;
            //第一张
            try {
                is = new FileInputStream(compressedPics.get(0).toString());
                byte[] buffer = new byte[is.available()];
                int len = is.read(buffer);
                image_front = Base64.encodeToString(buffer, 0, len, Base64.DEFAULT);
            } catch (Exception e) {
            } finally {
                // Closing in finally releases the stream whether or not encoding succeeded; a
                // failed close is only printed.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            images_array.add(image_front);
        } else if (compressedPics.size() == 2) {
            InputStream is = null, is2 = null;
            String image_front = null;
            String image_back = null;
            //第一张
            try {
                is = new FileInputStream(compressedPics.get(0).toString());
                byte[] buffer = new byte[is.available()];
                int len = is.read(buffer);
                image_front = Base64.encodeToString(buffer, 0, len, Base64.DEFAULT);
            } catch (Exception e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            //第二张

            if (compressedPics.get(1) != null && compressedPics.get(1).length() != 0) {
                try {
                    is2 = new FileInputStream(compressedPics.get(1).toString());
                    byte[] buffer = new byte[is2.available()];
                    int len = is2.read(buffer);
                    image_back = Base64.encodeToString(buffer, 0, len, Base64.DEFAULT);
                } catch (Exception e) {
                } finally {
                    if (is2 != null) {
                        try {
                            is2.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Adds follow the order of the paths, so position i in images_array matches pick i.
            images_array.add(image_front);
            images_array.add(image_back);
        } else if (compressedPics.size() == 3) {
            InputStream is = null, is2 = null, is3 = null;
            String image_front = null;
            String image_back2 = null, image_back3 = null;
            //第一张
            try {
                is = new FileInputStream(compressedPics.get(0));
                byte[] buffer = new byte[is.available()];
                int len = is.read(buffer);
                image_front = Base64.encodeToString(buffer, 0, len, Base64.DEFAULT);
            } catch (Exception e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            //第二张

            if (compressedPics.get(1) != null && compressedPics.get(1).length() != 0) {
                try {
                    is2 = new FileInputStream(compressedPics.get(1));
                    byte[] buffer = new byte[is2.available()];
                    int len = is2.read(buffer);
                    image_back2 = Base64.encodeToString(buffer, 0, len, Base64.DEFAULT);
                } catch (Exception e) {
                } finally {
                    if (is2 != null) {
                        try {
                            is2.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            //第三张
            if (compressedPics.get(2) != null && compressedPics.get(2).length() != 0) {
                try {
                    is3 = new FileInputStream(compressedPics.get(2));
                    byte[] buffer3 = new byte[is3.available()];
                    int len3 = is3.read(buffer3);
                    image_back3 = Base64.encodeToString(buffer3, 0, len3, Base64.DEFAULT);
                } catch (Exception e) {
                } finally {
                    if (is3 != null) {
                        try {
                            is3.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            images_array.add(image_front);
            images_array.add(image_back2);
            images_array.add(image_back3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK, so the earlier picks and uriList
        // are kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片、视频、音频选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);

                    uriList.clear();
                    for (LocalMedia media : selectList) {
                        Log.e("图片路径----->", media.getPath());
                        //压缩图片路径
                        uriList.add(media.getCompressPath());
                    }
                    // The adapter is switched from its initial empty list to selectList, then told
                    // that the whole data set changed.
                    beforeAdapter.setList(selectList);
                    beforeAdapter.notifyDataSetChanged();
                    break;

            }
        }
    }

    /**
     * 获取默认用户的地址信息
     */
    protected void postDefaultAddress() {
        // randomNum and currentTime are called before MyRepairApp.number and
        // MyRepairApp.currentTime are read, which supply this request's nonce and timestamp.
        randomNum();
        currentTime();
        // For signing, the parameters are sorted by sortMap, copied into a LinkedHashMap to keep
        // that order, serialized by fastjson and hashed with MD5. The same values then go into a
        // second map with the sign added, because the sign cannot be part of its own input.
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        // Asks for page 0 with 20 entries per page, so only the first 20 addresses are searched
        // for the default.
        jsonMap.put("page", 0 + "");
        jsonMap.put("page_num", 20 + "");
        jsonMap.put("token", SharePreUtils.getValue(OrderConfirm.this, "token", "0"));
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<String, String>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("page", 0 + "");
        map.put("page_num", 20 + "");
        map.put("token", SharePreUtils.getValue(OrderConfirm.this, "token", "0"));
        map.put("sign", sign);
        Log.e("map", map.toString());

        HttpUtil.getInterface().getuseraddresslist(map).enqueue(new Callback<AddressHistoryList>() {
            @Override
            public void onResponse(Call<AddressHistoryList> call, Response<AddressHistoryList> response) {
                try {
                    // A null body or null code throws into the catch, which shows the add-address
                    // prompt just as a non-200 code does.
                    AddressHistoryList historyList = response.body();
                    String code = historyList.getCode();
                    String message = historyList.getMessage();
                    Log.e("historyaddress", historyList.toString());
                    if (code.equals("200")) {
                        setDefaultAddress(historyList.getData());
                    } else {
                        mAddress_content_layout.setVisibility(View.GONE);
                        mAddress_add_layout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mAddress_content_layout.setVisibility(View.GONE);
                    mAddress_add_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<AddressHistoryList> call, Throwable t) {
                // A network failure shows the address card instead, holding whatever text it
                // already has.
                mAddress_content_layout.setVisibility(View.VISIBLE);
                mAddress_add_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取到用户的地址，将默认地址的id存入SP并显示
     */
    private void setDefaultAddress(List<AddressHistoryList.DataBean> data) {
        // Each entry whose address_type is "1" is written to MyRepairApp and SharePreUtils, so
        // when several match, the last one wins. With no match nothing changes and setShowDefault
        // is not called.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getAddress_type().equals("1")) {
                MyRepairApp.order_content_phone = data.get(i).getPhone();
                MyRepairApp.order_content_name = data.get(i).getName();
                MyRepairApp.order_content_address = data.get(i).getAddress();
                // The id is stored both in SharePreUtils, which setShowDefault checks, and in
                // MyRepairApp.order_address_id, which postSubmitorder sends.
                SharePreUtils.putValue(OrderConfirm.this, "address_id", data.get(i).getId());
                SharePreUtils.putValue(OrderConfirm.this, "name", data.get(i).getName());
                SharePreUtils.putValue(OrderConfirm.this, "phone", data.get(i).getPhone());
                SharePreUtils.putValue(OrderConfirm.this, "address", data.get(i).getAddress());
                MyRepairApp.order_address_id = data.get(i).getId();
                setShowDefault();
            }
        }
    }

    /**
     * 设置显示默认的地址
     */
    private void setShowDefault() {
        // An address_id equal to "0", the default passed to getValue, leads to the add prompt; any
        // other id shows the card filled from MyRepairApp.
        if (SharePreUtils.getValue(OrderConfirm.this, "address_id", "0").equals("0")) {
            mAddress_content_layout.setVisibility(View.GONE);
            mAddress_add_layout.setVisibility(View.VISIBLE);
        } else {
            mAddress_content_layout.setVisibility(View.VISIBLE);
            mAddress_add_layout.setVisibility(View.GONE);
            mAddress_name.setText(MyRepairApp.order_content_name);
            mAddress_phone.setText(MyRepairApp.order_content_phone);
            mAddress_modify.setText(MyRepairApp.order_content_address);
        }
    }

    /**
     * 上传订单信息
     */
    private void postSubmitorder() {
        randomNum();
        currentTime();
        JSONObject jsonObject = new JSONObject();

        // The signed map holds the order text under order_content. The sent map below names it
        // content and adds images, which is not part of the signed input.
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(OrderConfirm.this, "token", "0"));
        jsonMap.put("address_id", MyRepairApp.order_address_id);
        // status is fixed at "0" in both the signed and the sent map.
        jsonMap.put("status", "0");
        jsonMap.put("detail_type", name_id);
        // number is whatever MyRepairApp.order_content_number holds at submit time; initData sets
        // it to "1".
        jsonMap.put("number", MyRepairApp.order_content_number);
        jsonMap.put("order_content", order_content);

        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);


        Map<String, String> map = new HashMap<String, String>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(OrderConfirm.this, "token", "0"));
        map.put("address_id", MyRepairApp.order_address_id);
        map.put("status", "0");
        map.put("detail_type", name_id);
        map.put("number", MyRepairApp.order_content_number);
        map.put("content", order_content);
        // A list's toString gives "[a, b]", and subSequence drops the first and last characters,
        // leaving "a, b". Two images AAA and BBB become "AAA, BBB". An empty list gives "[]" and
        // so an empty string, and a null slot appears as the text null.
        map.put("images", String.valueOf(images_array.toString().subSequence(1,images_array.toString().length()-1)));
        map.put("sign", sign);
        Log.e("sign", map.toString());

        HttpUtil.getInterface().submitorder(map).enqueue(new Callback<Submitorder>() {
            @Override
            public void onResponse(Call<Submitorder> call, Response<Submitorder> response) {
                // progressDialog is only created on the image path through showProgressDialog, so the
                // null check covers orders sent directly.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    Submitorder submitorder = response.body();
                    String code = submitorder.getCode();
                    String message = submitorder.getMessage();
                    Log.e("submitorder", submitorder.toString());
                    // On code "200" the order id from the response opens OrderStatusNotWeet, and
                    // then ActivityClose.exit runs for the stack that this activity joined in
                    // onCreate.
                    if (code.equals("200")) {
                        String orderID = submitorder.getData().getOrder_id();
                        Intent intent_order = new Intent(OrderConfirm.this, OrderStatusNotWeet.class);
                        intent_order.putExtra("order_id", submitorder.getData().getOrder_id());
                        startActivity(intent_order);
                        //关闭所有的页面
                        ActivityClose.getInstance().exit();
                    } else {
                        // Any other code shows the server's own message.
                        Toast(message);
                    }
                } catch (Exception e) {
                    // A null body or null data throws into this catch, which shows a generic
                    // failure text.
                    e.printStackTrace();
                    Toast("获取订单信息失败！");
                }
            }

            @Override
            public void onFailure(Call<Submitorder> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast("下单请求异常！");
                Log.e("exception", t + "");
            }
        });
    }

    private void showProgressDialog() {
        // Created fresh on each call and kept in progressDialog, so the submit callbacks can
        // dismiss it.
        View view = LayoutInflater.from(this).inflate(R.layout.show_dialog_progressbar, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_dialog_pro_text);
        textView.setText("正在提交订单信息....");
        progressDialog = new Dialog(this, R.style.Dialog_FS);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(view);

        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchored to the bottom of the window; with bottom gravity, lp.y = 300 is an offset up
        // from that edge.
        window.setGravity(Gravity.BOTTOM);
        lp.y = 300;
        progressDialog.show();
    }

    public static boolean isNotBlankAndEmpty(String str) {
        // Null, empty and the literal text "null" all count as blank: "complete" passes, while ""
        // and "null" do not.
        if (str != null && !str.equals("null") && str.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 点击EditText上面的布局和控件，软键盘消失
     * 如果不是点击到EditText上，则隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard hides at the start of a touch, and the
        // event still goes on to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The focused view's window token identifies the window whose keyboard is
                    // hidden; 0 means no extra flags.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions skip the activity's own dispatch and go straight to the window, falling
        // back to onTouchEvent when no view handles them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
