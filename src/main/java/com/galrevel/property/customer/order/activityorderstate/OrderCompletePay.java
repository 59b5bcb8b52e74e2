/*
 * Shows the payment-success screen for one order and, on top of it, a rating dialog. The order id
 * arrives as the "order_id" intent extra. onCreate reads the id, binds the title bar and buttons,
 * and then starts three steps: an asynchronous order-info request that fills in price and pay
 * type, building and showing the dialog, and an asynchronous request for comment tags that fills
 * the dialog's grid. Every click, on the screen or in the dialog, goes to the one onClick, which
 * keeps the two star ratings in string fields and checks them and the checked tags before posting
 * the comment. Each request builds its parameters twice: once ordered and serialized to JSON to
 * produce an MD5 sign, and once more with that sign added for sending.
 */
package com.galrevel.property.customer.order.activityorderstate;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.main.MainActivity;
import com.galrevel.property.customer.my.activity.DiscountReceive;
import com.galrevel.property.customer.order.adapter.EvaluateUserAdapter;
import com.galrevel.property.customer.order.analysis.GetOrderInfo;
import com.galrevel.property.customer.order.analysis.OrderEvaluate;
import com.galrevel.property.customer.order.analysis.OrderEvaluateInfo;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is its own click listener for both its layout and the dialog's views, so onClick
 * tells sources apart only by view id; ids from the two layouts must not collide.
 */
public class OrderCompletePay extends BaseActivity implements View.OnClickListener {

    private LinearLayout mTitle_return;
    private TextView mTitle_name;
    private TextView mTitle_name_1;
    private TextView mOrder_price;
    private TextView mPay_select;
    private TextView mConfirm_main;
    private TextView mOrder_content;
    /**
     * The star views come from the dialog layout, not the activity layout, so they stay null until
     * showDialogEvaluate has run.
     */
    private ImageView mService_stars_1;
    private ImageView mService_stars_2;
    private ImageView mService_stars_3;
    private ImageView mService_stars_4;
    private ImageView mService_stars_5;
    private ImageView mWorker_stars_1;
    private ImageView mWorker_stars_2;
    private ImageView mWorker_stars_3;
    private ImageView mWorker_stars_4;
    private ImageView mWorker_stars_5;
    private TextView mClose;
    private TextView mGo;
    /**
     * Stays null if the intent has no "order_id" extra; it is sent as "oid" in all three requests
     * and passed on to OrderContent.
     */
    private String order_id;
    /**
     * Created in showDialogEvaluate; the close button and a successful comment both dismiss it.
     */
    private Dialog dialog;
    private EvaluateUserAdapter userAdapter;
    private RecyclerView mRecycler_view;
    /**
     * "0" means not yet rated, and star clicks set "1" to "5"; the submit branch refuses "0", and
     * the values are sent as "server" and "worker".
     */
    String service_stars = "0", worker_stars = "0";
    /**
     * Null until the tag response arrives; on submit, the checked flags are read back from this
     * object's data list, the same list handed to userAdapter.
     */
    private OrderEvaluate evaluate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete_pay);
        Intent intent = getIntent();
        // Guards the extra read only; a missing extra still leaves order_id null.
        if (intent != null) {
            order_id = intent.getStringExtra("order_id");
        }
        setTitle();
        initView();
        initData();
    }

    private void initView() {
        mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mTitle_name_1 = (TextView) findViewById(R.id.tv_titel_name_1);
        mPay_select = (TextView) findViewById(R.id.tv_complete_pay_select);
        mOrder_price = (TextView) findViewById(R.id.tv_complete_pay_price);
        mConfirm_main = (TextView) findViewById(R.id.tv_confirm_pay_main);
        mOrder_content = (TextView) findViewById(R.id.tv_confirm_pay_order_content);
        // INVISIBLE keeps the return control's space in the title bar while hiding it; the
        // right-hand "完成" text is wired up instead as the way back to MainActivity.
        mTitle_return.setVisibility(View.INVISIBLE);
        mTitle_name.setText("支付成功");
        mTitle_name_1.setText("完成");
        mTitle_name_1.setOnClickListener(this);
        mConfirm_main.setOnClickListener(this);
        mOrder_content.setOnClickListener(this);
    }

    private void initData() {
        // Both requests are asynchronous, so these calls return at once, and the dialog is already
        // showing before either response is handled.
        postOrderInfo();
        showDialogEvaluate();
        // Runs after showDialogEvaluate, which creates the userAdapter that this request's
        // response fills.
        postCommentTags();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the order details for the same id without finishing, so the user can come back
            // here.
            case R.id.tv_confirm_pay_order_content:
                Intent intent_content = new Intent(this, OrderContent.class);
                intent_content.putExtra("order_id", order_id);
                startActivity(intent_content);
                break;
            case R.id.tv_confirm_pay_main:
                // Goes to the main screen and finishes, removing this screen from the back stack.
                Intent intent_close = new Intent(this, MainActivity.class);
                startActivity(intent_close);
                finish();
                break;
            // Each worker star sets the rating to its position and fills stars 1..n while clearing
            // the rest; for example, tapping star 3 gives "3" with stars 1–3 on and 4–5 off, and a
            // later tap on star 2 switches star 3 back off.
            case R.id.iv_worker_stars_1:
                worker_stars = "1";
                mWorker_stars_1.setImageResource(R.mipmap.stars_true);
                mWorker_stars_2.setImageResource(R.mipmap.stars_false);
                mWorker_stars_3.setImageResource(R.mipmap.stars_false);
                mWorker_stars_4.setImageResource(R.mipmap.stars_false);
                mWorker_stars_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_worker_stars_2:
                worker_stars = "2";
                mWorker_stars_1.setImageResource(R.mipmap.stars_true);
                mWorker_stars_2.setImageResource(R.mipmap.stars_true);
                mWorker_stars_3.setImageResource(R.mipmap.stars_false);
                mWorker_stars_4.setImageResource(R.mipmap.stars_false);
                mWorker_stars_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_worker_stars_3:
                worker_stars = "3";
                mWorker_stars_1.setImageResource(R.mipmap.stars_true);
                mWorker_stars_2.setImageResource(R.mipmap.stars_true);
                mWorker_stars_3.setImageResource(R.mipmap.stars_true);
                mWorker_stars_4.setImageResource(R.mipmap.stars_false);
                mWorker_stars_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_worker_stars_4:
                worker_stars = "4";
                mWorker_stars_1.setImageResource(R.mipmap.stars_true);
                mWorker_stars_2.setImageResource(R.mipmap.stars_true);
                mWorker_stars_3.setImageResource(R.mipmap.stars_true);
                mWorker_stars_4.setImageResource(R.mipmap.stars_true);
                mWorker_stars_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_worker_stars_5:
                worker_stars = "5";
                mWorker_stars_1.setImageResource(R.mipmap.stars_true);
                mWorker_stars_2.setImageResource(R.mipmap.stars_true);
                mWorker_stars_3.setImageResource(R.mipmap.stars_true);
                mWorker_stars_4.setImageResource(R.mipmap.stars_true);
                mWorker_stars_5.setImageResource(R.mipmap.stars_true);
                break;
            // Service stars follow the same scheme as the worker stars but write service_stars.
            case R.id.iv_service_stars_1:
                service_stars = "1";
                mService_stars_1.setImageResource(R.mipmap.stars_true);
                mService_stars_2.setImageResource(R.mipmap.stars_false);
                mService_stars_3.setImageResource(R.mipmap.stars_false);
                mService_stars_4.setImageResource(R.mipmap.stars_false);
                mService_stars_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_service_stars_2:
                service_stars = "2";
                mService_stars_1.setImageResource(R.mipmap.stars_true);
                mService_stars_2.setImageResource(R.mipmap.stars_true);
                mService_stars_3.setImageResource(R.mipmap.stars_false);
                mService_stars_4.setImageResource(R.mipmap.stars_false);
                mService_stars_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_service_stars_3:
                service_stars = "3";
                mService_stars_1.setImageResource(R.mipmap.stars_true);
                mService_stars_2.setImageResource(R.mipmap.stars_true);
                mService_stars_3.setImageResource(R.mipmap.stars_true);
                mService_stars_4.setImageResource(R.mipmap.stars_false);
                mService_stars_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_service_stars_4:
                service_stars = "4";
                mService_stars_1.setImageResource(R.mipmap.stars_true);
                mService_stars_2.setImageResource(R.mipmap.stars_true);
                mService_stars_3.setImageResource(R.mipmap.stars_true);
                mService_stars_4.setImageResource(R.mipmap.stars_true);
                mService_stars_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_service_stars_5:
                service_stars = "5";
                mService_stars_1.setImageResource(R.mipmap.stars_true);
                mService_stars_2.setImageResource(R.mipmap.stars_true);
                mService_stars_3.setImageResource(R.mipmap.stars_true);
                mService_stars_4.setImageResource(R.mipmap.stars_true);
                mService_stars_5.setImageResource(R.mipmap.stars_true);
                break;
            case R.id.tv_evaluate_close:
                // Closing only hides the dialog; the chosen stars and tag flags stay in the
                // fields.
                dialog.dismiss();
                break;
            case R.id.tv_evaluate_go:
                // The non-short-circuit & evaluates both equals calls, with the same result as &&;
                // the three branches give one message when both ratings are missing and a specific
                // message when only one is missing.
                if (service_stars.equals("0") & worker_stars.equals("0")) {
                    Toast("请进行星级评价");
                    return;
                } else if (service_stars.equals("0")) {
                    Toast("请对服务进行星级评价");
                    return;
                } else if (worker_stars.equals("0")) {
                    Toast("请对工人进行星级评价");
                    return;
                }
                // Collects the tag_id of every item whose is_check flag is set, in list order.
                List<String> listTable = new ArrayList<String>();
                // tags may not have been loaded yet
                if (evaluate != null && evaluate.getData() != null) {
                    for (int i = 0; i < evaluate.getData().size(); i++) {
                        if (evaluate.getData().get(i).isIs_check()) {
                            listTable.add(evaluate.getData().get(i).getTag_id());
                        }
                    }
                }
                // At least one tag is required, so submitting is impossible until the tag request
                // has succeeded.
                if (listTable.size() == 0) {
                    Toast("请选择评价标签");
                    return;
                }
                // List.toString gives "[a, b]", and cutting the first and last characters leaves
                // "a, b"; for example, ids 3 and 7 become "3, 7", separated by comma and space.
                // The list is never empty here.
                String evaluates = listTable.toString().substring(1, listTable.toString().length() - 1);
                postOrderComment(evaluates);
                break;
            case R.id.tv_titel_name_1:
                Intent intent_main = new Intent(this, MainActivity.class);
                startActivity(intent_main);
                finish();
                break;
        }
    }

    /**
     * Inflates the rating dialog, binds its stars, its tag grid and its two buttons, then shows
     * it; the grid uses three columns.
     */
    private void showDialogEvaluate() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_evaluate, null);
        mService_stars_1 = (ImageView) view.findViewById(R.id.iv_service_stars_1);
        mService_stars_2 = (ImageView) view.findViewById(R.id.iv_service_stars_2);
        mService_stars_3 = (ImageView) view.findViewById(R.id.iv_service_stars_3);
        mService_stars_4 = (ImageView) view.findViewById(R.id.iv_service_stars_4);
        mService_stars_5 = (ImageView) view.findViewById(R.id.iv_service_stars_5);
        mWorker_stars_1 = (ImageView) view.findViewById(R.id.iv_worker_stars_1);
        mWorker_stars_2 = (ImageView) view.findViewById(R.id.iv_worker_stars_2);
        mWorker_stars_3 = (ImageView) view.findViewById(R.id.iv_worker_stars_3);
        mWorker_stars_4 = (ImageView) view.findViewById(R.id.iv_worker_stars_4);
        mWorker_stars_5 = (ImageView) view.findViewById(R.id.iv_worker_stars_5);
        mRecycler_view = (RecyclerView) view.findViewById(R.id.rv_evaluate_recycler);
        mClose = (TextView) view.findViewById(R.id.tv_evaluate_close);
        mGo = (TextView) view.findViewById(R.id.tv_evaluate_go);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        userAdapter = new EvaluateUserAdapter(this);
        mRecycler_view.setLayoutManager(layoutManager);
        mRecycler_view.setAdapter(userAdapter);
        //生成dialog
        dialog = new Dialog(this, R.style.Dialog_FS);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        //设置window属性
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Integer arithmetic multiplies first, so a 1080-pixel-wide screen gives 1080 * 8 / 10 =
        // 864 pixels.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels * 8 / 10;
        dialog.show();
        // Listeners are attached after show(), but still before any touch can reach them, since
        // this all runs on the main thread.
        mClose.setOnClickListener(this);
        mGo.setOnClickListener(this);
        mService_stars_1.setOnClickListener(this);
        mService_stars_2.setOnClickListener(this);
        mService_stars_3.setOnClickListener(this);
        mService_stars_4.setOnClickListener(this);
        mService_stars_5.setOnClickListener(this);
        mWorker_stars_1.setOnClickListener(this);
        mWorker_stars_2.setOnClickListener(this);
        mWorker_stars_3.setOnClickListener(this);
        mWorker_stars_4.setOnClickListener(this);
        mWorker_stars_5.setOnClickListener(this);
    }

    private void postOrderInfo() {
        // These two calls come first because the nonce and timestamp are then read from
        // MyRepairApp.number and MyRepairApp.currentTime, and the same values go into both maps.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        // The stored token is used, or "0" when none is saved.
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("oid", order_id);

        // The entries come back from sortMap as a list and are copied into a LinkedHashMap so the
        // JSON keeps that exact key order; a plain HashMap would serialize in hash order and
        // change the signed text.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }

        String json = JSON.toJSONString(currentMap);
        // The sign is the MD5 of the JSON text of every parameter except sign itself.
        String sign = MD5.getMD5(json);

        // This map repeats every signed value and adds sign; changing a value here without
        // changing jsonMap would make the two disagree.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", order_id);
        map.put("sign", sign);

        Log.e("sign", sign);

        // Retrofit runs the call in the background and delivers onResponse or onFailure later.
        HttpUtil.getInterface().getorderinfo(map)
                .enqueue(new retrofit2.Callback<GetOrderInfo>() {
                    @Override
                    public void onResponse(Call<GetOrderInfo> call, Response<GetOrderInfo> response) {
                        try {
                            // Retrofit's body() is null for an unsuccessful HTTP status, so
                            // getCode would throw and the catch below shows the failure toast.
                            GetOrderInfo getOrderInfo = response.body();
                            String code = getOrderInfo.getCode();
                            String message = getOrderInfo.getMessage();
                            Log.e("orderInfo",getOrderInfo.toString());
                            // Only "200" fills the screen; "M201", "M202" and "M203" are passed
                            // over silently, and any other code shows the server message.
                            if (code.equals("200")) {
                                // Any missing level in data, price_info or orderinfo throws here
                                // and ends up in the catch.
                                mOrder_price.setText(getOrderInfo.getData().getPrice_info().getTotal_price());//金额
                                mPay_select.setText(getOrderInfo.getData().getOrderinfo().getPay_type());//支付方式
                            } else if (code.equals("M201") | code.equals("M203")) {
                                // no message shown for these codes
                            } else if (code.equals("M202")) {
                                // no message shown for this code
                            } else {
                                Toast(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast("获取订单详细信息失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<GetOrderInfo> call, Throwable t) {
                        // Reached on transport errors such as no connection, not on server error
                        // codes.
                        Toast("获取订单详细信息异常");
                    }
                });

    }

    /**
     * Uses the same five parameters and the same signing steps as postOrderInfo; put order in the
     * sent map makes no difference.
     */
    private void postCommentTags() {
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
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
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", order_id);

        Log.e("sign", sign);

        HttpUtil.getInterface().getcommenttags(map)
                .enqueue(new retrofit2.Callback<OrderEvaluate>() {
                    @Override
                    public void onResponse(Call<OrderEvaluate> call, Response<OrderEvaluate> response) {
                        try {
                            // Stored before the code is checked, so a non-200 body still replaces
                            // evaluate; if its data is null, submitting reports that no tag was
                            // chosen.
                            evaluate = response.body();
                            String code = evaluate.getCode();
                            String message = evaluate.getMessage();
                            if (code.equals("200")) {
                                Log.e("OrderEvaluate", evaluate.getData().toString());
                                // Hands the tag list to the grid; the submit branch later reads
                                // this same list's check flags.
                                userAdapter.setData(evaluate.getData());
                            } else {
                                Toast(message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast("获取订单信息错误！");
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderEvaluate> call, Throwable t) {
                        Toast("获取订单信息异常！");
                    }
                });
    }

    /**
     * Extends the signed parameters with both star ratings, the tag string and is_coupon "1", so
     * the sign covers the rating as well.
     */
    private void postOrderComment(String evaluates) {
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("oid", order_id);
        // service_stars and worker_stars are read here at call time, after onClick has checked
        // that neither is "0".
        jsonMap.put("server", service_stars);
        jsonMap.put("worker", worker_stars);
        jsonMap.put("tags", evaluates);
        jsonMap.put("is_coupon", "1");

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
        map.put("sign", sign);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", order_id);
        map.put("server", service_stars);
        map.put("worker", worker_stars);
        map.put("tags", evaluates);
        map.put("is_coupon", "1");

        HttpUtil.getInterface().orderComment(map)
                .enqueue(new retrofit2.Callback<OrderEvaluateInfo>() {
                    @Override
                    public void onResponse(Call<OrderEvaluateInfo> call, Response<OrderEvaluateInfo> response) {
                        try {
                            OrderEvaluateInfo evaluateInfo = response.body();
                            String code = evaluateInfo.getCode();
                            String message = evaluateInfo.getMessage();
                            // On success the returned coupon id is passed as a string extra to
                            // DiscountReceive.
                            if (code.equals("200")) {
                                Log.e("coupon_id", String.valueOf(evaluateInfo.getData().getCoupon_id()));
                                Intent intent_evaluate = new Intent(OrderCompletePay.this, DiscountReceive.class);
                                intent_evaluate.putExtra("coupon_id", String.valueOf(evaluateInfo.getData().getCoupon_id()));
                                startActivity(intent_evaluate);
                                // The dialog is dismissed before finish so that its window does
                                // not outlive the activity.
                                dialog.dismiss();
                                finish();
                            } else {
                                // A non-200 code leaves the dialog open with the user's choices
                                // intact, so submitting again resends the same fields.
                                Toast(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast("获取评价状态失败！");
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderEvaluateInfo> call, Throwable t) {
                        // Transport failures keep the dialog open as well, so the user can retry.
                        Toast("请求评价状态异常！");
                    }
                });
    }
}
