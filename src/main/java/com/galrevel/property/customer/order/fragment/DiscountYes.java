/*
 * Shows a pull-to-refresh list of the coupons the server returns, plus a button that closes the
 * screen. initData attaches a DiscountYesAdapter to the RecyclerView and sends the first request.
 * Refresh and load-more each wait 800 ms and then send the same request again. Each request is
 * signed: its fields are ordered by sortMap, written as JSON and hashed with MD5, and the sent map
 * carries the same fields plus that sign. A 200 reply is copied into the shared lists field and
 * handed to the adapter; other replies and failures only show a toast.
 */
package com.galrevel.property.customer.order.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseFragment;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.analysis.ItemCouponList;
import com.galrevel.property.customer.my.event.UserInfoEvent;
import com.galrevel.property.customer.order.adapter.DiscountYesAdapter;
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

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the coupons returned for the order in MyRepairApp.order_discount_id.
 */
public class DiscountYes extends BaseFragment {
    private RecyclerView mYes_item_list;
    private PullToRefreshLayout mYes_layout;
    private TextView mButton_check;
    private DiscountYesAdapter dyAdapter;

    /**
     * Starts at 0, is raised by load-more and is set back to 0 by refresh.
     */
    private int loadInt = 0;
    /**
     * setCouponList clears lists when this is 0. Refresh and load-more both set it to 0, so each
     * 200 reply replaces the rows already shown.
     */
    private int orderContent = 0;

    /**
     * The same list instance is passed to the adapter on every setData call, so the adapter always
     * holds the current rows.
     */
    List<ItemCouponList> lists = new ArrayList<>();


    @Override
    public int getContentView() {
        return R.layout.activity_discount_yes;
    }

    @Override
    public void initView() {
        mYes_layout = (PullToRefreshLayout) contentView.findViewById(R.id.ptr_discount_yes_layout);
        mYes_item_list = (RecyclerView) contentView.findViewById(R.id.rv_discount_yes_layout);
        mButton_check = (TextView) contentView.findViewById(R.id.tv_button_check);
    }

    @Override
    public void initData() {
        // The adapter is created and attached before the first request is sent, so dyAdapter is
        // set by the time setCouponList runs.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        dyAdapter = new DiscountYesAdapter(getActivity());
        mYes_item_list.setLayoutManager(manager);
        mYes_item_list.setAdapter(dyAdapter);

        postDiscountList();

        pullRefreshLayout();
    }

    @Override
    public void initListener() {
        mButton_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is finished first. A UserInfoEvent is then posted on the
                // default EventBus for any subscribers registered for that event type.
                getActivity().finish();
                EventBus.getDefault().post(new UserInfoEvent("通知刷新用户信息！"));
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void pullRefreshLayout(){
        //下拉刷新设置
        mYes_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                //模拟网络请求
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载后的内容
                        loadInt = 0;
                        orderContent = 0;
                        postDiscountList();
                        // This runs as soon as the request is enqueued, not when its reply
                        // arrives. The same holds for finishLoadMore below.
                        mYes_layout.finishRefresh();//当需要刷新时（即重新请求数据布局）
                    }
                }, 800);
            }

            @Override
            public void loadMore() {
                //模拟网络请求
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载后的内容

                        loadInt++;
                        orderContent = 0;
                        postDiscountList();

                        mYes_layout.finishLoadMore();//加载更多时
                    }
                }, 800);

            }
        });
    }

    //优惠券接口调取：
    private void postDiscountList(){
        // Both calls run before the maps below read MyRepairApp.number and
        // MyRepairApp.currentTime. The signed map and the sent map therefore get the same nonce
        // and timestamp.
        randomNum();
        currentTime();
        Map<String, String> params = new HashMap<String, String>();
        params.put("nonce", MyRepairApp.number);
        params.put("appid", "WLXX");
        params.put("timestamp", MyRepairApp.currentTime);
        params.put("token", SharePreUtils.getValue(getActivity(),"token","0"));
        params.put("oid", MyRepairApp.order_discount_id);
        // sortMap decides the key order. Copying into a LinkedHashMap keeps that order, which a
        // HashMap would not, so the JSON text and its MD5 follow it.
        List<Map.Entry<String, String>> infoIds = sortMap(params);
        Map<String, String> currentSort = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : infoIds) {
            currentSort.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentSort);
        String sign = MD5.getMD5(json);
        // Carries the same values that were signed, plus sign itself, which is not part of the
        // digest.
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("nonce",MyRepairApp.number);
        userInfo.put("appid","WLXX");
        userInfo.put("timestamp",MyRepairApp.currentTime);
        userInfo.put("sign",sign);
        userInfo.put("token",SharePreUtils.getValue(getActivity(),"token","0"));
        userInfo.put("oid", MyRepairApp.order_discount_id);
        // enqueue returns at once. The callback runs later with either the parsed reply or the
        // network failure.
        HttpUtil.getInterface().getdiscountlist(userInfo).enqueue(new Callback<OrderDiscountIsYes>() {
            @Override
            public void onResponse(Call<OrderDiscountIsYes> call, Response<OrderDiscountIsYes> response) {
                try {
                    // A reply without a body, such as one with a non-2xx HTTP status, makes body()
                    // null. getCode then throws, and the catch shows the failure toast.
                    OrderDiscountIsYes orderDiscountIsYes = response.body();
                    String code = orderDiscountIsYes.getCode();
                    String message = orderDiscountIsYes.getMessage();
                    // Only the exact string "200" counts as success. Any other code shows the
                    // server's message.
                    if (code.equals("200")){
                        setCouponList(orderDiscountIsYes.getData().getUsecoupon());
                        Log.e("优惠券=====",orderDiscountIsYes.getData().toString());
                    }else {
                        Toast(message);
                    }
                }catch (Exception e){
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

    //将接口获取的数据添加到adapter中
    private void setCouponList(List<OrderDiscountIsYes.DataBean.UsecouponBean> data) {
        // Copies each coupon's fields into a new ItemCouponList, appends it to lists, and then
        // gives the whole list to the adapter. An empty data list leaves the list empty after the
        // clear, and a null one throws into the caller's catch.
        if (orderContent == 0) {
            lists.clear();
        }
        for (int i=0;i<data.size();i++){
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
        dyAdapter.setData(lists);
    }
}
