/*
 * Shows one order's details to the customer and lets them share it on WeChat to collect help. On
 * creation it binds the views, reads the order id from the launching intent and posts a signed
 * request; the response fills the address, order, message-image and help-stage views and stores
 * the share title, text, image and link in fields. Tapping the help button opens a WeChat share
 * built from those fields, and a completed share posts a second signed request to record it. Both
 * requests are signed the same way: five parameters ordered by sortMap, serialized to JSON and
 * passed to MD5.getMD5.
 */
package com.galrevel.property.customer.order.activityorderstate;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.analysis.Recordsharelog;
import com.galrevel.property.customer.order.analysis.GetOrderInfo;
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

public class OrderConductContent extends BaseActivity implements View.OnClickListener{
    private TextView mAddress_name,mAddress_phone,mAddress_address,mOrder_state,mOrder_name,mOrder_content,mOrder_price,mOrder_number,mOrder_time,mConduct_time,mContent_text;
    private ImageView mOrder_image,mOrder_image_1,mOrder_image_2,mOrder_image_3,mHelp_number,mHelp_button1;
    private RelativeLayout mHelp_layout;
    private TextView mHelp_button,mHelp_money;
    /**
     * Read from the launching intent's "order_id" extra and sent as "oid" in both requests; stays
     * null when there is no intent or no such extra.
     */
    private String order_id;
    /**
     * Filled from the response's share block and read later by showShare; until the order response
     * has been handled they are null.
     */
    private String share_title,share_desc,share_image_url,share_url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById only searches the current
        // content view; initView must also run before initData so the views exist when the
        // response callback writes to them.
        setContentView(R.layout.activity_order_conduct_content);
        setTitle();
        initView();
        initData();
    }

    private void initView() {
        TextView mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        LinearLayout mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        mAddress_name = (TextView) findViewById(R.id.tv_oreder_content_name);
        mAddress_phone = (TextView) findViewById(R.id.tv_order_content_phone);
        mAddress_address = (TextView) findViewById(R.id.tv_order_content_address);
        mOrder_state = (TextView) findViewById(R.id.tv_order_content_conduct_state);
        mOrder_image = (ImageView) findViewById(R.id.iv_order_state_whole_image);
        mOrder_name = (TextView) findViewById(R.id.tv_order_state_whole_name);
        mOrder_content = (TextView) findViewById(R.id.tv_order_state_whole_conten);
        mOrder_price = (TextView) findViewById(R.id.tv_order_state_whole_price);
        mOrder_number = (TextView) findViewById(R.id.tv_oreder_state_whole_number);
        mOrder_time = (TextView) findViewById(R.id.tv_order_state_whole_pay_price);
        mConduct_time = (TextView) findViewById(R.id.tv_order_content_conduct_time);
        mContent_text = (TextView) findViewById(R.id.tv_order_conduct_content_text);
        mOrder_image_1 = (ImageView) findViewById(R.id.iv_order_image_1);
        mOrder_image_2 = (ImageView) findViewById(R.id.iv_order_image_2);
        mOrder_image_3 = (ImageView) findViewById(R.id.iv_order_image_3);
        mHelp_layout = (RelativeLayout) findViewById(R.id.rl_help_layout);
        mHelp_number = (ImageView) findViewById(R.id.iv_help_number);
        mHelp_button = (TextView) findViewById(R.id.tv_help_button);
        mHelp_money = (TextView) findViewById(R.id.tv_help_money_1);
        mHelp_button1 = (ImageView) findViewById(R.id.iv_help);
        mTitle_return.setOnClickListener(this);
        mHelp_button.setOnClickListener(this);
        mHelp_button1.setOnClickListener(this);
        mTitle_name.setText("订单详情");
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null){
            order_id = intent.getStringExtra("order_id");
        }
        // Runs even when no order id was found, in which case "oid" is sent as null.
        postOrderInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_help_button:
                showShare();
                break;
            case R.id.iv_help:
                showExplain();
                break;
            case R.id.ll_title_return:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the order asynchronously; the page is filled only inside the Retrofit callback, so the
     * views show their layout defaults until the response arrives.
     */
    private void postOrderInfo() {
        // randomNum and currentTime are called before MyRepairApp.number and
        // MyRepairApp.currentTime are read, and both maps read those same static fields, so the
        // signed and the sent values match only if nothing changes them in between.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "YOUR_APP_ID");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        // When no token is stored, the default "0" is both signed and sent.
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("oid", order_id);

        // Copying the sorted entries into a LinkedHashMap keeps sortMap's order when fastjson
        // serializes the map, so the hashed string follows that order instead of HashMap's hash
        // order.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        // The sent map repeats the five signed values and adds "sign"; the signature itself is not
        // part of the hashed JSON.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", order_id);
        map.put("sign", sign);
        Log.e("sign", sign);
        Call<GetOrderInfo> call = HttpUtil.getInterface().getorderinfo(map);
        call.enqueue(new Callback<GetOrderInfo>() {
            @Override
            public void onResponse(Call<GetOrderInfo> call, Response<GetOrderInfo> response) {
                // response.body() is null for an unsuccessful HTTP status, so getCode throws and
                // the catch shows the generic failure toast; a null code or any exception while
                // filling the views ends in the same toast.
                try {
                    GetOrderInfo getOrderInfo = response.body();
                    String code = getOrderInfo.getCode();
                    String message = getOrderInfo.getMessage();
                    Log.e("orderInfo",getOrderInfo.toString());
                    // Only "200" fills the page; M201, M203 and M202 produce no visible reaction,
                    // and any other code shows the server's message.
                    if (code.equals("200")) {
                        setOrderContent(getOrderInfo.getData());
                    } else if (code.equals("M201") | code.equals("M203")) {
                    } else if (code.equals("M202")) {
                    } else {
                        Toast(message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast("获取订单详细信息失败");
                }
            }

            @Override
            public void onFailure(Call<GetOrderInfo> call, Throwable t) {
                Toast("获取订单详细信息异常");
            }
        });
    }

    /***
     * 设置订单详情
     *
     * */
    private void setOrderContent(GetOrderInfo.DataBean data) {
        // The address block is skipped as a whole when absent, and name and phone are checked
        // individually, but orderinfo, message and share are used without null checks, so a
        // missing block throws into postOrderInfo's catch.
        if (data.getAddress_info() != null){
            if (data.getAddress_info().getName() != null ) {
                mAddress_name.setText(data.getAddress_info().getName());
            }
            if (data.getAddress_info().getPhone() != null) {
                // The regex masks the middle four digits of an 11-digit run: "12345678901" becomes
                // "123****8901"; a number with fewer than 11 consecutive digits is shown
                // unchanged.
                mAddress_phone.setText(data.getAddress_info().getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            }
            mAddress_address.setText(data.getAddress_info().getAddress());
        }
        mOrder_state.setText(data.getOrderinfo().getStatus_title());
        mOrder_name.setText(data.getOrderinfo().getBig_title());
        mOrder_content.setText(data.getOrderinfo().getSmall_title());
        mConduct_time.setText(data.getOrderinfo().getAppointment());
        // A unit price of exactly "0.00" is replaced by a fixed label; any other string, e.g.
        // "25.00", is shown as "25.00(预估)". This is a string comparison, so "0" or "0.0" would
        // still be shown as a price.
        if (data.getOrderinfo().getUnit_price().equals("0.00")) {
            mOrder_price.setText("面议");
        } else {
            mOrder_price.setText(data.getOrderinfo().getUnit_price() + "(预估)");
        }
        mOrder_number.setText("x" + data.getOrderinfo().getNumber());
        Glide.with(this).load(data.getOrderinfo().getOrder_img()).into(mOrder_image);

        mContent_text.setText(data.getMessage().getContent());
        // Images fill the three slots in list order; with two images the third slot keeps its
        // layout default. A list of zero or of more than three images hides all three slots.
        if (data.getMessage().getImg().size() == 3) {
            Glide.with(this).load(data.getMessage().getImg().get(0)).into(mOrder_image_1);
            Glide.with(this).load(data.getMessage().getImg().get(1)).into(mOrder_image_2);
            Glide.with(this).load(data.getMessage().getImg().get(2)).into(mOrder_image_3);
        } else if (data.getMessage().getImg().size() == 2) {
            Glide.with(this).load(data.getMessage().getImg().get(0)).into(mOrder_image_1);
            Glide.with(this).load(data.getMessage().getImg().get(1)).into(mOrder_image_2);
        } else if (data.getMessage().getImg().size() == 1) {
            Glide.with(this).load(data.getMessage().getImg().get(0)).into(mOrder_image_1);
        } else {
            mOrder_image_1.setVisibility(View.GONE);
            mOrder_image_2.setVisibility(View.GONE);
            mOrder_image_3.setVisibility(View.GONE);
        }

        // is_first_share "0" uses help_back_0 and hides the counter; otherwise share_num "0", "1"
        // and "2" pick stages 1, 2 and 3, e.g. "1" gives help_back_2 with help_num_2. Only stage 3
        // shows the discount text built from share_money, and any other share_num falls back to
        // stage 1.
        if (data.getShare().getIs_first_share().equals("0")){
            mHelp_layout.setBackgroundResource(R.mipmap.help_back_0);
            mHelp_number.setVisibility(View.GONE);
        }else {
            if (data.getShare().getShare_num().equals("0")){
                mHelp_layout.setBackgroundResource(R.mipmap.help_back_1);
                mHelp_number.setImageResource(R.mipmap.help_num_1);
            }else if (data.getShare().getShare_num().equals("1")){
                mHelp_layout.setBackgroundResource(R.mipmap.help_back_2);
                mHelp_number.setImageResource(R.mipmap.help_num_2);
            }else if (data.getShare().getShare_num().equals("2")){
                mHelp_money.setText("(本单立减"+data.getShare().getShare_money()+"元)");
                mHelp_money.setVisibility(View.VISIBLE);
                mHelp_layout.setBackgroundResource(R.mipmap.help_back_3);
                mHelp_number.setImageResource(R.mipmap.help_num_3);
            }else {
                mHelp_layout.setBackgroundResource(R.mipmap.help_back_1);
                mHelp_number.setImageResource(R.mipmap.help_num_1);
            }
        }
        // Stored in fields because showShare runs later, on a click, after this callback has
        // returned.
        share_title = data.getShare().getTitle();
        share_desc = data.getShare().getDesc();
        share_image_url = data.getShare().getImg_url();
        share_url = data.getShare().getUrl();
    }

    /**
     * Builds a OnekeyShare request from the share_* fields stored by setOrderContent.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setImageUrl(share_image_url);
        oks.setText(share_desc);
        oks.setTitle(share_title);
        oks.setUrl(share_url);
        //设置微信图文分享
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For WeChat chats and Moments the share type is forced to a web page, so title,
                // text, image and url arrive as one link card.
                if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            }
        });
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK","onComplete ---->  分享成功");
                platform.isClientValid();
                // Only a completed share is reported to the server; the page is not reloaded here,
                // so the help stage shown stays as last loaded.
                postHelpOrderId();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Errors are logged and the throwable's message is shown in a toast; nothing is
                // reported to the server.
                Log.d("ShareSDK","onError ---->  分享失败"+throwable.getStackTrace().toString());
                Log.d("ShareSDK","onError ---->  分享失败"+throwable.getMessage());
                Toast(throwable.getMessage());
                throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK","onCancel ---->  分享取消");
            }
        });
        // 设置分享Wechat平台，直接分享
        oks.setPlatform(Wechat.NAME);
        // 启动分享GUI
        oks.show(this);
    }

    /***
     *
     * 帮忙分享后调用后台
     * **/
    private void postHelpOrderId() {
        // Signs and sends the order id exactly as postOrderInfo does, only against the
        // recordsharelog call.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "YOUR_APP_ID");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("oid", order_id);

        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", order_id);
        map.put("sign", sign);
        Log.e("sign", sign);
        Call<Recordsharelog> call = HttpUtil.getInterface().recordsharelog(map);
        call.enqueue(new Callback<Recordsharelog>() {
            @Override
            public void onResponse(Call<Recordsharelog> call, Response<Recordsharelog> response) {
                // The code and message are read but not acted on, and onFailure is empty, so the
                // user gets no feedback either way.
                Recordsharelog recordsharelog = response.body();
                if (recordsharelog != null) {
                    recordsharelog.getCode();
                    recordsharelog.getMessage();
                }
            }
            @Override
            public void onFailure(Call<Recordsharelog> call, Throwable t) {

            }
        });
    }

    /**
     * 点击？号弹出对话框
     * */
    private void showExplain() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_explain, null);
        View mClose = view.findViewById(R.id.id_view_close);
        final Dialog dialog = new Dialog(this, R.style.Dialog_FS);
        // The no-title feature is requested before setContentView, the order Dialog requires for
        // window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is 80% of the screen in pixels, multiplying before the integer division: for 1079
        // px, 1079*8/10 gives 863, while dividing first would give 856.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels * 8 / 10;
        dialog.show();
        // The close view lives in the dialog's own layout, so its listener dismisses through the
        // dialog captured as a final local.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

}
