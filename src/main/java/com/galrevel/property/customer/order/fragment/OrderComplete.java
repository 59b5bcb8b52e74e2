/*
 * Shows a paged, pull-to-refresh list of the orders the server returns for type "3", twenty per
 * page. initData and refresh ask for page 1 and replace the rows, while load-more asks for the
 * next page and appends it. Each request is signed: its fields are ordered with sortMap, written
 * as JSON and hashed with MD5, and the same fields are sent along with that sign. The reply
 * callback adds rows in the mode captured when its request was built. A failed load-more steps the
 * page counter back so that the same page is requested again.
 */
package com.galrevel.property.customer.order.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseFragment;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.analysis.GetOrderList;
import com.galrevel.property.customer.my.analysis.OrderArrayList;
import com.galrevel.property.customer.order.adapter.OrderCompleteAdapter;
import com.galrevel.property.customer.order.adapter.OrderConductAdapter;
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

public class OrderComplete extends BaseFragment {
    private RecyclerView mOrder_layout;
    private OrderConductAdapter conductAdapter;
    private PullToRefreshLayout mPtr_layout;
    private OrderCompleteAdapter adapter;
    /**
     * Page number sent as "page". 1 is the first page; load-more raises it, and a failed load-more
     * lowers it again.
     */
    private int loadInt = 1;
    /**
     * 0 means the next reply replaces the rows, and 1 means it is appended to them.
     */
    private int orderContent = 0;

    /**
     * Rows gathered across pages. The same instance is handed to the adapter on each setData call.
     */
    private List<OrderArrayList> orderList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_order_complete;
    }

    @Override
    public void initView() {
        mOrder_layout = (RecyclerView) contentView.findViewById(R.id.rv_order_complete_layout);
        mPtr_layout = (PullToRefreshLayout) contentView.findViewById(R.id.ptr_order_complete_layout);
    }

    @Override
    public void initData() {
        // Resetting here makes initData start from page 1 in replace mode, whatever values the
        // fields already held.
        loadInt = 1;
        orderContent = 0;

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        // The adapter is created before the first request is sent, so adapter is set by the time
        // setOrderList runs.
        adapter = new OrderCompleteAdapter(getActivity());
        mOrder_layout.setLayoutManager(manager);
        mOrder_layout.setAdapter(adapter);

        postOrderList();
        pullRefreshLayout();
    }

    @Override
    public void initListener() {

    }

    /**
     * 下拉刷新上拉加载事件
     */
    private void pullRefreshLayout(){
        //下拉刷新设置
        mPtr_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                //模拟网络请求
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载后的内容
                        loadInt = 1;
                        orderContent = 0;
                        postOrderList();

                        // This is called right after the request is enqueued, not when its reply
                        // comes back. finishLoadMore below behaves the same way.
                        mPtr_layout.finishRefresh();//当需要刷新时（即重新请求数据布局）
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
                        orderContent = 1;
                        postOrderList();

                        mPtr_layout.finishLoadMore();//加载更多时

                    }
                }, 800);

            }
        });
    }

    //获取已完成的订单列表接口调取：
    private void postOrderList(){
        // Both calls come before the maps read MyRepairApp.number and MyRepairApp.currentTime, so
        // the signed map and the sent map share those values.
        randomNum();
        currentTime();
        JSONObject object = new JSONObject();
        Map<String, String> params = new HashMap<String, String>();
        params.put("nonce", MyRepairApp.number);
        params.put("appid", "WLXX");
        params.put("timestamp", MyRepairApp.currentTime);
        params.put("page", String.valueOf(loadInt));
        params.put("page_num", "20");
        params.put("type", "3");
        params.put("token", SharePreUtils.getValue(getActivity(),"token","0"));
        // sortMap gives the key order. The LinkedHashMap keeps it, so the JSON string that is
        // hashed into sign follows that order.
        List<Map.Entry<String, String>> infoIds = sortMap(params);
        Map<String, String> currentSort = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : infoIds) {
            currentSort.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentSort);
        String sign = MD5.getMD5(json);
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("nonce",MyRepairApp.number);
        userInfo.put("appid","WLXX");
        userInfo.put("timestamp",MyRepairApp.currentTime);
        userInfo.put("page", String.valueOf(loadInt));
        userInfo.put("page_num", "20");
        userInfo.put("type", "3");
        userInfo.put("token",SharePreUtils.getValue(getActivity(),"token","0"));
        userInfo.put("sign",sign);
        // This request's mode and page: its answer is added in that mode, and a failed load-more
        // gives its page back so that the next load-more asks for it again.
        final int content = orderContent;
        final int page = loadInt;
        HttpUtil.getInterface().getorderlist(userInfo)
                .enqueue(new Callback<GetOrderList>() {
                    @Override
                    public void onResponse(Call<GetOrderList> call, Response<GetOrderList> response) {
                        try {
                            // A reply without a body, such as one with a non-2xx HTTP status,
                            // leaves body() null. getCode then throws into the catch.
                            GetOrderList getOrderList = response.body();
                            String code = getOrderList.getCode();
                            String message = getOrderList.getMessage();
                            // Example: load-more raised loadInt from 1 to 2 and this reply is not
                            // 200, so loadInt goes back to 1 and the next load-more asks for page
                            // 2 again. If a refresh reset loadInt to 1 in the meantime, loadInt no
                            // longer equals page and nothing is undone.
                            if (!code.equals("200") && content == 1 && loadInt == page) {
                                loadInt--;
                            }
                            if (code.equals("200")){
                                // content is the mode captured when the request was built, not the
                                // current orderContent. A refresh started in the meantime
                                // therefore does not change how this reply is added.
                                setOrderList(getOrderList.getData(), content);
                            }else if(code.equals("M201")|code.equals("M203")||code.equals("M202")){
                                //这些错误码不提示
                            }else {
                                // Reached for any non-200 code other than M201, M202 and M203,
                                // which end silently.
                                Toast(message);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            // An exception while reading or adding the reply undoes the load-more
                            // step under the same rule as a non-200 code.
                            if (content == 1 && loadInt == page) {
                                loadInt--;
                            }
                            Toast("获取订单列表数据错误！");
                        }
                    }

                    @Override
                    public void onFailure(Call<GetOrderList> call, Throwable t) {
                        // A network failure also undoes the load-more step, under the same page
                        // check.
                        if (content == 1 && loadInt == page) {
                            loadInt--;
                        }
                        Toast("请求订单列表数据异常");
                    }
                });
    }

    //添加已完成订单列表数据
    private void setOrderList(List<GetOrderList.DataBean> data, int content) {
        // Only a refresh or the first load clears the list; load-more appends to it.
        if (content == 0) {
            orderList.clear();
        }
        // data must not be null here, because toString and size are called on it. An exception
        // from this method lands in the caller's catch.
        Log.e("orderlist",data.toString());
        // Each row copies fifteen fields, including total_price, into a new OrderArrayList.
        for (int i=0;i<data.size();i++){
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
            orderArrayList.setTotal_price(data.get(i).getTotal_price());

            orderList.add(orderArrayList);
        }
        // The adapter receives the whole accumulated list, not just the newly added page.
        adapter.setData(orderList);
    }
}
