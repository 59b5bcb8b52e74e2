/*
 * Shows a paged list of orders, requested with type 4, in a RecyclerView with pull-to-refresh.
 * initData sets up the list and asks for page 1. The refresh listener goes back to page 1 in
 * replace mode, and load-more moves one page ahead in append mode. postOrderList signs the
 * parameters with an MD5 over their sorted JSON and sends them through Retrofit, and its callback
 * hands a "200" answer to setOrderList. setOrderList copies each row into orderList and gives the
 * whole list to the adapter. loadInt and orderContent are shared by the listener, the request and
 * the callback, so each request copies them before it is queued.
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
import com.galrevel.property.customer.my.adapter.OrderEvaluateAdapter;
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

public class OrderEvaluate extends BaseFragment {
    private RecyclerView mOrder_layout;
    private PullToRefreshLayout mPtr_layout;
    private OrderConductAdapter conductAdapter;
    private OrderEvaluateAdapter adapter;
    /**
     * The 1-based page number sent as "page". Load-more raises it by one, and a failed load-more
     * lowers it again, so it names the last page that was added to the list.
     */
    private int loadInt = 1;
    /**
     * 0 makes the next answer replace orderList and 1 makes it append. It is set together with
     * loadInt before each request.
     */
    private int orderContent = 0;
    /**
     * Holds the rows of every page loaded since the last refresh; the same list object is handed
     * to the adapter each time.
     */
    private List<OrderArrayList> orderList = new ArrayList<>();
    @Override
    public int getContentView() {
        return R.layout.activity_order_evaluate;
    }

    @Override
    public void initView() {
        mOrder_layout = contentView.findViewById(R.id.rv_order_evaluate_layout);
        mPtr_layout = contentView.findViewById(R.id.prl_order_list_2);
    }

    @Override
    public void initData() {
        // Resets the fields so a recreated view starts again from page 1 in replace mode, whatever
        // an earlier view left in them.
        loadInt = 1;
        orderContent = 0;
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new OrderEvaluateAdapter(getActivity());
        mOrder_layout.setLayoutManager(layoutManager);
        mOrder_layout.setAdapter(adapter);
        // The answer comes back through an asynchronous callback, so the adapter set above is
        // ready when setOrderList uses it.
        postOrderList();
        pullRefreshLayout();
    }

    @Override
    public void initListener() {

    }

    private void pullRefreshLayout(){
        mPtr_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Waits 800 ms before changing the page and sending the request. finishRefresh
                // runs as soon as the request is queued, so the spinner stops before the answer
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInt = 1;
                        orderContent = 0;
                        postOrderList();
                        mPtr_layout.finishRefresh();
                    }
                }, 800);
            }
            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after pages 1 and 2 are shown, this asks for page 3 and marks
                        // its answer for appending.
                        loadInt = loadInt + 1;
                        orderContent = 1;
                        postOrderList();
                        mPtr_layout.finishLoadMore();
                    }
                }, 800);
            }
        });
    }
    /*获取订单列表*/
    private void postOrderList(){
        // Runs before the maps are built, and those maps read MyRepairApp.number and
        // MyRepairApp.currentTime.
        randomNum();
        currentTime();
        JSONObject jsonObject = new JSONObject();
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("page",String.valueOf(loadInt));
        jsonMap.put("page_num","20");
        jsonMap.put("type","4");
        jsonMap.put("token", SharePreUtils.getValue(getActivity(),"token","0"));

        // The LinkedHashMap keeps the order that sortMap returns, so the JSON that is hashed lists
        // the keys in that order.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);

        Map<String, String> currentMap = new LinkedHashMap<>();

        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }

        String json = JSON.toJSONString(currentMap);
        // The sign covers the seven parameters but not itself. The map below must carry exactly
        // the same values, so any change to a parameter has to be made in both maps.
        String sign = MD5.getMD5(json);

        Map<String, String> map = new HashMap<String, String>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("page",String.valueOf(loadInt));
        map.put("page_num","20");
        map.put("type","4");
        map.put("token", SharePreUtils.getValue(getActivity(),"token","0"));
        map.put("sign", sign);

        Log.e("sign", sign);

        // This request's mode and page: its answer is added in that mode, and a failed load-more
        // gives its page back so that the next load-more asks for it again.
        final int content = orderContent;
        final int page = loadInt;
        HttpUtil.getInterface()
                .getorderlist(map)
                .enqueue(new Callback<GetOrderList>() {
                    @Override
                    public void onResponse(Call<GetOrderList> call, Response<GetOrderList> response) {
                        try{
                            // Retrofit gives a null body for a non-2xx HTTP answer. The getCode
                            // call then throws, and the catch block handles it like a bad answer.
                            GetOrderList getOrderList = response.body();

                            String code = getOrderList.getCode();
                            String message = getOrderList.getMessage();
                            // loadInt == page means no refresh or later load-more has moved the
                            // page since this request. For example, if load-more sent page 3 and
                            // got an error code, loadInt goes back to 2; if a refresh already
                            // reset it to 1, it is left alone.
                            if (!code.equals("200") && content == 1 && loadInt == page) {
                                loadInt--;
                            }
                            // Only a 200 answer changes the list. M201, M203 and M202 end without
                            // a message, and any other code shows the server's message.
                            if(code.equals("200")){
                                setOrderList(getOrderList.getData(), content);
                            }
                            else if(code.equals("M201") | code.equals("M203")){

                            }
                            else if(code.equals("M202")){

                            }
                            else{
                                Toast(message);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // This is also reached when setOrderList throws on a 200 answer, so a
                            // load-more page whose rows could not be read is asked for again next
                            // time.
                            if (content == 1 && loadInt == page) {
                                loadInt--;
                            }
                            Toast("获取订单列表数据错误！");
                        }
                    }
                    @Override
                    public void onFailure(Call<GetOrderList> call, Throwable t) {
                        // A network failure or a body that could not be converted gets the same
                        // page rollback as an error code.
                        if (content == 1 && loadInt == page) {
                            loadInt--;
                        }
                        Toast("请求订单列表数据异常");
                    }
                });
    }
    /*解析订单列表数据*/
    private void setOrderList(List<GetOrderList.DataBean> data, int content) {
        // Refresh and the first load replace the rows; load-more appends them.
        if(content == 0){
            // The list is cleared only here, so with content 1 the new rows follow the ones
            // already shown. An empty page in replace mode leaves the list empty.
            orderList.clear();
        }
        Log.e("orderlist", data.toString());
        // Each server row is copied field by field into a new OrderArrayList, keeping the server's
        // order.
        for(int i = 0; i<data.size(); i++){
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
        // The adapter gets the whole accumulated list each time, not just the new page.
        adapter.setData(orderList);
    }
}
