/*
 * Shows one order's detail screen. onCreate takes the order id from the launching intent.
 * postOrderInfo then sends a signed request, and on code 200 setOrderInfo fills the address, item,
 * order-info and price views. The response is kept in getOrderInfo so the buy-again button can
 * later read the order's category, and that button gets its listener only once data has arrived.
 * onClick handles delete, contact-service and copy-number. deleteOrder builds a second signed
 * request the same way and closes the screen on success.
 */
package com.galrevel.property.customer.order.activityorderstate;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.activity.ServiceActivity;
import com.galrevel.property.customer.order.activity.OrderSelector;
import com.galrevel.property.customer.order.analysis.GetOrderInfo;
import com.galrevel.property.customer.order.analysis.OrderDelete;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.Logger;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderContent extends BaseActivity implements View.OnClickListener {

    private TextView mOrder_1, mOrder_2, mOrder_content_content, mOrder_content_price, mOrder_content_num, mOrder_capay, mOrder_info_number, mOrder_info_establish_time, mOrder_info_pay_mode, mOrder_info_pay_actual, mOrder_info_pay_time, mOrder_state, mPrice_service, mPrice_peijian, mPrice_chaoqu, mPrice_youhui, mPrice_help, mPrice_all, mOrder_content_title, mOrder_3;
    /**
     * Set on every detail response, even one with a null body, and null until the first response
     * arrives; the buy-again click reads it.
     */
    private GetOrderInfo getOrderInfo;
    /**
     * Taken from the "order_id" extra and sent as "oid" in both requests; stays null when the
     * extra is missing.
     */
    private String order_id;
    private ImageView mOrder_content_image;
    private PullToRefreshLayout mRefresh_layout;
    private TextView order_name, order_phone, order_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_content);
        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getStringExtra("order_id");
        }
        setTitle();
        // initView must run before initData so the views exist before the detail callback writes
        // into them.
        initView();
        initData();
    }

    private void initView() {
        LinearLayout mTitle_return = findViewById(R.id.ll_title_return);
        TextView mTitle_name = findViewById(R.id.tv_titel_name);


        order_name = findViewById(R.id.tv_oreder_content_name);
        order_phone = findViewById(R.id.tv_order_content_phone);
        order_address = findViewById(R.id.tv_order_content_address);

        mOrder_content_image = findViewById(R.id.iv_item_order_image);
        mOrder_content_title = findViewById(R.id.tv_item_order_title);
        mOrder_content_content = findViewById(R.id.tv_item_order_content);
        mOrder_content_price = findViewById(R.id.tv_item_order_price);
        mOrder_content_num = findViewById(R.id.tv_item_order_number);
        mOrder_state = findViewById(R.id.tv_order_content_conduct_state);
        mOrder_capay = findViewById(R.id.tv_order_capay);

        mOrder_info_number = findViewById(R.id.tv_item_order_numbers);
        mOrder_info_establish_time = findViewById(R.id.tv_item_order_establish_time);
        mOrder_info_pay_mode = findViewById(R.id.tv_item_order_pay_mode);
        mOrder_info_pay_actual = findViewById(R.id.tv_item_order_pay_actual);
        mOrder_info_pay_time = findViewById(R.id.tv_item_order_pay_time);


        mPrice_service = findViewById(R.id.tv_order_price_price);
        mPrice_peijian = findViewById(R.id.tv_order_price_peijian_price);
        mPrice_chaoqu = findViewById(R.id.tv_order_price_chaoqu_price);
        mPrice_youhui = findViewById(R.id.tv_order_discout_pay_youhui);
        mPrice_all = findViewById(R.id.tv_order_price_total_price);
        mPrice_help = findViewById(R.id.tv_order_discout_pay_help);
        mOrder_3 = findViewById(R.id.tv_order_3);
        mOrder_2 = findViewById(R.id.tv_order_2);
        mOrder_1 = findViewById(R.id.tv_order_1);

        mTitle_name.setText("订单详情");


        //为控件绑定监听事件
        mTitle_return.setOnClickListener(this);
        mOrder_3.setOnClickListener(this);
        mOrder_2.setOnClickListener(this);
        // tv_order_1 gets no listener here; the detail callback binds it on code 200, so a click
        // cannot reach getOrderInfo while it is still null.
        mOrder_capay.setOnClickListener(this);


    }

    private void initData() {
        postOrderInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //标题中返回部分
            case R.id.ll_title_return:
                finish();
                break;
            case R.id.tv_order_3:
                //删除订单
                deleteOrder();
                break;
            case R.id.tv_order_2:
                Intent intent_2 = new Intent(OrderContent.this, ServiceActivity.class);
                startActivity(intent_2);
                break;
            case R.id.tv_order_1:
                // OrderSelector reads "order_id" as a category id: the order's category, as the
                // lists' buy-again hands it.
                Intent intent_3 = new Intent(OrderContent.this, OrderSelector.class);
                intent_3.putExtra("order_id", getOrderInfo.getData().getOrderinfo().getMiddle_type());
                startActivity(intent_3);
                break;
            case R.id.tv_order_capay:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the order-number view shows at that moment, which is the
                // layout's own text until setOrderInfo has run.
                cm.setText(mOrder_info_number.getText().toString());
                Toast("已成功复制订单编号");
                break;
        }
    }

    //删除订单
    private void deleteOrder() {
        // randomNum and currentTime refresh the shared MyRepairApp.number and
        // MyRepairApp.currentTime fields, so they must run before those fields are read below. The
        // same nonce and timestamp then go into both the signed map and the sent map.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        // Falls back to "0" when no token has been saved.
        jsonMap.put("token", SharePreUtils.getValue(OrderContent.this, "token", "0"));
        jsonMap.put("oid", order_id);
        // The entries are put into sortMap's order and copied into a LinkedHashMap, which keeps
        // that order when serialized, so the same five values always give the same JSON text and
        // the same MD5.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        // The sign covers only nonce, appid, timestamp, token and oid. The map actually sent
        // repeats exactly those values plus sign, so any value changed in one map must change in
        // the other.
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(OrderContent.this, "token", "0"));
        map.put("oid", order_id);
        map.put("sign", sign);
        Log.e("sign", sign);
        //发送请求
        HttpUtil.getInterface().deleteorder(map).enqueue(new Callback<OrderDelete>() {
            @Override
            public void onResponse(Call<OrderDelete> call, Response<OrderDelete> response) {
                //与详情请求一样，非2xx应答内容为空时提示失败
                try {
                    OrderDelete orderDelete = response.body();
                    String code = orderDelete.getCode();
                    String message = orderDelete.getMessage();
                    // Only code "200" finishes the activity; any other code shows the server
                    // message and keeps the order on screen.
                    if (code.equals("200")) {
                        Toast(message);
                        finish();
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("删除订单失败");
                }
            }

            @Override
            public void onFailure(Call<OrderDelete> call, Throwable t) {
                Toast("删除订单异常");
            }
        });
    }

    //--获取订单详细信息
    private void postOrderInfo() {
        // Builds the same signed parameter set as deleteOrder; only the endpoint and the handling
        // of the reply differ.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(OrderContent.this, "token", "0"));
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
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(OrderContent.this, "token", "0"));
        map.put("oid", order_id);
        map.put("sign", sign);
        Log.e("sign", sign);
        //发送请求
        HttpUtil.getInterface().getorderinfo(map).enqueue(new Callback<GetOrderInfo>() {
            @Override
            public void onResponse(Call<GetOrderInfo> call, Response<GetOrderInfo> response) {
                try {
                    // A null body, as on a non-2xx reply, makes getCode throw; the catch turns
                    // that into the failure toast.
                    getOrderInfo = response.body();
                    String code = getOrderInfo.getCode();
                    String message = getOrderInfo.getMessage();
                    Log.e("orderInfo", getOrderInfo.toString());
                    //数据接口成功回调成功
                    if (code.equals("200")) {
                        setOrderInfo(getOrderInfo.getData());
                        //再来一单要用订单的分类，订单信息到了才可点击
                        mOrder_1.setOnClickListener(OrderContent.this);
                        //M201、M203、M202 不提示
                    } else if (code.equals("M201") | code.equals("M203")) {

                    } else if (code.equals("M202")) {

                    } else {
                        // Any other code not handled above is shown to the user as the server's
                        // own message.
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取订单详细信息失败");
                }
            }

            @Override
            public void onFailure(Call<GetOrderInfo> call, Throwable t) {
                Logger.e("t", t.toString());
                Toast("获取订单详细信息异常");
            }
        });
    }

    private void setOrderInfo(GetOrderInfo.DataBean data) {
        // Error and placeholder use the same image, so an image still loading and one that failed
        // look alike.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.image_fail_1)
                .placeholder(R.mipmap.image_fail_1);

        // Each address field is set only when non-null; otherwise the view keeps its layout text.
        if (data.getAddress_info().getName() != null)
            order_name.setText(data.getAddress_info().getName());
        // The regex hides four digits in each run of eleven consecutive digits, e.g. "12345678901"
        // becomes "123****8901". A value with no such run is shown unchanged.
        if (data.getAddress_info().getPhone() != null)
            order_phone.setText(data.getAddress_info().getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
        if (data.getAddress_info().getAddress() != null) order_address.setText(data.getAddress_info().getAddress());

        Glide.with(OrderContent.this).load(data.getOrderinfo().getOrder_img()).apply(options).into(mOrder_content_image);
        mOrder_content_title.setText(data.getOrderinfo().getBig_title());
        mOrder_content_content.setText(data.getOrderinfo().getSmall_title());

        // Only the exact string "0.00" shows the negotiable label. For example "0" would show as
        // "0(预估)", and "35.00" as "35.00(预估)".
        if (data.getOrderinfo().getUnit_price().equals("0.00"))
            mOrder_content_price.setText("面议");
        else
            mOrder_content_price.setText(data.getOrderinfo().getUnit_price() + "(预估)");

        mOrder_content_num.setText("x" + data.getOrderinfo().getNumber());
        mOrder_state.setText(data.getOrderinfo().getStatus_title());
        mOrder_info_number.setText(data.getOrderinfo().getOrder_num());
        mOrder_info_establish_time.setText(data.getOrderinfo().getCtime());
        mOrder_info_pay_mode.setText(data.getOrderinfo().getPay_type());
        // The paid-amount view and the total line both show total_price.
        mOrder_info_pay_actual.setText(data.getPrice_info().getTotal_price());
        // The pay-time view is filled with the appointment value, not a separate payment time.
        mOrder_info_pay_time.setText(data.getOrderinfo().getAppointment());
        mPrice_service.setText(data.getPrice_info().getPrice());
        mPrice_peijian.setText(data.getPrice_info().getPeijian_price());
        mPrice_chaoqu.setText(data.getPrice_info().getChaoqu_price());
        mPrice_youhui.setText(data.getPrice_info().getCoupon_price());
        mPrice_all.setText(data.getPrice_info().getTotal_price());
        mPrice_help.setText(data.getPrice_info().getShare_price());

    }
}
