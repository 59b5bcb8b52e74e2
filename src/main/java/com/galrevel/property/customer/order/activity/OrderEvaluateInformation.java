/*
 * Displays the rating given to one order. The order id comes from the launching Intent, a signed
 * request fetches the comment, and the reply fills two five-star rows and a four-column grid of
 * tag titles. onCreate runs setTitle, initView and initData in that order, so the views exist
 * before initData binds them and before any reply arrives. postEvaluateInfo builds and signs the
 * parameters and queues the call, and its callback passes the data to setEvaluate, which sets the
 * star images and gives the tags to EvaluateUserAdapter2. Errors end in a toast and leave the
 * screen unchanged.
 */
package com.galrevel.property.customer.order.activity;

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
import com.galrevel.property.customer.order.adapter.EvaluateUserAdapter2;
import com.galrevel.property.customer.order.analysis.OrderComment;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderEvaluateInformation extends BaseActivity implements View.OnClickListener{

    /**
     * Service rating stars, left to right; setEvaluate lights the first N of them for a rating of
     * N.
     */
    private ImageView mService_1,mService_2,mService_3,mService_4,mService_5;
    /**
     * Worker rating stars, filled the same way from the worker rating.
     */
    private ImageView mWorker_1,mWorker_2,mWorker_3,mWorker_4,mWorker_5;
    private RecyclerView mlabel_layout;
    private EvaluateUserAdapter2 userAdapter;
    /**
     * Sent as "oid". It stays null when the Intent has no "order_id" extra, and null is then put
     * into both the signed map and the sent map.
     */
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_evaluate_information);
        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getStringExtra("order_id");
        }
        setTitle();
        initView();
        initData();
    }

    //初始化控件
    private void initView() {
        // The title bar views are only needed here, so they stay local. The return bar is the only
        // click this activity listens to.
        LinearLayout mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mService_1 = (ImageView) findViewById(R.id.iv_stars_service_1);
        mService_2 = (ImageView) findViewById(R.id.iv_stars_service_2);
        mService_3 = (ImageView) findViewById(R.id.iv_stars_service_3);
        mService_4 = (ImageView) findViewById(R.id.iv_stars_service_4);
        mService_5 = (ImageView) findViewById(R.id.iv_stars_service_5);
        mWorker_1 = (ImageView) findViewById(R.id.iv_stars_worker_1);
        mWorker_2 = (ImageView) findViewById(R.id.iv_stars_worker_2);
        mWorker_3 = (ImageView) findViewById(R.id.iv_stars_worker_3);
        mWorker_4 = (ImageView) findViewById(R.id.iv_stars_worker_4);
        mWorker_5 = (ImageView) findViewById(R.id.iv_stars_worker_5);
        mlabel_layout = (RecyclerView) findViewById(R.id.rv_order_evaluate_label_view);
        mTitle_name.setText("查看评价");
        mTitle_return.setOnClickListener(this);
    }

    //初始化数据
    private void initData() {
        // The request is queued before userAdapter is created. Retrofit on Android delivers
        // callbacks on the main thread, which is still busy in onCreate, so the adapter exists by
        // the time setEvaluate uses it.
        postEvaluateInfo();
        // Four tag titles per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this,4);
        userAdapter = new EvaluateUserAdapter2(this);
        mlabel_layout.setLayoutManager(layoutManager);
        mlabel_layout.setAdapter(userAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the title return bar is handled; finishActivity closes this screen.
        switch (v.getId()){
            case R.id.ll_title_return:
                finishActivity();
                break;
        }
    }

    //获取评价信息
    private void postEvaluateInfo() {
        // randomNum and currentTime are called first. The nonce and timestamp fields read after
        // them are read once for the signed map and again for the sent map, so both carry the same
        // values.
        randomNum();
        currentTime();
        JSONObject json = new JSONObject();
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("oid", order_id);
        // The entries are copied, in sortMap's order, into a LinkedHashMap so that fastjson
        // serializes them in that order, and the MD5 of that JSON string becomes sign. The five
        // signed keys are nonce, appid, timestamp, token and oid, with "0" passed as the fallback
        // when token is read.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String jsons = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(jsons);
        // The sent map repeats the five signed values and adds sign. As a HashMap its key order is
        // irrelevant, since it is not hashed.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("oid", order_id);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        Log.e("sign", sign);
        HttpUtil.getInterface()
                .getordercomment(map)
                .enqueue(new Callback<OrderComment>() {
                    @Override
                    public void onResponse(Call<OrderComment> call, Response<OrderComment> response) {
                        try {
                            // A null body, code or data, or a null rating reaching a switch in
                            // setEvaluate, throws inside this try and is caught, which shows the
                            // failure toast.
                            OrderComment evaluate = response.body();
                            String code = evaluate.getCode();
                            String message = evaluate.getMessage();
                            // Any code other than "200" shows the server's message and leaves the
                            // stars and tags as they were.
                            if (code.equals("200")) {
                                Log.e("data",evaluate.getData().toString());
                                setEvaluate(evaluate.getData());
                            } else {
                                Toast(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast("获取评价信息失败！");
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderComment> call, Throwable t) {
                        Toast("获取评价信息异常！");
                    }
                });
    }

    //设置评价信息
    private void setEvaluate(OrderComment.DataBean dataBean) {
        // Only "1" to "5" are handled. Any other value leaves the service stars as the layout
        // defines them.
        switch (dataBean.getStars()){
            // Each case sets all five images, so a rating overwrites whatever the row showed
            // before instead of only lighting stars.
            case "1":
                mService_1.setImageResource(R.mipmap.stars_true);
                mService_2.setImageResource(R.mipmap.stars_false);
                mService_3.setImageResource(R.mipmap.stars_false);
                mService_4.setImageResource(R.mipmap.stars_false);
                mService_5.setImageResource(R.mipmap.stars_false);
                break;
            case "2":
                mService_1.setImageResource(R.mipmap.stars_true);
                mService_2.setImageResource(R.mipmap.stars_true);
                mService_3.setImageResource(R.mipmap.stars_false);
                mService_4.setImageResource(R.mipmap.stars_false);
                mService_5.setImageResource(R.mipmap.stars_false);
                break;
            case "3":
                mService_1.setImageResource(R.mipmap.stars_true);
                mService_2.setImageResource(R.mipmap.stars_true);
                mService_3.setImageResource(R.mipmap.stars_true);
                mService_4.setImageResource(R.mipmap.stars_false);
                mService_5.setImageResource(R.mipmap.stars_false);
                break;
            case "4":
                mService_1.setImageResource(R.mipmap.stars_true);
                mService_2.setImageResource(R.mipmap.stars_true);
                mService_3.setImageResource(R.mipmap.stars_true);
                mService_4.setImageResource(R.mipmap.stars_true);
                mService_5.setImageResource(R.mipmap.stars_false);
                break;
            case "5":
                mService_1.setImageResource(R.mipmap.stars_true);
                mService_2.setImageResource(R.mipmap.stars_true);
                mService_3.setImageResource(R.mipmap.stars_true);
                mService_4.setImageResource(R.mipmap.stars_true);
                mService_5.setImageResource(R.mipmap.stars_true);
                break;
        }
        // The worker row follows the same mapping. For example, "3" lights worker stars 1 to 3 and
        // clears 4 and 5. Values outside "1" to "5" leave the worker stars as the layout defines
        // them.
        switch (dataBean.getWorker_stars()){
            case "1":
                mWorker_1.setImageResource(R.mipmap.stars_true);
                mWorker_2.setImageResource(R.mipmap.stars_false);
                mWorker_3.setImageResource(R.mipmap.stars_false);
                mWorker_4.setImageResource(R.mipmap.stars_false);
                mWorker_5.setImageResource(R.mipmap.stars_false);
                break;
            case "2":
                mWorker_1.setImageResource(R.mipmap.stars_true);
                mWorker_2.setImageResource(R.mipmap.stars_true);
                mWorker_3.setImageResource(R.mipmap.stars_false);
                mWorker_4.setImageResource(R.mipmap.stars_false);
                mWorker_5.setImageResource(R.mipmap.stars_false);
                break;
            case "3":
                mWorker_1.setImageResource(R.mipmap.stars_true);
                mWorker_2.setImageResource(R.mipmap.stars_true);
                mWorker_3.setImageResource(R.mipmap.stars_true);
                mWorker_4.setImageResource(R.mipmap.stars_false);
                mWorker_5.setImageResource(R.mipmap.stars_false);
                break;
            case "4":
                mWorker_1.setImageResource(R.mipmap.stars_true);
                mWorker_2.setImageResource(R.mipmap.stars_true);
                mWorker_3.setImageResource(R.mipmap.stars_true);
                mWorker_4.setImageResource(R.mipmap.stars_true);
                mWorker_5.setImageResource(R.mipmap.stars_false);
                break;
            case "5":
                mWorker_1.setImageResource(R.mipmap.stars_true);
                mWorker_2.setImageResource(R.mipmap.stars_true);
                mWorker_3.setImageResource(R.mipmap.stars_true);
                mWorker_4.setImageResource(R.mipmap.stars_true);
                mWorker_5.setImageResource(R.mipmap.stars_true);
                break;
        }
        //设置adapter
        userAdapter.setData(dataBean.getTags_title());
    }
}
