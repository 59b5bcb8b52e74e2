/*
 * Lists the user's expired coupons (request type 3) in a pull-to-refresh RecyclerView, switching
 * to a fallback view when loading fails. initData attaches the adapter, makes the first request
 * and registers the listener; refresh and load-more each rerun postCouponlist after 800 ms.
 * postCouponlist signs its five parameters with an MD5 of their sorted JSON. A 200 reply goes to
 * setCouponList, which refills lists and passes it to the adapter. Failures show no toast here;
 * only the view swap signals them.
 */
package com.galrevel.property.customer.my.fragment;

import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseFragment;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.adapter.ExpiredUsedAdapter;
import com.galrevel.property.customer.my.analysis.CouponList;
import com.galrevel.property.customer.my.analysis.ItemCouponList;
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

/**
 * 已过期优惠券
 */
public class ExpiredFragment extends BaseFragment {
    private PullToRefreshLayout mPtr_layout;
    private RecyclerView mUsed_layout;
    private ExpiredUsedAdapter expiredUsedAdapter;
    /**
     * Shown instead of mUsed_layout after a non-200 code, an exception or a failed request.
     */
    private NestedScrollView mFail_layout;

    private int loadInt = 0;
    /**
     * 0 makes setCouponList clear lists first; refresh and load-more both leave it at 0, so every
     * reply replaces the rows shown.
     */
    private int orderContent = 0;
    List<ItemCouponList> lists = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_expired_fragment;
    }

    @Override
    public void initView() {
        mUsed_layout = contentView.findViewById(R.id.rv_used_expired_layout);
        mPtr_layout = contentView.findViewById(R.id.ptr_expired_layout);
        mFail_layout=contentView.findViewById(R.id.nsv_fail_layout);
    }

    @Override
    public void initData() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        expiredUsedAdapter = new ExpiredUsedAdapter(getActivity());
        mUsed_layout.setLayoutManager(mLayoutManager);
        mUsed_layout.setAdapter(expiredUsedAdapter);

        //请求优惠券数据
        postCouponlist();
        pullRefreshLayout();
    }

    @Override
    public void initListener() {

    }
    /**
     * 刷新加载
     */
    private void pullRefreshLayout() {
        mPtr_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Runs on the calling thread's looper after 800 ms; finishRefresh follows as soon
                // as the request is queued, not after the reply.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadInt = 0;
                        orderContent = 0;
                        postCouponlist();
                        mPtr_layout.finishRefresh();
                    }

                }, 800);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadInt++;
                        orderContent=0;
                        postCouponlist();
                        mPtr_layout.finishLoadMore();
                    }

                }, 800);
            }
        });
    }


    /**
     * 获取优惠券列表
     */
    private void postCouponlist() {
        // nonce and timestamp are regenerated before either map reads them from MyRepairApp, so
        // the hashed and the sent values are the same.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));
        jsonMap.put("type", "3");

        // Sign input is the fastjson string of the five parameters in sortMap's order, which the
        // LinkedHashMap preserves; sign is not part of it.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String jsonStr = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(jsonStr);

        // The sent map repeats each hashed value and adds sign; a parameter changed in one map has
        // to be changed in the other.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));
        map.put("type", "3");

        HttpUtil.getInterface().getcouponlist(map).enqueue(new Callback<CouponList>() {
            @Override
            public void onResponse(Call<CouponList> call, Response<CouponList> response) {
                try {
                    // body() is null when the HTTP status is not 2xx; getCode then throws and the
                    // catch shows the fallback view.
                    CouponList couponList = response.body();

                    String code = couponList.getCode();
                    couponList.getMessage();
                    if (code.equals("200")) {
                        mUsed_layout.setVisibility(View.VISIBLE);
                        mFail_layout.setVisibility(View.GONE);
                        // Logging before use means a null data list throws here and lands in the
                        // catch.
                        Log.e("batabean", couponList.getData().toString());
                        List<CouponList.DataBean> data = couponList.getData();
                        setCouponList(data);

                    } else {
                        // Any code other than 200 hides the list without showing the server
                        // message.
                        mUsed_layout.setVisibility(View.GONE);
                        mFail_layout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mUsed_layout.setVisibility(View.GONE);
                    mFail_layout.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onFailure(Call<CouponList> call, Throwable t) {
                mUsed_layout.setVisibility(View.GONE);
                mFail_layout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Rebuilds lists from the reply, copying 13 fields per coupon into an ItemCouponList, then
     * hands the whole list to the adapter; with orderContent 0 a reply of 8 coupons leaves exactly
     * 8 rows.
     */
    private void setCouponList(List<CouponList.DataBean> data) {
        if (orderContent == 0) {
            lists.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            ItemCouponList itemCouponList = new ItemCouponList();
            itemCouponList.setCoupon_id(data.get(i).getCoupon_id());
            itemCouponList.setPrice(data.get(i).getPrice());
            itemCouponList.setFull_reduce(data.get(i).getFull_reduce());
            itemCouponList.setUser_id(data.get(i).getUser_id());
            itemCouponList.setStatus(data.get(i).getStatus());
            itemCouponList.setContent(data.get(i).getContent());
            itemCouponList.setCtime(data.get(i).getCtime());
            itemCouponList.setStart_time(data.get(i).getStart_time());
            itemCouponList.setEnd_time(data.get(i).getEnd_time());
            itemCouponList.setType(data.get(i).getType());
            itemCouponList.setCoupons_category(data.get(i).getCoupons_category());
            itemCouponList.setCate_type(data.get(i).getCate_type());
            itemCouponList.setTitle(data.get(i).getTitle());
            lists.add(itemCouponList);
        }
        expiredUsedAdapter.setData(lists);
    }

}
