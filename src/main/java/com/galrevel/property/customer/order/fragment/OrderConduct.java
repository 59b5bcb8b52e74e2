/*
 * Shows a paged, pull-to-refresh list of the orders the server returns for type "1", twenty per
 * page. The first load and a refresh request page 1 and replace the rows, while load-more requests
 * the next page and appends it. Each request is signed: its fields are ordered with sortMap,
 * written as JSON and hashed with MD5, and the same fields are sent along with that sign. The
 * reply callback uses the mode and page captured when the request was built. A failed load-more
 * lowers the page counter again.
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

public class OrderConduct extends BaseFragment {
    private RecyclerView mOrder_layout;
    private OrderConductAdapter conductAdapter;
    private PullToRefreshLayout mOrder_ptr;
    /**
     * Page number sent as "page". It starts at 1, rises with each load-more and drops back by one
     * when that load-more fails.
     */
    private int loadInt = 1;
    /**
     * 0 makes the next reply replace the rows, and 1 makes it append.
     */
    private int orderContent = 0;

    /**
     * Accumulated rows. The same instance is given to conductAdapter on each setData call.
     */
    private List<OrderArrayList> orderList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_order_conduct;
    }

    @Override
    public void initView() {
        mOrder_layout = (RecyclerView) contentView.findViewById(R.id.rv_order_conduct_layout);
        mOrder_ptr = (PullToRefreshLayout) contentView.findViewById(R.id.ptr_order_list_condut);
    }

    @Override
    public void initData() {
        // Resetting here means initData always asks for page 1 in replace mode, whatever values
        // the fields already held.
        loadInt = 1;
        orderContent = 0;

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        // The adapter exists before the first request is sent, so setOrderList always has
        // conductAdapter to fill.
        conductAdapter = new OrderConductAdapter(getActivity());
        mOrder_layout.setLayoutManager(manager);
        mOrder_layout.setAdapter(conductAdapter);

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
        mOrder_ptr.setRefreshListener(new BaseRefreshListener() {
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

                        // This is called once the request is enqueued, before its reply arrives.
                        // finishLoadMore below behaves the same way.
                        mOrder_ptr.finishRefresh();//当需要刷新时（即重新请求数据布局）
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
                        // 1 makes setOrderList append this request's rows. refresh puts it back to
                        // 0 so the answer to its request replaces the rows.
                        orderContent = 1;
                        postOrderList();

                        mOrder_ptr.finishLoadMore();//加载更多时

                    }
                }, 800);

            }
        });
    }

    //获取当前进行中的订单列表接口调取：
    private void postOrderList(){
        // Both calls come before the maps read MyRepairApp.number and MyRepairApp.currentTime, so
        // the signed and sent maps share nonce and timestamp.
        randomNum();
        currentTime();
        JSONObject object = new JSONObject();
        Map<String, String> params = new HashMap<String, String>();
        params.put("nonce", MyRepairApp.number);
        params.put("appid", "WLXX");
        params.put("timestamp", MyRepairApp.currentTime);
        params.put("page", String.valueOf(loadInt));
        params.put("page_num", "20");
        params.put("type", "1");
        params.put("token", SharePreUtils.getValue(getActivity(),"token","0"));
        // Copying sortMap's result into a LinkedHashMap keeps its order. That order decides the
        // JSON text and therefore the MD5 sign.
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
        userInfo.put("type", "1");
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
                            // makes body() null, so getCode throws into the catch.
                            GetOrderList getOrderList = response.body();
                            String code = getOrderList.getCode();
                            String message = getOrderList.getMessage();
                            // Example: load-more raised loadInt from 3 to 4 and this reply is not
                            // 200, so loadInt drops to 3 and the next load-more asks for page 4
                            // again. A refresh that reset loadInt to 1 in the meantime fails the
                            // loadInt == page check, so nothing is undone.
                            if (!code.equals("200") && content == 1 && loadInt == page) {
                                loadInt--;
                            }
                            if (code.equals("200")){
                                // The captured content is used instead of orderContent, so a reply
                                // that arrives after a later refresh or load-more is still added
                                // in its own mode.
                                setOrderList(getOrderList.getData(), content);
                            }else if(code.equals("M201")|code.equals("M203")||code.equals("M202")){
                                //这些错误码不提示
                            }else {
                                // Shown for any non-200 code other than M201, M202 and M203, which
                                // produce no toast.
                                Toast(message);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            // Any exception while reading or adding the reply undoes the load-more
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
    //添加订单进行中列表数据
    private void setOrderList(List<GetOrderList.DataBean> data, int content) {
        // Cleared only for page 1.
        if (content == 0) {
            orderList.clear();
        }
        // data must be non-null, because toString and size are called on it. A failure here is
        // caught by the caller.
        Log.e("orderlist",data.toString());
        // Each row copies fourteen fields into a new OrderArrayList; total_price is not among
        // them.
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

            orderList.add(orderArrayList);
        }
        // The adapter is given the full accumulated list each time, not only the new rows.
        conductAdapter.setData(orderList);
    }

}
