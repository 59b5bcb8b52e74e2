/*
 * Shows an order that is still waiting to be accepted, and keeps checking whether it has been. On
 * creation it reads the order id and type from the launching intent. It then fills the header from
 * one order-info request, preloads the cancel reasons, and polls the order status every five
 * seconds. When the status reads "1" it opens the accepted-order screen and finishes. Every server
 * call builds its parameters the same way, signing values kept on MyRepairApp. Users can cancel
 * through two chained dialogs, or share to WeChat to join a help-price offer whose panel the order
 * info drives.
 */
package com.galrevel.property.customer.order.activityorderstate;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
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
import com.galrevel.property.customer.order.activity.OrderState;
import com.galrevel.property.customer.order.adapter.OrdercancelTagsAdapter;
import com.galrevel.property.customer.order.analysis.CancelOrder;
import com.galrevel.property.customer.order.analysis.GetOrderInfo;
import com.galrevel.property.customer.order.analysis.Getorderstatus;
import com.galrevel.property.customer.order.analysis.OrderCancelTags;
import com.galrevel.property.customer.order.event.ArrayAllEvent;
import com.galrevel.property.customer.tool.ActivityClose;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.Logger;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.galrevel.property.customer.tool.TimeCountDownTextView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 等待接单界面
 */
public class OrderStatusNotWeet extends BaseActivity implements View.OnClickListener {

    /**
     * 等待抢单
     */
    private TextView mWeet_1;
    /**
     * 业务提示
     */
    private TextView mWeet_2;
    private boolean isJie = true;
    private TextView mHelp_button;
    private TextView mOrder_address_name;
    private TextView mOrder_address_phone;
    private TextView mOrder_address_modify;
    private ImageView mOrder_status_image;
    private TextView mOrder_status_name;
    private TextView mOrder_status_content;
    private TextView mOrder_status_price;
    private TextView mOrder_status_number;
    private RelativeLayout mHelp_layout;
    private ImageView mHelp_number;
    /**
     * The share texts and links are filled by setOrderContent from the last order-info reply and
     * read by showShare. Until that reply arrives they are null.
     */
    private String share_title;
    private String share_desc;
    /**
     * Read from the intent extra, and only tested for null. When it is set, the countdown is not
     * started and initData swaps the waiting layout for the customer-service message.
     */
    private String order_type;
    private String share_url;
    private String share_image_url;
    private TextView mHelp_money;
    private ImageView mOrder_image_1;
    private ImageView mOrder_image_2;
    private ImageView mOrder_image_3;
    private TextView mOrder_conduct_text;
    /**
     * Sent as oid in every request. onCreate reads it from the intent before any request is built.
     */
    private String order_id;
    private PullToRefreshLayout mOrder_refresh;
    /**
     * Kept as a field rather than a local because a 200 reply to the cancel-order request
     * dismisses it. It is assigned only when orderCancel opens the reason dialog.
     */
    private Dialog dialog_cancel;
    /**
     * Built from the checked reasons by the confirm click and sent as the tag parameter by
     * postCancelOrder, which reads it from here.
     */
    private String cancel_tag_ids;
    /**
     * 拟定请求时间
     */
    private int TIME = 5000;
    /**
     * Runs the polling runnable. onDestroy removes the runnable from it so polling stops with the
     * activity.
     */
    Handler handler = new Handler();
    /**
     * 拟定时间请求订单状态的定时器
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposting before sending the request keeps the 5000 ms rhythm independent of how
            // long the reply takes. The loop only ends through removeCallbacks in onDestroy.
            handler.postDelayed(this, TIME);
            postOrderStatus();
        }
    };
    private LinearLayout mWeet_time_layout;
    /**
     * Reason tags from a 200 reply to postCancelTags. orderCancel hands them to the tag adapter,
     * and the confirm click reads them back.
     */
    private List<OrderCancelTags.DataBean> cancel_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status_not_weet);
        // Registers this screen with ActivityClose, whose exit() the back button in onClick calls.
        ActivityClose.getInstance().addActivity(this);
        // The extras must be read before initView and initData, because both branch on order_type
        // and the requests they start send order_id.
        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getStringExtra("order_id");
            order_type = intent.getStringExtra("order_type");
        }
        setTitle();
        initView();
        initData();

    }

    private void initView() {
        LinearLayout mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mOrder_refresh = (PullToRefreshLayout) findViewById(R.id.ptrl_not_receipt_order_refresh);
        mHelp_layout = (RelativeLayout) findViewById(R.id.rl_help_layout);
        mHelp_number = (ImageView) findViewById(R.id.iv_help_number);
        mHelp_money = (TextView) findViewById(R.id.tv_help_money_1);
        mHelp_button = (TextView) findViewById(R.id.tv_help_button);
        ImageView mHelp_button1 = (ImageView) findViewById(R.id.help);

        final TimeCountDownTextView view = (TimeCountDownTextView) findViewById(R.id.tv_not_weet_time);
        mWeet_time_layout = (LinearLayout) findViewById(R.id.ll_not_weet_layout);
        mWeet_1 = (TextView) findViewById(R.id.tv_not_weet_textview);
        mWeet_2 = (TextView) findViewById(R.id.tv_not_weet_service);
        TextView mWeet_candel = (TextView) findViewById(R.id.tv_not_weet_order_candel);
        mOrder_address_name = (TextView) findViewById(R.id.tv_order_address_name);
        mOrder_address_phone = (TextView) findViewById(R.id.tv_order_address_phone);
        mOrder_address_modify = (TextView) findViewById(R.id.tv_oreder_address_modify);
        mOrder_status_image = (ImageView) findViewById(R.id.iv_order_status_image);
        mOrder_status_name = (TextView) findViewById(R.id.tv_order_status_name);
        mOrder_status_content = (TextView) findViewById(R.id.tv_order_status_conten);
        mOrder_status_price = (TextView) findViewById(R.id.tv_order_status_price);
        mOrder_status_number = (TextView) findViewById(R.id.tv_oreder_status_number);
        mOrder_conduct_text = (TextView) findViewById(R.id.tv_order_conduct_content_text);
        mOrder_image_1 = (ImageView) findViewById(R.id.iv_order_content_image_1);
        mOrder_image_2 = (ImageView) findViewById(R.id.iv_order_content_image_2);
        mOrder_image_3 = (ImageView) findViewById(R.id.iv_order_content_image_3);
        mTitle_return.setOnClickListener(this);
        mWeet_candel.setOnClickListener(this);
        mHelp_button.setOnClickListener(this);
        mHelp_button1.setOnClickListener(this);
        mTitle_name.setText("等待接单");
        //定时轮询订单状态
        handler.postDelayed(runnable, TIME);
        // The countdown runs only when the launch carried no order_type. In the other case
        // initData hides its layout instead.
        if (order_type == null) {
            TimeCountDownTextView countDownView = (TimeCountDownTextView) findViewById(R.id.tv_not_weet_time);
            countDownView.start();
        }


    }

    private void initData() {
        // The check prevents a second registration of the same subscriber, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Makes the same view change as onMoonEvent, but from the start, when the intent already
        // carried an order type.
        if (order_type != null) {

            mWeet_time_layout.setVisibility(View.GONE);
            mWeet_1.setVisibility(View.VISIBLE);
            mWeet_2.setText("客服将立即电话联系您，给您安排优质工人，敬请留意！");

        }

        // Both requests run alongside the status poll, and nothing here waits for either reply.
        // The tags are fetched now so the reason dialog has them when it opens later.
        postCancelTags();
        postOrderInfo();
        mOrder_refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After an 800 ms pause, one status request is sent and the spinner is closed at
                // once, without waiting for the reply. A status of "1" in that reply still
                // navigates away when it arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postOrderStatus();
                        mOrder_refresh.finishRefresh();
                    }
                }, 800);
            }

            @Override
            public void loadMore() {
                // There is nothing to page, so load-more is ended right away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOrder_refresh.finishLoadMore();
                    }
                }, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help_button://分享
                showShare();
                break;
            case R.id.help://活动说明
                showExplain();
                break;
            case R.id.tv_not_weet_order_candel://取消订单
                dialogCancel();
                break;
            // Back goes through ActivityClose.exit(), the registry this activity joined in
            // onCreate.
            case R.id.ll_title_return://返回
                ActivityClose.getInstance().exit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable ends the 5-second loop. Without it the handler would keep sending
        // status requests for a closed screen. The finish() calls in the status and cancel replies
        // lead here too.
        handler.removeCallbacks(runnable);
        // Guarded because onMoonEvent may already have unregistered this subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so views are changed directly. Unregistering first means only
     * the first ArrayAllEvent has any effect. The screen then shows the same customer-service
     * message as an order launched with an order_type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ArrayAllEvent userInfoEvent) {
        EventBus.getDefault().unregister(this);
        mWeet_time_layout.setVisibility(View.GONE);
        mWeet_1.setVisibility(View.VISIBLE);
        mWeet_2.setText("客服将立即电话联系您，给您安排优质工人，敬请留意！");
    }

    /**
     * 取消订单弹窗
     */
    private void dialogCancel() {
        View dialog_cancel = LayoutInflater.from(this).inflate(R.layout.dialog_order_cancelprompt, null);
        TextView mCancel_prompt_close = (TextView) dialog_cancel.findViewById(R.id.tv_dialog_cancelprompt_close);
        TextView mCancel_prompt_confirm = (TextView) dialog_cancel.findViewById(R.id.tv_cancelprompt_confirm);
        final Dialog dialog = new Dialog(this, R.style.Dialog_FS);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialog_cancel);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 8/10 of the screen, multiplied before dividing so integer math does not
        // lose precision: a 1080 px screen gives 864 px.
        lp.width = getResources().getDisplayMetrics().widthPixels * 8 / 10;
        dialog.show();
        // Close only dismisses the prompt. Confirm dismisses it and opens the reason dialog, so a
        // cancel always takes two confirmations.
        mCancel_prompt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mCancel_prompt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                orderCancel();
            }
        });
    }

    /**
     * 选择取消订单弹窗
     */
    private void orderCancel() {

        View orderCancel = LayoutInflater.from(this).inflate(R.layout.dialog_order_cancel, null);
        ImageView mCancel_close = (ImageView) orderCancel.findViewById(R.id.iv_order_cancel_close);
        TextView mCancel_confirm = (TextView) orderCancel.findViewById(R.id.tv_order_cancel_confirm);
        RecyclerView mCancel_label_layout = (RecyclerView) orderCancel.findViewById(R.id.rv_order_cancel_label);

        // Reasons are laid out three per row.
        RecyclerView.LayoutManager cancel_manager = new GridLayoutManager(this, 3);
        final OrdercancelTagsAdapter tagsAdapter = new OrdercancelTagsAdapter(this);
        mCancel_label_layout.setLayoutManager(cancel_manager);
        mCancel_label_layout.setAdapter(tagsAdapter);
        // cancel_data is still null here if the tags reply has not arrived or was not 200.
        tagsAdapter.setData(cancel_data);

        dialog_cancel = new Dialog(this, R.style.Dialog_FS);
        dialog_cancel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cancel.setContentView(orderCancel);
        Window window = dialog_cancel.getWindow();
        // The dialog is anchored to the bottom edge with the dialog_endShow animation. The y value
        // below offsets it by -20 px relative to that gravity.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_endShow);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels * 10 / 10; // 宽度
        // measure(0, 0) passes UNSPECIFIED specs for both dimensions. The measured height is
        // therefore the layout's natural height, and it becomes the window height.
        orderCancel.measure(0, 0);
        lp.height = orderCancel.getMeasuredHeight();
        window.setAttributes(lp);
        dialog_cancel.show();
        mCancel_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_cancel.dismiss();
            }
        });
        mCancel_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared list is cleared first so that ids from an earlier confirm are not
                // sent again.
                MyRepairApp.cancel_tag.clear();
                // cancel_data is set only by a 200 reply to postCancelTags, and the checked flags
                // are read from these same entries. Before that reply, or without it, it is null and
                // nothing is checked.
                for (int i = 0; cancel_data != null && i < cancel_data.size(); i++) {
                    if (cancel_data.get(i).isCheck()) {
                        MyRepairApp.cancel_tag.add(cancel_data.get(i).getTag_id());
                    }
                }
                // Drops the first and last characters of the list's string form. For a standard
                // collection holding ids 3 and 7 the string is "[3, 7]", which yields "3, 7". An
                // empty one gives "[]", which yields "".
                cancel_tag_ids = MyRepairApp.cancel_tag.toString().substring(1, MyRepairApp.cancel_tag.toString().length() - 1);
                Log.e("cancel_t", cancel_tag_ids);
                // postCancelOrder reads cancel_tag_ids from the field, so the field must be set
                // before this call.
                postCancelOrder();
                Log.e("cancel_tag", MyRepairApp.cancel_tag.toString());
            }
        });

    }

    /**
     * 点击触发取消订单请求事件
     */
    private void postCancelOrder() {

        // randomNum and currentTime are called first so that the MyRepairApp.number and
        // currentTime values read below belong to this request. Both maps read the same values, so
        // the signed fields and the sent fields agree.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "APP_ID_PLACEHOLDER");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("oid", order_id);

        // The entries are copied into a LinkedHashMap in the order sortMap returns them. The
        // fastjson string, and with it the MD5 sign, follows that order rather than HashMap's
        // iteration order.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        String json;
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        // The sent map repeats the five signed values and adds sign. It also adds tag, which is
        // not part of the signed JSON.
        Map<String, Object> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "APP_ID_PLACEHOLDER");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("sign", sign);
        map.put("oid", order_id);
        // Holds "" when no reason was checked.
        map.put("tag", cancel_tag_ids);
        Log.e("sign", sign);
        HttpUtil.getInterface().cancelorder(map).enqueue(new retrofit2.Callback<CancelOrder>() {
            @Override
            public void onResponse(Call<CancelOrder> call, Response<CancelOrder> response) {
                try {
                    // A non-2xx reply gives a null body from Retrofit. The resulting exception
                    // lands in the catch below, which shows a generic failure toast.
                    CancelOrder cancelOrder = response.body();
                    String code = cancelOrder.getCode();
                    String message = cancelOrder.getMessage();
                    Log.e("cancelOrder", cancelOrder.toString());
                    // On 200 the reason dialog closes, the order list opens with state "1", and
                    // this screen finishes, which triggers onDestroy and stops polling. The server
                    // message is still shown as a toast afterwards.
                    if (code.equals("200")) {
                        dialog_cancel.dismiss();
                        Intent intent_order_list = new Intent(OrderStatusNotWeet.this, OrderState.class);
                        intent_order_list.putExtra("state", "1");
                        baseStartActivity(intent_order_list);
                        finish();
                        Toast(message);
                    } else {
                        // Any other code shows its message here, including M201, M202 and M203,
                        // which the info and tags requests keep silent.
                        Toast(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("订单取消失败！");
                }
            }

            @Override
            public void onFailure(Call<CancelOrder> call, Throwable t) {
                Toast("订单取消异常");
            }
        });
    }

    /**
     * 取消订单请求标签列表
     */
    private void postCancelTags() {

        // Signed the same way as postCancelOrder, without a tag field.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "APP_ID_PLACEHOLDER");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("oid", order_id);
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));

        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        String json;
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "APP_ID_PLACEHOLDER");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", order_id);
        map.put("sign", sign);
        Log.e("sign", sign);
        HttpUtil.getInterface().getcanceltags(map).enqueue(new retrofit2.Callback<OrderCancelTags>() {
            @Override
            public void onResponse(Call<OrderCancelTags> call, Response<OrderCancelTags> response) {
                try {
                    OrderCancelTags orderCancelTags = response.body();
                    String code = orderCancelTags.getCode();
                    String message = orderCancelTags.getMessage();
                    // On 200 the reasons are stored for orderCancel. Otherwise, the single |
                    // evaluates both comparisons, and the combined test toasts the server message
                    // unless the code is M201, M202 or M203.
                    if (code.equals("200")) {
                        cancel_data = orderCancelTags.getData();
                        Log.e("cancelTags", cancel_data.toString());
                    } else if (!(code.equals("M201") | code.equals("M203")) && !code.equals("M202")) {
                        //登录同步与签名错误不提示
                        Toast(message);
                    }

                } catch (Exception e) {
                    // A null body or missing code ends here with a generic toast, and cancel_data
                    // keeps its previous value.
                    e.printStackTrace();
                    Toast("获取取消原因失败");
                }
            }

            @Override
            public void onFailure(Call<OrderCancelTags> call, Throwable t) {
                Toast("获取取消原因异常");
            }
        });


    }

    /**
     * 获取订单详细界面
     */
    private void postOrderInfo() {


        // Same signing scheme as the other requests. This method is called once, from initData.
        randomNum();
        currentTime();
        JSONObject json_send = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "APP_ID_PLACEHOLDER");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("oid", order_id);

        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        String json;
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "APP_ID_PLACEHOLDER");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", order_id);
        map.put("sign", sign);
        Log.e("sign", sign);
        HttpUtil.getInterface().getorderinfo(map).enqueue(new retrofit2.Callback<GetOrderInfo>() {
            @Override
            public void onResponse(Call<GetOrderInfo> call, Response<GetOrderInfo> response) {
                try {
                    GetOrderInfo getOrderInfo = response.body();
                    String code = getOrderInfo.getCode();
                    String message = getOrderInfo.getMessage();
                    Log.e("orderInfo", getOrderInfo.toString());
                    // On 200 the header is filled. Because this request is not repeated, neither
                    // the polling nor pull-to-refresh redraws the header.
                    if (code.equals("200")) {
                        setOrderContent(getOrderInfo.getData());
                    } else if (!(code.equals("M201") | code.equals("M203")) && !code.equals("M202")) {
                        //登录同步与签名错误不提示
                        Toast(message);
                    }
                } catch (Exception e) {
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

    /**
     * 设置页头的布局数据
     *
     * @param data
     */
    private void setOrderContent(GetOrderInfo.DataBean data) {

        // Address fields are filled only when address info exists. Name and phone are null-checked
        // one by one, while the address text is set as given.
        if (data.getAddress_info() != null) {
            if (data.getAddress_info().getName() != null) {
                mOrder_address_name.setText(data.getAddress_info().getName());
            }
            if (data.getAddress_info().getPhone() != null) {
                // Masks the middle four digits of any run of eleven digits: 13812345678 becomes
                // 138****5678. A shorter number has no match and is shown unchanged.
                String phone_num = data.getAddress_info().getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                mOrder_address_phone.setText(phone_num);
            }
            mOrder_address_modify.setText(data.getAddress_info().getAddress());
        }
        // The order info, message and share blocks are used without null checks. A missing block
        // throws inside onResponse, where the catch shows the failure toast, and views set before
        // it keep their new text.
        mOrder_status_name.setText(data.getOrderinfo().getBig_title());
        mOrder_status_content.setText(data.getOrderinfo().getSmall_title());
        // The price is compared as a string: "0.00" shows 面议, while "25.00" shows "25.00(预估)".
        if (data.getOrderinfo().getUnit_price().equals("0.00")) {
            mOrder_status_price.setText("面议");
        } else {
            mOrder_status_price.setText(data.getOrderinfo().getUnit_price() + "(预估)");
        }
        // The quantity is prefixed with x, so a number of 2 shows "x2".
        mOrder_status_number.setText("x" + data.getOrderinfo().getNumber());
        Glide.with(OrderStatusNotWeet.this).load(data.getOrderinfo().getOrder_img()).into(mOrder_status_image);
        mOrder_conduct_text.setText(data.getMessage().getContent());

        // With 1 to 3 images, they fill the slots from the first, and unused slots keep their
        // layout visibility. Any other count, including 0 or more than 3, hides all three slots.
        if (data.getMessage().getImg().size() == 3) {
            Glide.with(OrderStatusNotWeet.this).load(data.getMessage().getImg().get(0)).into(mOrder_image_1);
            Glide.with(OrderStatusNotWeet.this).load(data.getMessage().getImg().get(1)).into(mOrder_image_2);
            Glide.with(OrderStatusNotWeet.this).load(data.getMessage().getImg().get(2)).into(mOrder_image_3);
        } else if (data.getMessage().getImg().size() == 2) {
            Glide.with(OrderStatusNotWeet.this).load(data.getMessage().getImg().get(0)).into(mOrder_image_1);
            Glide.with(OrderStatusNotWeet.this).load(data.getMessage().getImg().get(1)).into(mOrder_image_2);
        } else if (data.getMessage().getImg().size() == 1) {
            Glide.with(OrderStatusNotWeet.this).load(data.getMessage().getImg().get(0)).into(mOrder_image_1);
        } else {
            mOrder_image_1.setVisibility(View.GONE);
            mOrder_image_2.setVisibility(View.GONE);
            mOrder_image_3.setVisibility(View.GONE);
        }

        //帮砍
        final String share_num = data.getShare().getShare_num();//帮刀次数  分享几次
        final String share_money = data.getShare().getShare_money();//已帮减金额
        share_title = data.getShare().getTitle();
        share_desc = data.getShare().getDesc();
        share_image_url = data.getShare().getImg_url();
        share_url = data.getShare().getUrl();
        final String is_first = data.getShare().getIs_first_share();//是否第一次分享

        setHelpImage(share_num, is_first, share_money);
    }

    /**
     * 设置帮刀数据显示布局
     *
     * @param number   帮刀次数
     * @param is_first 是否第一次分享
     * @param money    已帮减金额
     */
    private void setHelpImage(String number, String is_first, String money) {
        // is_first "0" shows the not-joined background and hides the count image. The share button
        // keeps whatever visibility it has.
        if (is_first.equals("0")) {//第一次到这个页面设置为未参与状态
            mHelp_layout.setBackgroundResource(R.mipmap.help_back_0);
            mHelp_number.setVisibility(View.GONE);
        } else {
            // Counts "0", "1" and "2" select backgrounds 1, 2 and 3 with matching count images,
            // and each hides the share button. Any other value reuses background 1 and leaves the
            // button as it is.
            if (number.equals("0")) {//第一次帮刀成功反馈
                mHelp_layout.setBackgroundResource(R.mipmap.help_back_1);
                mHelp_number.setImageResource(R.mipmap.help_num_1);
                mHelp_button.setVisibility(View.GONE);

            } else if (number.equals("1")) {//第二次帮刀成功反馈
                mHelp_layout.setBackgroundResource(R.mipmap.help_back_2);
                mHelp_number.setImageResource(R.mipmap.help_num_2);
                mHelp_button.setVisibility(View.GONE);
            } else if (number.equals("2")) {//最后一次帮刀成功
                mHelp_button.setVisibility(View.GONE);
                // The saved amount is wrapped in the fixed text: money "5" shows "(本单立减5元)".
                mHelp_money.setText("(本单立减" + money + "元)");
                mHelp_money.setVisibility(View.VISIBLE);
                mHelp_layout.setBackgroundResource(R.mipmap.help_back_3);
                mHelp_number.setImageResource(R.mipmap.help_num_3);
            } else {
                mHelp_layout.setBackgroundResource(R.mipmap.help_back_1);
                mHelp_number.setImageResource(R.mipmap.help_num_1);
            }
        }
    }

    /**
     * 获取订单的状态
     */
    private void postOrderStatus() {
        // Called by the 5-second runnable and by pull-to-refresh, and signed like the other
        // requests.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "APP_ID_PLACEHOLDER");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("oid", order_id);

        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        String json;
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "APP_ID_PLACEHOLDER");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", order_id);
        map.put("sign", sign);
        Log.e("sign", sign);
        HttpUtil.getInterface().getOrderstatus(map).enqueue(new retrofit2.Callback<Getorderstatus>() {
            @Override
            public void onResponse(Call<Getorderstatus> call, Response<Getorderstatus> response) {
                try {
                    Getorderstatus getorderstatus = response.body();
                    String code = getorderstatus.getCode();
                    String message = getorderstatus.getMessage();
                    if (code.equals("200")) {
                        Getorderstatus.DataBean data = getorderstatus.getData();
                        Logger.e("getorderstatus", data.toString());
                        // Only status "1" acts. The next screen gets the order id from the reply,
                        // not from the field. finish() then leads to onDestroy, which stops the
                        // poll. Any other status leaves the screen unchanged, and the next poll
                        // asks again.
                        if (data.getStatus().equals("1")) {
                            /**
                             * 更新状态为已接单
                             */
                            Intent intent_worker = new Intent(OrderStatusNotWeet.this, OrderWOrkerReceipt.class);
                            intent_worker.putExtra("order_id", data.getOrder_id());
                            baseStartActivity(intent_worker);
                            finish();
                        }
                    } else {
                        // Every non-200 code shows a toast here, with no silent codes, and each
                        // poll can repeat it.
                        Toast(message);
                    }


                } catch (Exception e) {
                    // A null body from a non-2xx reply lands here. Like onFailure, this path does
                    // not stop the polling.
                    e.printStackTrace();
                    Toast("获取订单状态失败！");
                }

            }

            @Override
            public void onFailure(Call<Getorderstatus> call, Throwable t) {
                Toast("请求订单状态异常！");
            }
        });
    }

    /**
     * shareSDK分享好友
     */
    private void showShare() {
        // The share fields come from setOrderContent. Before the order-info reply arrives they are
        // still null.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setImageUrl(share_image_url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(share_desc);
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(share_title);
        // url在微信、Facebook等平台中使用
        oks.setUrl(share_url);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                // Both WeChat targets are switched to the web-page share type, so the title, text,
                // image and url go out as a web page share.
                if ("Wechat".equals(platform.getName())) {//微信好友
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                if ("WechatMoments".equals(platform.getName())) {//微信朋友圈
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }

            }
        });
        // Only a completed share reports to the server through postHelpOrderId. An error shows the
        // platform's message as a toast, and a cancel is only logged.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Logger.d("ShareSDK", "onComplete ----> " + " 分享成功");
                //分享成功的回调
                platform.isClientValid();//判断是否安装客户端
                postHelpOrderId();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.d("ShareSDK", "onError ----> " + " 分享失败" + throwable.getStackTrace().toString());
                Logger.d("ShareSDK", "onError ----> " + " 分享失败" + throwable.getMessage());
                Toast(throwable.getMessage());
                String message = throwable.getMessage();// 错误信息
                throwable.printStackTrace();// 打印错误栈信息
            }

            @Override
            public void onCancel(Platform platform, int i) {
                //取消分享
                Logger.d("ShareSDK", "onCancel ----> " + " 分享取消");

            }
        });
        // setPlatform fixes WeChat friends as the target, so show() shares to that platform
        // directly.
        oks.setPlatform(Wechat.NAME);
        oks.show(OrderStatusNotWeet.this);
    }

    /**
     * 分享成功之后上传分享
     */
    private void postHelpOrderId() {

        // Signed like the other requests. The reply is read but changes nothing on screen. The
        // help panel keeps the state from the last order-info reply.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "APP_ID_PLACEHOLDER");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("oid", order_id);

        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        String json;
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "APP_ID_PLACEHOLDER");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", order_id);
        map.put("sign", sign);
        Log.e("sign", sign);

        HttpUtil.getInterface().recordsharelog(map).enqueue(new retrofit2.Callback<Recordsharelog>() {
            @Override
            public void onResponse(Call<Recordsharelog> call, Response<Recordsharelog> response) {

                Recordsharelog recordsharelog = response.body();
                //非2xx应答没有内容
                if (recordsharelog != null) {
                    String code = recordsharelog.getCode();
                    String message = recordsharelog.getMessage();
                }
            }

            @Override
            public void onFailure(Call<Recordsharelog> call, Throwable t) {

            }
        });
    }

    /**
     * 活动说明
     */
    private void showExplain() {

        View view =LayoutInflater.from(this).inflate(R.layout.dialog_explain, null);
        View mClose = view.findViewById(R.id.id_view_close);
        // Same 8/10-width dialog setup as dialogCancel, shown over the page. Its close view
        // dismisses it.
        final Dialog dialog=new Dialog(this, R.style.Dialog_FS);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels * 8 / 10;
        dialog.show();
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
