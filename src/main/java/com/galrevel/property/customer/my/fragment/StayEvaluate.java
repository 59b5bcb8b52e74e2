/*
 * Shows a paged list of orders, requested with type "4" and twenty rows per page, in a
 * RecyclerView inside a pull-to-refresh layout. initView finds the views, and initData attaches
 * the adapter and fetches the first page. The pull listener then either resets to page 1 or moves
 * one page on before fetching again. Each fetch signs its parameters with an MD5 of their JSON and
 * sends them through HttpUtil's interface. The fields loadInt and orderContent are shared by the
 * listener and the response path: they set which page is asked for and whether its rows replace or
 * extend orderList.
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
import com.galrevel.property.customer.my.adapter.EvaluateStayAdapter;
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

public class StayEvaluate extends BaseFragment {

    /**
     * Outer pull layout; its refresh and load-more gestures drive the paging below.
     */
    private PullToRefreshLayout mEvaluate_layout;
    private RecyclerView mStay_layout;
    /**
     * Created in initData; after every successful page it receives the whole accumulated
     * orderList.
     */
    private EvaluateStayAdapter adapter;
    /**
     * Page index sent as "page"; starts at 1 like the order tabs' type "4" list, and returns to 1
     * on refresh.
     */
    private int loadInt = 1;
    /**
     * 0 means the next successful page replaces orderList, 1 means it is appended. The refresh and
     * load-more paths set it before each request.
     */
    private int orderContent = 0;
    /**
     * Accumulates rows across pages; the same list object is passed to the adapter each time.
     */
    private List<OrderArrayList> orderList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.fragment_evaluate_stay;
    }

    @Override
    public void initView() {
        //初始化控件
        mEvaluate_layout = (PullToRefreshLayout) contentView.findViewById(R.id.ptr_layout_evaluate_stay);
        mStay_layout = (RecyclerView) contentView.findViewById(R.id.rv_evaluate_stay_layout);
    }

    @Override
    public void initData() {
        //设置数据信息
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The adapter is attached before the first request is queued, so setOrderList always has
        // one to fill.
        adapter = new EvaluateStayAdapter(getActivity());
        mStay_layout.setLayoutManager(layoutManager);
        mStay_layout.setAdapter(adapter);
        postgetorderlist();
        // The first fetch, queued just above, uses the starting values loadInt 1 and orderContent
        // 0, so it replaces rather than appends.
        pullRefreshLayout();
    }

    @Override
    public void initListener() {


    }

    //下拉刷新
    private void pullRefreshLayout() {
        mEvaluate_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Refresh goes back to page 1 with replace mode. finishRefresh runs as soon as the
                // request is queued, before any response arrives.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadInt = 1;
                        orderContent = 0;
                        postgetorderlist();
                        mEvaluate_layout.finishRefresh();
                    }
                }, 800);
            }

            @Override
            public void loadMore() {
                // Load more moves the page on before the request and switches to append mode.
                // finishLoadMore likewise runs right after the request is queued, not when the
                // reply arrives.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadInt = loadInt + 1;
                        orderContent = 1;
                        postgetorderlist();
                        mEvaluate_layout.finishLoadMore();
                    }
                }, 800);
            }
        });
    }

    //请求订单列表数据
    private void postgetorderlist() {
        // randomNum and currentTime are called before MyRepairApp.number and
        // MyRepairApp.currentTime are read. Both maps below read those same fields, so the signed
        // values match the sent ones.
        randomNum();
        currentTime();
        JSONObject json = new JSONObject();
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("page", String.valueOf(loadInt));
        jsonMap.put("page_num", "20");
        jsonMap.put("type", "4");
        jsonMap.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));
        // The entries are copied, in the order sortMap returns them, into a LinkedHashMap, which
        // keeps that order when fastjson writes the JSON string that is hashed. The signature
        // covers the seven request values but not itself.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String jsons = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(jsons);
        // The sent map carries the same seven values plus sign. Its key order does not matter
        // because it is not hashed.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("page", String.valueOf(loadInt));
        map.put("page_num", "20");
        map.put("type", "4");
        map.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));
        map.put("sign", sign);
        Log.e("sign", sign);
        HttpUtil.getInterface()
                .getorderlist(map)
                .enqueue(new Callback<GetOrderList>() {
                    @Override
                    public void onResponse(Call<GetOrderList> call, Response<GetOrderList> response) {
                        try {
                            // A null body, code or data throws inside this try and ends in the
                            // generic error toast instead of a crash.
                            GetOrderList list = response.body();
                            String code = list.getCode();
                            String message = list.getMessage();
                            // Only "200" updates the list. M201, M203 and M202 end silently with
                            // no toast, and any other code shows the server's message.
                            if (code.equals("200")) {
                                setOrderList(list.getData());
                            } else if (code.equals("M201") | code.equals("M203")) {

                            } else if (code.equals("M202")) {

                            } else {
                                Toast(message);
                            }
                        } catch (Exception e) {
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


    //订单列表数据
    private void setOrderList(List<GetOrderList.DataBean> data) {
        // Example: a refresh sets orderContent to 0, so page 1 clears the old rows. A later load
        // more sets it to 1, so page 2's twenty rows follow the first twenty.
        if (orderContent == 0) {
            orderList.clear();
        }
        Log.e("orderlist", data.toString());
        for (int i = 0; i < data.size(); i++) {
            // Each DataBean is copied field by field into a new OrderArrayList. An empty page adds
            // nothing but still pushes the list to the adapter.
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
