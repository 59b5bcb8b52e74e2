/*
 * Shows the user's coupons, requested with type "1", in a pull-to-refresh list, and switches to a
 * failure layout when the request fails or returns a code other than 200. postCouponlist sends a
 * signed request and hands the returned items to setCouponList, which rebuilds the lists field and
 * gives it to the adapter. initData sends the first request and sets up the list. Pull-down and
 * pull-up each wait 800 ms, reset orderContent and repeat the same request.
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
import com.galrevel.property.customer.my.adapter.NotUsedAdapter;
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

public class NotUsedFragment extends BaseFragment {

    private RecyclerView mUser_pager;
    private NotUsedAdapter notUsedAdapter;
    List<ItemCouponList> lists = new ArrayList<>();
    private PullToRefreshLayout mPtr_layout;
    private int loadInt = 0;//记录上拉加载状态
    /**
     * While this is 0, setCouponList clears lists before adding, so each response replaces the
     * shown items; both pull handlers set it to 0 before requesting.
     */
    private int orderContent = 0;//记录下拉加载状态
    private NestedScrollView mFail_layout;

    @Override
    public int getContentView() {
        return R.layout.activity_not_used_fragment;
    }

    @Override
    public void initView() {
        mUser_pager = contentView.findViewById(R.id.rv_not_user_pager);
        mPtr_layout = contentView.findViewById(R.id.ptr_layout_used);
        mFail_layout = contentView.findViewById(R.id.nsv_fail_layout);
    }

    @Override
    public void initData() {
        // The request goes out before the adapter exists. This works because enqueue returns at
        // once and Retrofit delivers the callback on the main thread after initData has finished.
        postCouponlist();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        notUsedAdapter = new NotUsedAdapter(getActivity());
        mUser_pager.setLayoutManager(layoutManager);
        mUser_pager.setAdapter(notUsedAdapter);

        pullRefreshLayout();
    }

    @Override
    public void initListener() {

    }

    private void pullRefreshLayout() {
        mPtr_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // finishRefresh runs right after the request is queued, so the spinner stops
                // before the coupons arrive.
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
                // Pull-up sends the same parameters as refresh, and because orderContent is 0 the
                // result replaces the list instead of being appended.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadInt++;
                        orderContent = 0;
                        postCouponlist();
                        mPtr_layout.finishLoadMore();
                    }
                }, 800);
            }
        });
    }

    /**
     * Signs nonce, appid, timestamp, token and type "1" the same way as the user-center requests:
     * it orders them through sortMap, keeps that order in a LinkedHashMap, serializes with
     * fastjson and takes the MD5. The sent map carries the same five values plus sign.
     */
    private void postCouponlist() {
        randomNum();
        currentTime();

        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));
        jsonMap.put("type", "1");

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
        map.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));
        map.put("type", "1");
        Log.e("notused", map.keySet().toString());
        HttpUtil.getInterface().getcouponlist(map).enqueue(new Callback<CouponList>() {
            @Override
            public void onResponse(Call<CouponList> call, Response<CouponList> response) {
                // A null body or null code throws and takes the same path as a failure code: the
                // list is hidden and the failure layout is shown.
                try {
                    CouponList couponList = response.body();
                    String code = couponList.getCode();
                    String message = couponList.getMessage();
                    if (code.equals("200")) {
                        mUser_pager.setVisibility(View.VISIBLE);
                        mFail_layout.setVisibility(View.GONE);
                        // A null data list throws inside setCouponList and also falls through to
                        // the catch below.
                        List<CouponList.DataBean> data = couponList.getData();
                        setCouponList(data);
                    } else {
                        mUser_pager.setVisibility(View.GONE);
                        mFail_layout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mUser_pager.setVisibility(View.GONE);
                    mFail_layout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<CouponList> call, Throwable t) {
                mUser_pager.setVisibility(View.GONE);
                mFail_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Copies each returned coupon field by field into a new ItemCouponList. An empty data list
     * leaves lists empty, so the adapter gets an empty list while the RecyclerView stays visible.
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
        // The same lists instance is handed to the adapter on every call.
        notUsedAdapter.setData(lists);
    }
}
