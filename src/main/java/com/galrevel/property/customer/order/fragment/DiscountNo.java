/*
 * Coupon tab that fetches one order's coupon list and shows it through DiscountNoAdapter. initData
 * attaches the adapter, sends the first request and installs the pull-to-refresh listener.
 * postDiscountList builds a signed request for MyRepairApp.order_discount_id with Retrofit, and a
 * successful reply goes to setCouponList, which fills the shared lists field and hands it to the
 * adapter. Refresh and load-more each wait 800 ms, reset the counters and send the same request
 * again.
 */
package com.galrevel.property.customer.order.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseFragment;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.analysis.ItemCouponList;
import com.galrevel.property.customer.order.adapter.DiscountNoAdapter;
import com.galrevel.property.customer.order.analysis.OrderDiscountIsYes;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscountNo extends BaseFragment {

    private PullToRefreshLayout mYes_layout;
    private RecyclerView mYes_item_list;
    private DiscountNoAdapter dnAdapter;
    /**
     * Load-more adds one to this page counter and refresh sets it back to 0.
     */
    private int loadInt = 0;
    /**
     * When this is 0, setCouponList clears the list before adding items. Refresh and load-more
     * both set it to 0, so each reply replaces the shown coupons.
     */
    private int orderContent = 0;
    /**
     * This list instance is passed to the adapter on every reply, so the adapter and this fragment
     * share it.
     */
    List<ItemCouponList> lists = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_discount_no;
    }

    @Override
    public void initView() {
        mYes_layout = (PullToRefreshLayout) contentView.findViewById(R.id.ptr_discount_yes_layout);
        mYes_item_list = (RecyclerView) contentView.findViewById(R.id.rv_discount_yes_layout);
    }

    @Override
    public void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        dnAdapter = new DiscountNoAdapter(getActivity());
        mYes_item_list.setLayoutManager(layoutManager);
        mYes_item_list.setAdapter(dnAdapter);
        // The request needs the adapter in place, because a reply calls dnAdapter.setData.
        postDiscountList();
        pullRefreshLayout();
    }

    @Override
    public void initListener() {

    }

    private void pullRefreshLayout() {
        mYes_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInt = 0;
                        orderContent = 0;
                        postDiscountList();
                        // finishRefresh runs right after the request is queued, before its reply
                        // arrives, so the spinner stops once the 800 ms delay ends.
                        mYes_layout.finishRefresh();
                    }
                }, 800);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInt += 1;
                        orderContent = 0;
                        postDiscountList();
                        mYes_layout.finishLoadMore();
                    }
                }, 800);
            }
        });
    }

    private void postDiscountList() {
        // Both calls run before the nonce and timestamp are read from MyRepairApp, so each request
        // uses that run's values.
        randomNum();
        currentTime();
        final Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "YOUR_APP_ID");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        // The stored token is read, with "0" passed as the default when none is saved.
        jsonMap.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));
        jsonMap.put("oid", MyRepairApp.order_discount_id);
        // The signature is the MD5 of the key-sorted parameters as JSON
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        // A LinkedHashMap keeps the sorted order, so fastjson writes the keys in that order and
        // the hash input is reproducible.
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        // The map that is sent holds the same five values as the signed map plus the sign, so the
        // sign is never part of its own input.
        final Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));
        map.put("oid", MyRepairApp.order_discount_id);
        HttpUtil.getInterface().getdiscountlist(map).enqueue(new Callback<OrderDiscountIsYes>() {
            @Override
            public void onResponse(Call<OrderDiscountIsYes> call, Response<OrderDiscountIsYes> response) {
                try {
                    // A null body makes getCode throw; the catch below turns that into the failure
                    // toast instead of a crash.
                    OrderDiscountIsYes orderDiscountIsYes = response.body();
                    String code = orderDiscountIsYes.getCode();
                    String message = orderDiscountIsYes.getMessage();
                    // Success is the string "200" in the body's code field. Any other code shows
                    // the server's message and leaves the list unchanged.
                    if (code.equals("200")) {
                        setCouponList(orderDiscountIsYes.getData().getNousecoupon());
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
                // Transport errors end here, and the list on screen stays as it was.
                Toast("请求优惠券列表异常！");
            }
        });
    }

    private void setCouponList(List<OrderDiscountIsYes.DataBean.NousecouponBean> data) {
        if (orderContent == 0) {
            lists.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            // Each server coupon is copied field by field into an ItemCouponList, the item type
            // DiscountNoAdapter is given.
            ItemCouponList itemCouponList = new ItemCouponList();
            itemCouponList.setCoupon_id(data.get(i).getId());
            itemCouponList.setPrice(data.get(i).getPrice());
            itemCouponList.setFull_reduce(data.get(i).getFull_reduce());
            itemCouponList.setContent(data.get(i).getContent());
            itemCouponList.setCtime(data.get(i).getCtime());
            itemCouponList.setStart_time(data.get(i).getStart_time());
            itemCouponList.setEnd_time(data.get(i).getEnd_time());
            itemCouponList.setType(data.get(i).getType());
            itemCouponList.setCoupons_category(data.get(i).getCoupons_category());
            itemCouponList.setTitle(data.get(i).getTitle());
            lists.add(itemCouponList);
        }
        // The same list object is passed each time; the adapter draws whatever it holds after this
        // call.
        dnAdapter.setData(lists);
    }
}
