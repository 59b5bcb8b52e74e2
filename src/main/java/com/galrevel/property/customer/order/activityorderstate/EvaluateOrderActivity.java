/*
 * Shows a rating screen for one order, with a five-star row for the service and one for the
 * worker, plus a grid of selectable tags, and submits the rating. onCreate reads the order id,
 * wires the views and then fetches the tags; that response is kept in evaluate and handed to the
 * adapter. Star clicks store the chosen count in service_stars and worker_stars. The submit button
 * checks both ratings, collects the checked tag ids from evaluate and posts the comment. On
 * success it opens DiscountReceive with the returned coupon id and closes this screen; both
 * requests use the same nonce, timestamp and MD5 signing steps.
 */
package com.galrevel.property.customer.order.activityorderstate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.activity.DiscountReceive;
import com.galrevel.property.customer.order.adapter.EvaluateUserAdapter1;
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

//订单评价界面
public class EvaluateOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tapping this submit button runs validation and then postOrderComment, but only when both
     * ratings are set and at least one tag is checked.
     */
    private TextView mEvaluate_button;
    private LinearLayout mTitle_return;
    private ImageView mService_stars_1, mService_stars_2, mService_stars_3, mService_stars_4, mService_stars_5,
            mService_worker_1, mService_worker_2, mService_worker_3, mService_worker_4, mService_worker_5;
    private String order_id;
    /**
     * Holds the last tag response, which is null until the tag request succeeds. The submit
     * handler reads isIs_check on its data entries to build the tag id list.
     */
    private OrderEvaluate evaluate;
    private EvaluateUserAdapter1 userAdapter;
    private RecyclerView mLabel_layout;

    /**
     * "0" means not rated yet, and star clicks replace it with "1" to "5". Both fields are sent
     * as-is as the server and worker parameters, and the submit checks compare against "0".
     */
    String service_stars = "0";
    String worker_stars = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_order);
        // When no "order_id" extra is present, order_id stays null and null is what both requests
        // put under "oid".
        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getStringExtra("order_id");
        }
        // initView must run before initData, because initData uses mLabel_layout, which is only
        // assigned in initView.
        setTitle();
        initView();
        initData();
    }

    /**
     * 视图初始化
     */
    private void initView() {
        TextView mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        mLabel_layout = (RecyclerView) findViewById(R.id.rv_order_evaluate_label_view);
        mEvaluate_button = (TextView) findViewById(R.id.tv_evaluate_button);
        mService_stars_1 = (ImageView) findViewById(R.id.iv_stars_service_1);
        mService_stars_2 = (ImageView) findViewById(R.id.iv_stars_service_2);
        mService_stars_3 = (ImageView) findViewById(R.id.iv_stars_service_3);
        mService_stars_4 = (ImageView) findViewById(R.id.iv_stars_service_4);
        mService_stars_5 = (ImageView) findViewById(R.id.iv_stars_service_5);
        mService_worker_1 = (ImageView) findViewById(R.id.iv_stars_worker_1);
        mService_worker_2 = (ImageView) findViewById(R.id.iv_stars_worker_2);
        mService_worker_3 = (ImageView) findViewById(R.id.iv_stars_worker_3);
        mService_worker_4 = (ImageView) findViewById(R.id.iv_stars_worker_4);
        mService_worker_5 = (ImageView) findViewById(R.id.iv_stars_worker_5);
        mTitle_name.setText("发布评价");
        mEvaluate_button.setOnClickListener(this);
        mTitle_return.setOnClickListener(this);
        mService_stars_1.setOnClickListener(this);
        mService_stars_2.setOnClickListener(this);
        mService_stars_3.setOnClickListener(this);
        mService_stars_4.setOnClickListener(this);
        mService_stars_5.setOnClickListener(this);
        mService_worker_1.setOnClickListener(this);
        mService_worker_2.setOnClickListener(this);
        mService_worker_3.setOnClickListener(this);
        mService_worker_4.setOnClickListener(this);
        mService_worker_5.setOnClickListener(this);
    }

    private void initData() {
        // Lays the tags out in a grid four columns wide.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4);
        userAdapter = new EvaluateUserAdapter1(EvaluateOrderActivity.this);
        mLabel_layout.setLayoutManager(layoutManager);
        mLabel_layout.setAdapter(userAdapter);
        //订单评价标签
        postCommentTags();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each star case sets the rating to the clicked position and redraws the whole row:
            // stars up to that position get stars_true and the rest get stars_false. For example,
            // tapping the third service star sets service_stars to "3", fills stars 1 to 3 and
            // empties stars 4 and 5. Tapping a lower star later lowers both the rating and the
            // filled stars.
            case R.id.iv_stars_service_1:
                service_stars = "1";
                mService_stars_1.setImageResource(R.mipmap.stars_true);
                mService_stars_2.setImageResource(R.mipmap.stars_false);
                mService_stars_3.setImageResource(R.mipmap.stars_false);
                mService_stars_4.setImageResource(R.mipmap.stars_false);
                mService_stars_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_stars_service_2:
                service_stars = "2";
                mService_stars_1.setImageResource(R.mipmap.stars_true);
                mService_stars_2.setImageResource(R.mipmap.stars_true);
                mService_stars_3.setImageResource(R.mipmap.stars_false);
                mService_stars_4.setImageResource(R.mipmap.stars_false);
                mService_stars_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_stars_service_3:
                service_stars = "3";
                mService_stars_1.setImageResource(R.mipmap.stars_true);
                mService_stars_2.setImageResource(R.mipmap.stars_true);
                mService_stars_3.setImageResource(R.mipmap.stars_true);
                mService_stars_4.setImageResource(R.mipmap.stars_false);
                mService_stars_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_stars_service_4:
                service_stars = "4";
                mService_stars_1.setImageResource(R.mipmap.stars_true);
                mService_stars_2.setImageResource(R.mipmap.stars_true);
                mService_stars_3.setImageResource(R.mipmap.stars_true);
                mService_stars_4.setImageResource(R.mipmap.stars_true);
                mService_stars_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_stars_service_5:
                service_stars = "5";
                mService_stars_1.setImageResource(R.mipmap.stars_true);
                mService_stars_2.setImageResource(R.mipmap.stars_true);
                mService_stars_3.setImageResource(R.mipmap.stars_true);
                mService_stars_4.setImageResource(R.mipmap.stars_true);
                mService_stars_5.setImageResource(R.mipmap.stars_true);
                break;
            // The worker row follows the same pattern as the service row but writes worker_stars
            // and the mService_worker images.
            case R.id.iv_stars_worker_1:
                worker_stars = "1";
                mService_worker_1.setImageResource(R.mipmap.stars_true);
                mService_worker_2.setImageResource(R.mipmap.stars_false);
                mService_worker_3.setImageResource(R.mipmap.stars_false);
                mService_worker_4.setImageResource(R.mipmap.stars_false);
                mService_worker_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_stars_worker_2:
                worker_stars = "2";
                mService_worker_1.setImageResource(R.mipmap.stars_true);
                mService_worker_2.setImageResource(R.mipmap.stars_true);
                mService_worker_3.setImageResource(R.mipmap.stars_false);
                mService_worker_4.setImageResource(R.mipmap.stars_false);
                mService_worker_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_stars_worker_3:
                worker_stars = "3";
                mService_worker_1.setImageResource(R.mipmap.stars_true);
                mService_worker_2.setImageResource(R.mipmap.stars_true);
                mService_worker_3.setImageResource(R.mipmap.stars_true);
                mService_worker_4.setImageResource(R.mipmap.stars_false);
                mService_worker_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_stars_worker_4:
                worker_stars = "4";
                mService_worker_1.setImageResource(R.mipmap.stars_true);
                mService_worker_2.setImageResource(R.mipmap.stars_true);
                mService_worker_3.setImageResource(R.mipmap.stars_true);
                mService_worker_4.setImageResource(R.mipmap.stars_true);
                mService_worker_5.setImageResource(R.mipmap.stars_false);
                break;
            case R.id.iv_stars_worker_5:
                worker_stars = "5";
                mService_worker_1.setImageResource(R.mipmap.stars_true);
                mService_worker_2.setImageResource(R.mipmap.stars_true);
                mService_worker_3.setImageResource(R.mipmap.stars_true);
                mService_worker_4.setImageResource(R.mipmap.stars_true);
                mService_worker_5.setImageResource(R.mipmap.stars_true);
                break;
            case R.id.ll_title_return://返回
                finishActivity();
                break;
            case R.id.tv_evaluate_button:
                // The combined check comes first, so a user who rated nothing gets the general
                // prompt instead of the service-only one.
                if (service_stars.equals("0") & worker_stars.equals("0")) {
                    Toast("请进行星级评价");
                } else if (service_stars.equals("0")) {
                    Toast("请对服务进行星级评价");
                } else if (worker_stars.equals("0")) {
                    Toast("请对工人进行星级评价");
                } else {
                    List<String> listTable = new ArrayList<>();
                    //标签未返回或获取失败时没有可选标签
                    if (evaluate != null && evaluate.getData() != null) {
                        // Only tags whose isIs_check returns true are collected, in the order the
                        // server returned them.
                        for (int i = 0; i < evaluate.getData().size(); i++) {
                            if (evaluate.getData().get(i).isIs_check()) {
                                listTable.add(evaluate.getData().get(i).getTag_id());
                            }
                        }
                    }
                    // This also fires when the tags never loaded, because listTable is then empty,
                    // so a comment cannot be posted without tags.
                    if (listTable.size() == 0) {
                        Toast("请选择评价标签");
                    } else {
                        // List.toString gives "[a, b]", and dropping the first and last characters
                        // removes the brackets. For example, ids "3" and "7" give "[3, 7]" and
                        // then "3, 7", so the tags are joined by comma and space.
                        String evaluates = listTable.toString().substring(1, listTable.toString().length() - 1);
                        postOrderComment(evaluates);
                    }
                }
                break;
        }
    }
    //订单评价标签
    private void postCommentTags() {
        // randomNum and currentTime are called before MyRepairApp.number and
        // MyRepairApp.currentTime are read. The signed JSON and the sent map therefore carry the
        // same nonce and timestamp values.
        randomNum();
        currentTime();
        // This map only feeds the signature. It holds every parameter that is sent except sign
        // itself, so the hash never covers its own value.
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "YOUR_APP_ID");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("oid", order_id);
        // Copying the entries from sortMap into a LinkedHashMap keeps that order during JSON
        // serialization. The MD5 is taken over that exact string, so putting the entries straight
        // into a HashMap would change the string and the sign.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        // The parameters actually sent must repeat the signed values key for key, plus "sign".
        // Adding a parameter here without also adding it to jsonMap makes the request differ from
        // what was signed.
        Map<String, String> map = new HashMap<String, String>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", order_id);
        Log.e("sign", sign);
        HttpUtil.getInterface().getcommenttags(map).enqueue(new retrofit2.Callback<OrderEvaluate>() {
            @Override
            public void onResponse(Call<OrderEvaluate> call, retrofit2.Response<OrderEvaluate> response) {
                try {
                    // The body is stored in the field before code is checked, so an error response
                    // is also kept in evaluate. A null body or code throws here and falls into the
                    // catch below.
                    evaluate = response.body();
                    String code = evaluate.getCode();
                    String message = evaluate.getMessage();
                    if (code.equals("200")) {
                        Log.e("OrderEvaluate", evaluate.getData().toString());
                        // The adapter gets the same list object that the submit handler later
                        // scans for checked tags.
                        userAdapter.setData(evaluate.getData());
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during parsing, including a missing data list on a "200"
                    // response, ends here with a toast, and the adapter keeps whatever data it
                    // had.
                    Toast("获取订单信息错误！");
                }
            }

            @Override
            public void onFailure(Call<OrderEvaluate> call, Throwable t) {
                // Transport failures leave evaluate unchanged.
                Toast("获取订单信息异常！");
            }
        });
    }

    //评价订单
    private void postOrderComment(String evaluates) {
        // Uses the same signing steps as postCommentTags, but with the two ratings, the joined tag
        // string and a fixed is_coupon of "1" added.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "YOUR_APP_ID");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("oid", order_id);
        jsonMap.put("server", service_stars);
        jsonMap.put("worker", worker_stars);
        // evaluates is the comma-and-space string built in onClick, and it goes into the signed
        // JSON exactly as it will be sent.
        jsonMap.put("tags", evaluates);
        jsonMap.put("is_coupon", "1");
        // The order returned by sortMap decides the JSON key order and therefore the signature.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        Map<String, String> map = new HashMap<String, String>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("oid", order_id);
        map.put("server", service_stars);
        map.put("worker", worker_stars);
        map.put("tags", evaluates);
        map.put("is_coupon", "1");
        // The call runs asynchronously. A second tap on submit before it returns starts another
        // request, because the button is not disabled here.
        HttpUtil.getInterface().orderComment(map).enqueue(new retrofit2.Callback<OrderEvaluateInfo>() {
            @Override
            public void onResponse(Call<OrderEvaluateInfo> call, retrofit2.Response<OrderEvaluateInfo> response) {
                try {
                    OrderEvaluateInfo evaluateInfo = response.body();
                    String code = evaluateInfo.getCode();
                    String message = evaluateInfo.getMessage();
                    // Only code "200" counts as success. Any other code shows the server's message
                    // and leaves the screen open so the user can try again.
                    if (code.equals("200")) {
                        Intent intent_evaluate = new Intent(EvaluateOrderActivity.this, DiscountReceive.class);
                        // The coupon id is turned into text with String.valueOf before being
                        // passed. A null data object throws and is reported by the catch below.
                        intent_evaluate.putExtra("coupon_id", String.valueOf(evaluateInfo.getData().getCoupon_id()));
                        startActivity(intent_evaluate);
                        // Finishing after starting DiscountReceive takes this screen off the back
                        // stack, so going back does not return to an order that was already rated.
                        finish();
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取评价状态失败！");
                }
            }
            @Override
            public void onFailure(Call<OrderEvaluateInfo> call, Throwable t) {
                // Only network or transport failures reach here. The ratings and tag choices stay
                // as they were, so the user can submit again.
                Toast("请求评价状态异常！");
            }
        });
    }
}
