/*
 * Shows the user's already-evaluated orders in a pull-to-refresh list, fetched 20 at a time from
 * the order-list endpoint with type 5. initData attaches the adapter, makes the first request and
 * registers the refresh listener. Refresh and load-more both rerun postgetorderlist after an 800
 * ms delay, changing only the page counter and the replace-or-append flag. postgetorderlist signs
 * its parameters with an MD5 of their sorted JSON and, on a 200 reply, hands the rows to
 * setOrderList, which rebuilds or extends orderList and pushes it to the adapter.
 */
package com.galrevel.property.customer.my.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseFragment;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.adapter.EvaluateAlreadyAdapter;
import com.galrevel.property.customer.my.analysis.GetOrderList;
import com.galrevel.property.customer.my.analysis.OrderArrayList;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单评价->已评价
 */
public class AlreadyEvaluate extends BaseFragment {


    private PullToRefreshLayout mEvaluate_layout;
    private RecyclerView mAlready_layout;
    private EvaluateAlreadyAdapter adapter;
    /**
     * Page index sent as "page": 0 on first load and after refresh, raised by one per load-more,
     * so after two load-mores the request asks for page 2.
     */
    private int loadInt = 0;
    /**
     * Replace-or-append flag read by setOrderList: 0 clears orderList before adding the new rows,
     * 1 appends them.
     */
    private int orderContent = 0;
    /**
     * Rows shown by the adapter; the same list instance is handed over on every update.
     */
    private List<OrderArrayList> orderList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.fragment_evaluate_already;
    }

    @Override
    public void initView() {
        //刷新加载控件
        mEvaluate_layout = contentView.findViewById(R.id.ptr_layout_evaluate_already);
        mAlready_layout = contentView.findViewById(R.id.rv_evaluate_already_layout);
    }

    @Override
    public void initData() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        adapter = new EvaluateAlreadyAdapter(getActivity());
        mAlready_layout.setLayoutManager(mLayoutManager);
        mAlready_layout.setAdapter(adapter);

        //请求订单数据
        postgetorderlist();

        //数据刷新
        pullRefreshLayout();
    }

    @Override
    public void initListener() {


    }


    /**
     * 数据刷新
     */
    private void pullRefreshLayout() {
        mEvaluate_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The Handler binds to the looper of the thread calling refresh and runs the
                // reload after 800 ms; finishRefresh follows right after the request is queued,
                // not when its reply arrives.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadInt = 0;
                        orderContent = 0;
                        postgetorderlist();
                        mEvaluate_layout.finishRefresh();
                    }

                }, 800);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Moves to the next page and switches to append mode, so the next 20 rows
                        // are added below the ones already shown.
                        loadInt++;
                        orderContent = 1;
                        postgetorderlist();
                        mEvaluate_layout.finishLoadMore();
                    }

                }, 800);
            }
        });
    }




    /**
     * 获取订单列表
     */
    private void postgetorderlist() {
        // randomNum and currentTime run first because both maps below read MyRepairApp.number and
        // MyRepairApp.currentTime, and both must carry identical values for the sign to match.
        randomNum();
        currentTime();
        JSONObject jsonObject = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("page", String.valueOf(loadInt));
        jsonMap.put("page_num", "20");
        jsonMap.put("type", "5");
        jsonMap.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));

        // The signed string is the fastjson serialization of the seven parameters in the order
        // sortMap returns, copied into a LinkedHashMap so that order is kept; sign itself is not
        // part of the hashed data.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String jsonStr = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(jsonStr);

        // The request map repeats the hashed parameters and adds sign, so any parameter added to
        // or changed in one map has to change in the other too.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("page", String.valueOf(loadInt));
        map.put("page_num", "20");
        map.put("type", "5");
        map.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));
        map.put("sign", sign);

        HttpUtil.getInterface().getorderlist(map).enqueue(new Callback<GetOrderList>() {
            @Override
            public void onResponse(Call<GetOrderList> call, Response<GetOrderList> response) {
                try {
                    // body() is null for an unsuccessful HTTP response; getCode then throws and
                    // the catch shows the error toast.
                    GetOrderList getOrderList = response.body();
                    String code = getOrderList.getCode();
                    String message = getOrderList.getMessage();
                    // Only code 200 updates the list; M201, M203 and M202 leave it as it is
                    // without a message, and any other code shows the server message.
                    if (code.equals("200")) {

                        List<GetOrderList.DataBean> data = getOrderList.getData();
                        setOrderList(data);

                    } else if (code.equals("M201")|code.equals("M203")){


                    }else if (code.equals("M202")){

                    }else {
                            Toast(message);
                        }

                    } catch(Exception e){
                        e.printStackTrace();
                        Toast("获取订单列表数据错误！");
                    }

                }

                @Override
                public void onFailure(Call<GetOrderList> call, Throwable t) {
                    Toast("请求订单列表数据异常");
                }
            });

        }

        /**
         * Copies each DataBean into an OrderArrayList.
         */
        private void setOrderList (List < GetOrderList.DataBean > data) {
            // Refresh and first load (orderContent 0) replace the list; load-more keeps it, so a
            // second page of 20 rows gives 40 rows.
            if (orderContent == 0) {
                orderList.clear();
            }
            // A null data list throws here, inside onResponse's try, so the error toast appears
            // instead.
            Log.e("orderlist", data.toString());
            for (int i = 0; i < data.size(); i++) {
                OrderArrayList orderArrayList = new OrderArrayList();
                orderArrayList.setId(data.get(i).getId());
                orderArrayList.setType(data.get(i).getType());
                orderArrayList.setOrder_status(data.get(i).getOrder_status());
                orderArrayList.setLast_type(data.get(i).getLast_type());
                orderArrayList.setMiddle_type(data.get(i).getMiddle_type());
                orderArrayList.setOrder_num(data.get(i).getOrder_num());
                orderArrayList.setPrice(data.get(i).getPrice());
                orderArrayList.setStatus(data.get(i).getStatus());
                orderArrayList.setUnit_price(data.get(i).getUnit_price());
                orderArrayList.setNumber(data.get(i).getNumber());
                orderArrayList.setStatus_title(data.get(i).getStatus_title());
                orderArrayList.setBig_title(data.get(i).getBig_title());
                orderArrayList.setSmall_title(data.get(i).getSmall_title());
                orderArrayList.setOrder_img(data.get(i).getOrder_img());
                orderList.add(orderArrayList);
            }
            adapter.setData(orderList);
        }
    }
