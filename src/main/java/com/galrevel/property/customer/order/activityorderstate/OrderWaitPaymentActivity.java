/*
 * Shows one unpaid repair order, applies a coupon to its price and starts cash, WeChat or Alipay
 * payment for it. onCreate reads the order id and calls postOrderInfo, which fills the page and
 * then calls postDiscountList; that picks the first usable coupon and setJudgePrice recomputes the
 * payable amount. Each server call builds a signed parameter map from a fresh nonce and timestamp
 * kept in MyRepairApp. The coupon id, price and type also live in static MyRepairApp fields, which
 * the three payment requests send as cid. Alipay runs on a worker thread and reports back through
 * mHandler.
 */
package com.galrevel.property.customer.order.activityorderstate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.event.UserInfoEvent;
import com.galrevel.property.customer.order.activity.OrderSelectDiscount;
import com.galrevel.property.customer.order.analysis.AlipayUser;
import com.galrevel.property.customer.order.analysis.GetOrderInfos;
import com.galrevel.property.customer.order.analysis.IndexPay;
import com.galrevel.property.customer.order.analysis.OrderDiscountIsYes;
import com.galrevel.property.customer.order.analysis.WXPay;
import com.galrevel.property.customer.order.pay.PayResult;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//订单未支付界面
public class OrderWaitPaymentActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mReturn;
    private RecyclerView mRv_price_list;
    private TextView mAddress_name;
    private TextView mAddress_phone;
    private TextView mAddress_address;
    private ImageView mOrder_image;
    private TextView mOrder_title;
    private TextView mOrder_name;
    private TextView mOrder_price;
    private TextView mOrder_num;
    private TextView mOrder_number;
    private TextView mOrder_copy;
    private TextView mOrder_time;
    private TextView mPrice_price;
    private TextView mPrice_peijian;
    private TextView mPrice_chaoqu;
    private TextView mPrice_total;
    /**
     * Row that opens OrderSelectDiscount; its text is replaced by the usable-coupon count and then
     * by the deducted amount.
     */
    private LinearLayout mOrder_discount_select;
    private TextView mOrder_discout_num;
    private TextView mOrder_pay_price;
    /**
     * Price-detail rows; setOrderContent hides layout 2 (parts fee) and layout 3 (out-of-area fee)
     * when the fee is zero.
     */
    private LinearLayout mOrder_layout_1;
    private LinearLayout mOrder_layout_2;
    private LinearLayout mOrder_layout_3;
    private LinearLayout mOrder_layout_4;
    private TextView mOrder_pay_goto;
    /**
     * Page-level payment choice: mode 1 sets pay_type to "1" (online), mode 2 sets it to "2"
     * (cash); the ischeck icons mirror that choice.
     */
    private LinearLayout mPay_mode_1;
    private LinearLayout mPay_mode_2;
    private ImageView mPay_ischeck_1;
    private ImageView mPay_ischeck_2;
    /**
     * Rows inside the payment dialog; they are re-bound each time dialogPaySelector inflates a new
     * dialog view.
     */
    private LinearLayout mPay_mode_ali;
    private LinearLayout mPay_mode_wx;
    private LinearLayout mPay_mode_11;
    /**
     * Share-task row; initView always makes it visible, and setOrderContent fills it with the
     * share title and the waived amount.
     */
    private LinearLayout mHelp_layout;
    private TextView mHelp_number;
    private TextView mHelp_money;

    /**
     * Order id from the launching intent; it is sent as oid or order_id in every request and
     * passed to every screen this activity opens.
     */
    private String order_id;

    //支付方式
    private String pay_type = "";

    /**
     * Last order-detail response; postPayOrder checks it before allowing payment and setJudgePrice
     * reads its service and total prices, so it must be set before any discount math runs.
     */
    private GetOrderInfos getOrderInfo;
    /**
     * Number of usable coupons from the last coupon-list response, as text.
     */
    private String coupon_count;
    /**
     * WeChat API handle created in initView; startWXPay sends the payment request through it.
     */
    private IWXAPI msgApi;
    /**
     * Last WeChat prepay response, kept only so the callback can read its fields.
     */
    private WXPay wxPay;
    /**
     * Signed Alipay order string from the server; startAlipay stores it and the payV2 worker
     * thread reads it.
     */
    private String orderstr;

    /**
     * Order of steps matters: order_id must be read and copied to MyRepairApp.order_discount_id
     * before initData, because postDiscountList sends that static field as oid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_wait_payment2);
        // Without an "order_id" extra, order_id stays null and the detail request is sent without
        // an order id.
        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getStringExtra("order_id");
        }

        // The isRegistered check keeps a second register call, as the one in initData, from
        // registering twice; onDestroy unregisters the activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Shared so that the coupon request, and the coupon screen this page opens, can see which
        // order a discount applies to.
        MyRepairApp.order_discount_id = order_id;

        // setTitle and initView bind the views before initData, because the network callbacks
        // write into those views.
        setTitle();
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Unregistering here stops onMoonEvent from touching the views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it updates TextViews; it reruns the price math with whatever
     * coupon is now held in the MyRepairApp static fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(UserInfoEvent userInfoEvent) {
        setJudgePrice();
    }


    /**
     * Binds every page view and listener; the WeChat API is registered here, before startWXPay can
     * call sendReq on it.
     */
    private void initView() {
        // The same app id string is used to create the API and to register the app with WeChat.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        mReturn = findViewById(R.id.ll_title_return);
        TextView mTitle_name = findViewById(R.id.tv_titel_name);

        //订单详情内容展示
        mAddress_name = findViewById(R.id.tv_oreder_content_name);
        mAddress_phone = findViewById(R.id.tv_order_content_phone);
        mAddress_address = findViewById(R.id.tv_order_content_address);
        mOrder_image = findViewById(R.id.iv_order_state_whole_image);
        mOrder_title = findViewById(R.id.tv_order_state_whole_name);
        mOrder_name = findViewById(R.id.tv_order_state_whole_conten);
        mOrder_price = findViewById(R.id.tv_order_state_whole_price);
        mOrder_num = findViewById(R.id.tv_oreder_state_whole_number);
        mOrder_number = findViewById(R.id.tv_order_state_whole_pay_price);
        mOrder_copy = findViewById(R.id.tv_order_state_whole_copy);
        mOrder_time = findViewById(R.id.tv_order_state_whole_time);

        //费用详情展示
        mRv_price_list = findViewById(R.id.rv_order_wait_payment_parst_layout);
        mPrice_price = findViewById(R.id.tv_order_price_price); //服务费用
        mPrice_peijian = findViewById(R.id.tv_order_price_peijian_price); //配件费用
        mPrice_chaoqu = findViewById(R.id.tv_order_price_chaoqu_price); //超区费用
        mPrice_total = findViewById(R.id.tv_order_price_total_price); //合计费用
        mOrder_discount_select = findViewById(R.id.ll_order_discount_layout); //选择优惠券
        mOrder_discout_num = findViewById(R.id.tv_order_discout_pay_youhui); //优惠券数量
        // Layout 2 and 3 wrap the parts-fee and out-of-area-fee rows that setOrderContent may
        // hide.
        mOrder_layout_1 = findViewById(R.id.ll_order_layout_1);
        mOrder_layout_2 = findViewById(R.id.ll_order_layout_2);
        mOrder_layout_3 = findViewById(R.id.ll_order_layout_3);
        mOrder_layout_4 = findViewById(R.id.ll_order_layout_4);
        mHelp_layout = findViewById(R.id.ll_help_money_layout);
        mHelp_number = findViewById(R.id.tv_help_content);
        mHelp_money = findViewById(R.id.tv_help_money);

        //支付方式展示
        mPay_mode_1 = findViewById(R.id.ll_pay_mode_1); //微信或者支付宝
        // The two check icons are switched as a pair in onClick, so only one mode ever shows as
        // selected.
        mPay_ischeck_1 = findViewById(R.id.iv_pay_mode_ischeck_1);
        mPay_mode_2 = findViewById(R.id.ll_pay_mode_2); //到付现金
        mPay_ischeck_2 = findViewById(R.id.iv_pay_mode_ischeck_2);
        mOrder_pay_price = findViewById(R.id.tv_order_pay_price);
        mOrder_pay_goto = findViewById(R.id.tv_order_pay_goto); //去支付


        // The shared title bar shows a fixed title; only the return, coupon, pay-mode, pay and
        // copy views are made clickable here.
        mTitle_name.setText("订单详情");
        mReturn.setOnClickListener(this);
        mOrder_discount_select.setOnClickListener(this);
        mPay_mode_1.setOnClickListener(this);
        mPay_mode_2.setOnClickListener(this);
        mOrder_pay_goto.setOnClickListener(this);
        mOrder_copy.setOnClickListener(this);

        mHelp_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Registration is guarded, so calling this after onCreate has already registered does not
     * register twice; the detail request then starts the request chain.
     */
    private void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        postOrderInfo();
    }

    /**
     * Handles clicks from both the page and the payment dialog, because dialogPaySelector also
     * sets this activity as the listener for its Alipay and WeChat rows.
     */
    @Override
    public void onClick(View view) {
        // Cases are chosen by view id, so an id shared by the page and the dialog would reach the
        // same case.
        switch (view.getId()) {
            case R.id.ll_title_return:
                finish();
                break;

            case R.id.tv_order_state_whole_copy: //复制订单号
                copyText(mOrder_number.getText().toString());
                break;

            case R.id.ll_pay_mode_1: //微信或者支付宝选择
                mPay_ischeck_1.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.order_pay_true));
                mPay_ischeck_2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.order_pay_false));
                pay_type = "1";
                break;

            case R.id.ll_pay_mode_2: //到付现金选择
                mPay_ischeck_1.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.order_pay_false));
                mPay_ischeck_2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.order_pay_true));
                pay_type = "2";
                break;

            case R.id.tv_order_pay_goto: //支付
                postPayOrder();
                break;

            case R.id.ll_order_discount_layout: //优惠券界面跳转
                Intent intent_discount = new Intent(this, OrderSelectDiscount.class);
                intent_discount.putExtra("order_id", order_id);
                baseStartActivity(intent_discount);
                break;

            // Only the dialog rows start online payment; the dialog itself is left open, and its
            // close icon dismisses it.
            case R.id.ll_dialog_pay_ali: //支付宝选择
                startAlipay();
                break;

            case R.id.ll_dialog_pay_weicha:
                startWXPay();
                break;
            default:
                break;
        }
    }

    /**
     * Checks that order details loaded and that the order is not already paid, then sends cash
     * orders straight to the server and shows the online dialog for the rest.
     */
    private void postPayOrder() { //选择支付方式
        // Covers both a failed detail request and a response without data, so no payment starts
        // without a loaded order.
        if (getOrderInfo == null || getOrderInfo.getData() == null) { //订单信息未返回或获取失败，不能支付
            Toast("未获取到订单信息");
        } else if (getOrderInfo.getData().getOrderinfo().getOrder_status().equals("8")) {
            Toast("改订单已经支付金额了，不需要");
        } else {
            // With nothing chosen yet, online payment becomes the default: pay_type is set to "1"
            // and the dialog opens, so the next tap goes the same way.
            if (pay_type.equals("")) {
                pay_type = "1";
                dialogPaySelector();
            } else if (pay_type.equals("2")) {
                postPayxianjin();
            } else {
                dialogPaySelector();
            }
        }
    }

    //线上支付选择弹窗
    private void dialogPaySelector() {
        // Inflated without a parent, so the view has no layout params until the dialog adopts it.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_selecotr, null);
        LinearLayout title_return = view.findViewById(R.id.ll_title_return);
        TextView mTitle_name = view.findViewById(R.id.tv_titel_name);
        ImageView mTitle_screen = view.findViewById(R.id.iv_title_screen_1);
        mPay_mode_ali = view.findViewById(R.id.ll_dialog_pay_ali);
        mPay_mode_wx = view.findViewById(R.id.ll_dialog_pay_weicha);
        ImageView view1 = view.findViewById(R.id.iv_pay_ali_image);
        ImageView view2 = view.findViewById(R.id.iv_pay_weicha_image);

        title_return.setVisibility(View.INVISIBLE);
        mTitle_name.setText("选择支付方式");
        mTitle_screen.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.dialog_title_close));

        // Each call creates a new Dialog; only the close icon dismisses it.
        final Dialog dialog_pay = new Dialog(this, R.style.Dialog_FS);
        dialog_pay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_pay.setContentView(view);
        Window window = dialog_pay.getWindow();
        // Anchored at the bottom with the dialog_endShow window animation, so it appears as a
        // bottom sheet.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_endShow);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -30;
        // Full screen width; the * 10 / 10 factor leaves the value unchanged.
        lp.width = getResources().getDisplayMetrics().widthPixels * 10 / 10;
        // measure(0, 0) passes UNSPECIFIED specs, so the height below is the content's natural
        // height rather than a screen fraction.
        view.measure(0, 0);
        lp.height = view.getMeasuredHeight();
        window.setAttributes(lp);
        dialog_pay.show();

        // Listeners are attached after show; the clicks are handled by this activity's onClick
        // cases for the dialog row ids.
        mPay_mode_ali.setOnClickListener(this);
        mPay_mode_wx.setOnClickListener(this);
        // The title-bar icon, swapped to a close image above, only dismisses the dialog.
        mTitle_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pay.dismiss();
            }
        });
    }

    /**
     * Fetches order details with a signed request; on success it fills the page and then fetches
     * coupons, in that order, because setJudgePrice needs getOrderInfo set.
     */
    private void postOrderInfo() {

        // Refresh MyRepairApp.number and currentTime first; both the signed map and the sent map
        // read these statics, so sign and parameters stay consistent.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "YOUR_API_APP_ID");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        // The stored login token, or "0" when none is saved.
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("oid", order_id);

        // sortMap sets the entry order that goes into the signed JSON.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);

        // A LinkedHashMap keeps the order from sortMap, so JSON.toJSONString writes the keys in
        // exactly that order before hashing.
        Map<String, String> currentMap = new LinkedHashMap<>();

        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }

        // The sign is the MD5 of this JSON text, so any change to a key, value or key order gives
        // a different sign.
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        // The sent map repeats the signed values and adds sign; a HashMap is fine here because
        // only the signature depends on order.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "YOUR_API_APP_ID");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", order_id);
        map.put("sign", sign);
        // Retrofit enqueue runs the request off the main thread; on Android the callbacks arrive
        // on the main thread, so they can update views directly.
        HttpUtil.getInterface().getorderinfos(map).enqueue(new Callback<GetOrderInfos>() {
            @Override
            public void onResponse(Call<GetOrderInfos> call, Response<GetOrderInfos> response) {
                try {
                    // A null body (non-2xx reply) makes getCode throw; the catch below turns that
                    // into the failure toast.
                    getOrderInfo = response.body();
                    String code = getOrderInfo.getCode();
                    String message = getOrderInfo.getMessage();
                    Log.e("orderInfo", getOrderInfo.toString());
                    // Only "200" fills the page; "M201", "M202" and "M203" are passed over without
                    // a toast, and any other code shows the server message.
                    if (code.equals("200")) {
                        setOrderContent(getOrderInfo.getData());
                        // Coupons load only after order data is stored, so the later discount
                        // calculation has the prices it needs.
                        postDiscountList();

                    } else if (!(code.equals("M201") | code.equals("M203") | code.equals("M202"))) {
                        Toast(message);
                    }

                } catch (Exception e) {
                    // Any exception in parsing or view filling, including a missing nested field,
                    // ends here with a failure toast.
                    e.printStackTrace();
                    Toast("获取订单详细信息失败");
                }
            }

            @Override
            public void onFailure(Call<GetOrderInfos> call, Throwable t) {
                // Network-level failure; the page keeps its empty views and postPayOrder will
                // refuse to pay.
                Toast("获取订单详细信息异常");
            }
        });

    }

    /**
     * Writes the address, service, order number, time and price breakdown into the page; each
     * address field is written only when it is not null.
     */
    private void setOrderContent(GetOrderInfos.DataBean data) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.image_fail_1)
                .error(R.mipmap.image_fail_1);

        //地址内容
        if (data.getAddress_info().getName() != null) {
            mAddress_name.setText(data.getAddress_info().getName());
        }

        // The phone number is masked before display.
        if (data.getAddress_info().getPhone() != null) {
            // A run of 11 digits keeps its first 3 and last 4: "12345678901" becomes
            // "123****8901"; shorter strings pass through unchanged.
            String mobilePhone = data.getAddress_info().getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            mAddress_phone.setText(mobilePhone);
        }

        if (data.getAddress_info().getAddress() != null) {
            mAddress_address.setText(data.getAddress_info().getAddress());
        }

        //服务内容
        Glide.with(OrderWaitPaymentActivity.this).load(data.getOrderinfo().getOrder_img()).apply(options).into(mOrder_image);
        mOrder_title.setText(data.getOrderinfo().getBig_title());
        mOrder_name.setText(data.getOrderinfo().getSmall_title());
        // A unit price of exactly "0.00" is shown as "面议"; any other value gets the "(预估)" suffix.
        // A value such as "0" is not matched.
        if (data.getOrderinfo().getUnit_price().equals("0.00")) {
            mOrder_price.setText("面议");
        } else {
            mOrder_price.setText(data.getOrderinfo().getUnit_price() + "(预估)");
        }
        // Quantity shows as "x" plus the number, for example "x2".
        mOrder_num.setText("x" + data.getOrderinfo().getNumber());
        mOrder_number.setText(data.getOrderinfo().getOrder_num());
        mOrder_time.setText(data.getOrderinfo().getCtime());
        mPrice_price.setText("¥" + data.getPrice_info().getPrice());
        mHelp_number.setText(data.getPrice_info().getShare_title());
        // A share price of "0.00" shows the task as unfinished; any other value shows as "已减免"
        // plus the amount, for example "已减免5.00元".
        if (data.getPrice_info().getShare_price().equals("0.00")) {
            mHelp_money.setText("未完成任务");
        } else {
            mHelp_money.setText("已减免" + data.getPrice_info().getShare_price() + "元");
        }

        //配件费用
        if (data.getPrice_info().getPeijian_price().equals("0") | data.getPrice_info().getPeijian_price().equals("0.00")) {
            // The parts-fee row is hidden when the value is "0" or "0.00"; otherwise its amount is
            // shown with a ¥ prefix.
            mOrder_layout_2.setVisibility(View.GONE);
        } else {
            mPrice_peijian.setText("¥" + data.getPrice_info().getPeijian_price());
        }

        //超区费用
        if (data.getPrice_info().getChaoqu_price().equals("0") | data.getPrice_info().getChaoqu_price().equals("0.00")) {
            // The out-of-area row uses the same two zero spellings to decide whether to hide.
            mOrder_layout_3.setVisibility(View.GONE);
        } else {
            mPrice_chaoqu.setText("¥" + data.getPrice_info().getChaoqu_price());
        }

        // Total and payable both start at the server total; setJudgePrice later overwrites the
        // payable amount, and for type "3" also the total.
        mPrice_total.setText("¥" + String.valueOf(data.getPrice_info().getTotal_price()));
        mOrder_pay_price.setText("¥" + String.valueOf(data.getPrice_info().getTotal_price()));

    }

    /**
     * Requests the coupons usable for this order, shows how many there are, and applies the first
     * one.
     */
    private void postDiscountList() { //可用优惠券
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "YOUR_API_APP_ID");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        // oid comes from the static field set in onCreate rather than from order_id; both hold the
        // same value for this screen.
        jsonMap.put("oid", MyRepairApp.order_discount_id);

        List<Map.Entry<String, String>> list = sortMap(jsonMap);

        Map<String, String> currentMap = new LinkedHashMap<>();

        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }

        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "YOUR_API_APP_ID");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", MyRepairApp.order_discount_id);
        // Same signing scheme as postOrderInfo; this request sends the same five parameters plus
        // sign.
        HttpUtil.getInterface().getdiscountlist(map).enqueue(new Callback<OrderDiscountIsYes>() {
            @Override
            public void onResponse(Call<OrderDiscountIsYes> call, Response<OrderDiscountIsYes> response) {
                try {
                    OrderDiscountIsYes orderDiscountIsYes = response.body();
                    String code = orderDiscountIsYes.getCode();
                    String message = orderDiscountIsYes.getMessage();
                    if (code.equals("200")) {
                        // The count is the size of the usecoupon list, for example "3" shown as
                        // "3张可用".
                        coupon_count = String.valueOf(orderDiscountIsYes.getData().getUsecoupon().size());
                        mOrder_discout_num.setText(coupon_count + "张可用");
                        // Applying the default coupon replaces the count text with a "已抵扣" amount
                        // when a coupon exists.
                        setDiscountPrice(orderDiscountIsYes.getData());
                    } else {
                        Toast(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取优惠券列表失败！");
                }

            }

            @Override
            public void onFailure(Call<OrderDiscountIsYes> call, Throwable t) {
                Toast("请求优惠券列表异常！");
            }
        });

    }

    /**
     * Makes the first usable coupon the default; an empty list leaves the MyRepairApp coupon
     * fields and the price display as they were.
     */
    private void setDiscountPrice(OrderDiscountIsYes.DataBean data) { //设置优惠
        // Only the first entry is used, so the server's list order decides the default coupon.
        if (data.getUsecoupon().size() != 0) { //有优惠券可用
            // This id is sent as cid by the cash, WeChat and Alipay requests, so the coupon chosen
            // here is the one charged against.
            MyRepairApp.order_discount_ischeck = data.getUsecoupon().get(0).getId();
            MyRepairApp.order_price = data.getUsecoupon().get(0).getPrice();
            MyRepairApp.order_discount_type = data.getUsecoupon().get(0).getType();
            setJudgePrice();
        }
    }

    //设置价格判断，减去
    private void setJudgePrice() {
        // An empty order_price means no coupon is applied and the displayed prices stay as set by
        // setOrderContent.
        if (!MyRepairApp.order_price.equals("")) {
            // Type "3" scales the service price: order_price is read as a rate out of 10 and only
            // the service price is discounted, while the deduction comes off the total.
            if (MyRepairApp.order_discount_type.equals("3")) {
                double discount_price = Double.valueOf(MyRepairApp.order_price);
                // Example: service 100, rate 8: price1 = 100 * (10 - 8) / 10 = 20.0; with total
                // 120, price_all = 100.0.
                double price1 = Double.valueOf(getOrderInfo.getData().getPrice_info().getPrice()) * (10 - discount_price) / 10;
                Log.e("price1", String.valueOf(price1));
                double price_all = Double.valueOf(getOrderInfo.getData().getPrice_info().getTotal_price()) - price1;

                // new BigDecimal(double) takes the binary value of the double, and setScale(2,
                // ROUND_HALF_UP) rounds it to cents: 99.995 becomes 100.0, shown as "¥100.0".
                BigDecimal bd = new BigDecimal(price_all);
                double d = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                // A positive result updates total, payable and deduction text; zero or less shows
                // a payable of 0 and a deduction equal to the whole total.
                if (d > 0) {
                    mPrice_total.setText("¥" + d);
                    mOrder_pay_price.setText("¥" + d);
                    mOrder_discout_num.setText("已抵扣" + price1 + "元");

                } else {
                    // When the coupon covers everything, the deduction shown is the server total
                    // rather than price1.
                    mOrder_discout_num.setText("已抵扣" + getOrderInfo.getData().getPrice_info().getTotal_price() + "元");
                    mOrder_pay_price.setText("¥" + 0);
                }

            } else if (MyRepairApp.order_discount_type.equals("1")) {
                // Type "1" subtracts a fixed amount: total 50 and coupon 20 give price_all 30.0,
                // shown as "¥30.0". Unlike type "3", the total row is not changed.
                double discount_price = Double.valueOf(MyRepairApp.order_price);
                double price_all = Double.valueOf(getOrderInfo.getData().getPrice_info().getTotal_price()) - discount_price;

                BigDecimal bd = new BigDecimal(price_all);
                double d = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                // The same clamp applies: a payable of zero or less shows as ¥0 with the full
                // total as the deduction.
                if (d > 0) {
                    mOrder_pay_price.setText("¥" + d);
                    mOrder_discout_num.setText("已抵扣" + discount_price + "元");
                } else {
                    mOrder_discout_num.setText("已抵扣" + getOrderInfo.getData().getPrice_info().getTotal_price() + "元");
                    mOrder_pay_price.setText("¥" + 0);
                }

            } else if (MyRepairApp.order_discount_type.equals("2")) {
                // Type "2" always shows payable 0 and the whole total as deducted; any other type
                // string changes nothing.
                mOrder_pay_price.setText("¥" + 0);
                mOrder_discout_num.setText("已抵扣" + getOrderInfo.getData().getPrice_info().getTotal_price() + "元");
            }
        }
    }


    /**
     * Submits a cash-on-delivery payment (pay_type "3") with the current coupon id, then opens a
     * screen based on the server code.
     */
    private void postPayxianjin() {
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new LinkedHashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "YOUR_API_APP_ID");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("order_type", "1");
        jsonMap.put("oid", order_id);
        jsonMap.put("cid", MyRepairApp.order_discount_ischeck);
        // The payment requests differ only in pay_type: "3" here, "2" for WeChat and "1" for
        // Alipay; the rest of the map matches.
        jsonMap.put("pay_type", "3");
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("is_ping", "0");

        // Signed the same way as the other requests, so every value in the sent map must equal its
        // signed counterpart.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);

        Map<String, String> currentMap = new LinkedHashMap<>();

        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }

        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "YOUR_API_APP_ID");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("order_type", "1");
        map.put("oid", order_id);
        map.put("cid", MyRepairApp.order_discount_ischeck);//优惠卷id
        map.put("pay_type", "3");
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("is_ping", "0");
        // A null body causes getCode to throw, which is caught and reported as a status failure.
        HttpUtil.getInterface().payindex(map).enqueue(new Callback<IndexPay>() {
            @Override
            public void onResponse(Call<IndexPay> call, Response<IndexPay> response) {
                try {
                    IndexPay indexPay = response.body();
                    String code = indexPay.getCode();
                    String message = indexPay.getMessage();
                    // "200" opens ConfirmPayment and "201" opens OrderCompletePay, each with
                    // order_id; any other code only shows the server message.
                    if (code.equals("200")) {
                        Intent intent_cash = new Intent(OrderWaitPaymentActivity.this, ConfirmPayment.class);
                        intent_cash.putExtra("order_id", order_id);
                        baseStartActivity(intent_cash);
                    } else if (code.equals("201")) {
                        // This activity stays open in both cases, so going back returns to this
                        // page.
                        Intent intent_cash = new Intent(OrderWaitPaymentActivity.this, OrderCompletePay.class);
                        intent_cash.putExtra("order_id", order_id);
                        baseStartActivity(intent_cash);
                        Toast(message);
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取订单状态失败！");
                }

            }

            @Override
            public void onFailure(Call<IndexPay> call, Throwable t) {
                Toast("获取订单状态异常！");
            }
        });

    }

    /**
     * Requests WeChat prepay data from the server and hands it to the WeChat app through msgApi;
     * the result of the payment itself is not handled in this class.
     */
    private void startWXPay() {
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new LinkedHashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "YOUR_API_APP_ID");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("order_type", "1");
        jsonMap.put("oid", order_id);
        jsonMap.put("cid", MyRepairApp.order_discount_ischeck);
        // pay_type "2" selects WeChat on the server side; cid carries the default or last chosen
        // coupon id.
        jsonMap.put("pay_type", "2");
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("is_ping", "0");

        List<Map.Entry<String, String>> list = sortMap(jsonMap);

        Map<String, String> currentMap = new LinkedHashMap<>();

        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }

        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "YOUR_API_APP_ID");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("order_type", "1");
        map.put("oid", order_id);
        map.put("cid", MyRepairApp.order_discount_ischeck);
        map.put("pay_type", "2");
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("is_ping", "0");
        // Same signed parameters as the Alipay and cash requests, apart from pay_type.
        HttpUtil.getInterface().wxpay(map).enqueue(new Callback<WXPay>() {
            @Override
            public void onResponse(Call<WXPay> call, Response<WXPay> response) {
                wxPay = response.body();
                //非2xx应答没有内容
                if (wxPay == null) {
                    // Unlike the other callbacks, a null body is checked here before any field is
                    // read, so it shows a message instead of throwing.
                    Toast.makeText(OrderWaitPaymentActivity.this, "微信启动失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String code = wxPay.getCode();
                String message = wxPay.getMessage();
                // Only "200" builds a PayReq; other codes show the server message and nothing is
                // sent to WeChat.
                if (code.equals("200")) {
                    Toast.makeText(OrderWaitPaymentActivity.this, "正在启动微信支付", Toast.LENGTH_SHORT).show();
                    try {
                        // All signing fields come from the server response, so the app never
                        // computes a WeChat signature itself.
                        PayReq req = new PayReq();
                        req.appId = wxPay.getData().getAppid();
                        req.partnerId = wxPay.getData().getPartnerid();
                        req.prepayId = wxPay.getData().getPrepayid();
                        req.nonceStr = wxPay.getData().getNoncestr();
                        req.timeStamp = wxPay.getData().getTimestamp();
                        req.sign = wxPay.getData().getSign();
                        // WeChat's app-pay API expects this fixed package value.
                        req.packageValue = "Sign=WXPay";
                        msgApi.sendReq(req);
                        // Stored after sendReq returns; this class never reads it back, so the
                        // field is how the paid order id leaves this screen.
                        MyRepairApp.WX_order_id = order_id;

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(OrderWaitPaymentActivity.this, "微信启动数据异常！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast(message);
                }

            }

            @Override
            public void onFailure(@NonNull Call<WXPay> call, @NonNull Throwable t) {
                Toast.makeText(OrderWaitPaymentActivity.this, "微信启动失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests a signed Alipay order string for this order and coupon, then starts payV2 with it.
     */
    private void startAlipay() {
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new LinkedHashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "YOUR_API_APP_ID");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("order_type", "1");
        jsonMap.put("oid", order_id);
        jsonMap.put("cid", MyRepairApp.order_discount_ischeck);
        // pay_type "1" asks the server for Alipay order data.
        jsonMap.put("pay_type", "1");
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("is_ping", "0");

        List<Map.Entry<String, String>> list = sortMap(jsonMap);

        Map<String, String> currentMap = new LinkedHashMap<>();

        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }

        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "YOUR_API_APP_ID");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("order_type", "1");
        map.put("oid", order_id);
        map.put("cid", MyRepairApp.order_discount_ischeck);
        map.put("pay_type", "1");
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("is_ping", "0");
        // Same signing scheme as the other payment requests.
        HttpUtil.getInterface().pay(map).enqueue(new Callback<AlipayUser>() {
            @Override
            public void onResponse(@NonNull Call<AlipayUser> call, @NonNull Response<AlipayUser> response) {
                try {
                    // This toast appears before the response is checked, so it shows even when the
                    // server then refuses the order.
                    Toast.makeText(OrderWaitPaymentActivity.this, "正在启动支付宝支付", Toast.LENGTH_SHORT).show();
                    AlipayUser alipayUser = response.body();
                    String code = alipayUser.getCode();
                    String message = alipayUser.getMessage();
                    if (code.equals("200")) {
                        // The order string must be stored before payV2, because the worker thread
                        // reads the field rather than a parameter.
                        orderstr = alipayUser.getData().getOrderstr();
                        payV2();
                    } else {
                        Toast.makeText(OrderWaitPaymentActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OrderWaitPaymentActivity.this, "支付宝请求数据失败，请稍后再试！", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(@NonNull Call<AlipayUser> call, @NonNull Throwable t) {
                Toast.makeText(OrderWaitPaymentActivity.this, "支付宝启动异常，请稍后再试！", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Runs the Alipay SDK call on a new thread, because PayTask.payV2 blocks until the user
     * finishes or leaves the payment, and posts the result to mHandler.
     */
    public void payV2() {

        // Each call starts a new thread, so tapping Alipay twice can start two payment flows.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask takes the activity so the SDK can show its payment UI.
                PayTask alipay = new PayTask(OrderWaitPaymentActivity.this);
                // The second argument asks the SDK to show its loading indicator; the returned map
                // is the raw result that PayResult parses.
                Map<String, String> result = alipay.payV2(orderstr, true);
                Log.i("msporderstr", orderstr);
                Log.i("msp", result.toString());

                // The map travels in msg.obj; mHandler casts it back, so its type must stay
                // Map<String, String>.
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // Starting the thread returns at once; the page stays responsive while the SDK waits.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can show
     * toasts and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {

            // Every message this handler gets is assumed to be an Alipay result map sent by payV2.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus
            if (TextUtils.equals(resultStatus, "9000")) {
                // Only resultStatus "9000" counts as paid: it opens OrderCompletePay with order_id
                // and closes this page.
                Toast.makeText(OrderWaitPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(OrderWaitPaymentActivity.this, OrderCompletePay.class);
                intent.putExtra("order_id", order_id);
                startActivity(intent);
                finish();
            } else {
                // Every other status, including a cancel, shows the same failure toast and leaves
                // the page open for another try.
                Toast.makeText(OrderWaitPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

}
