/*
 * Fetches one news category from the server page by page and shows it in a RecyclerView inside a
 * pull-to-refresh layout. Every load first sets loadInt and orderContent, then calls postNewsList,
 * which signs and sends the request; loads come from initData, a pull-down, a pull-up or a
 * UserInfoEvent from EventBus. The response callback passes the returned rows to setListData.
 * setListData either replaces or extends allList, depending on orderContent at the moment the
 * response lands, and hands the list to the adapter. EventBus registration is added in initData
 * and onResume and dropped in onStop and onDestroy.
 */
package com.galrevel.property.customer.information.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseFragment;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.information.adapter.AllNewsList;
import com.galrevel.property.customer.information.adapter.InforAdapter;
import com.galrevel.property.customer.information.adapter.Newslist;
import com.galrevel.property.customer.my.event.UserInfoEvent;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists news of type "0", 20 items per page, with pull-to-refresh and load-more. Every load
 * sorts by MyRepairApp.information (the sort chosen in InformationFragment's popup).
 */
public class InforFragment1 extends BaseFragment {
    private PullToRefreshLayout mPrl_order_list;
    private RecyclerView mLayout;
    private InforAdapter inforAdapter;
    /**
     * loadInt is the zero-based page index sent as "page" when a request is built. orderContent is
     * read only in setListData, when a response arrives: 0 means replace the list and 1 means
     * append to it.
     */
    private int loadInt = 0,orderContent = 0;
    /**
     * Holds the rows of every page loaded since the last reset; the same list object is passed to
     * the adapter each time.
     */
    private List<AllNewsList> allList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_infor_fragment1;
    }

    @Override
    public void initView() {
        mLayout = (RecyclerView) contentView.findViewById(R.id.rl_infor_gragment_layout_1);
        mPrl_order_list = (PullToRefreshLayout) contentView.findViewById(R.id.prl_order_list_1);
    }

    @Override
    public void initData() {
        // The isRegistered guard is needed because both initData and onResume register, and
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The request is queued before the adapter exists. Retrofit delivers the callback later on
        // the main thread, after initData has returned and inforAdapter is set, so setListData can
        // use it.
        postNewsList(MyRepairApp.information);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
       inforAdapter = new InforAdapter(getActivity());
        mLayout.setLayoutManager(layoutManager);
        mLayout.setAdapter(inforAdapter);
        //下拉刷新和上拉加载更多
        pullRefreshLayout();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While unregistered, a sort change is not received. onResume registers again but does not
        // reload on its own.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    //实现定义事件类该方法会执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(UserInfoEvent userInfoEvent){
        //换了排序从第0页重新加载
        loadInt = 0;
        orderContent = 0;
        postNewsList(MyRepairApp.information);
    }
    private void pullRefreshLayout() {
        mPrl_order_list.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The Handler posts to the calling thread's looper, so the request goes out 800 ms
                // after the pull. finishRefresh runs right after the request is queued, so the
                // spinner closes before the new rows arrive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInt = 0;
                        orderContent = 0;
                        postNewsList(MyRepairApp.information);
                        mPrl_order_list.finishRefresh();
                    }
                }, 800);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each pull-up asks for the next page. After a fresh load at page 0, two
                        // pull-ups send page "2", and with full pages of 20 the list would then
                        // hold 60 rows.
                        loadInt = loadInt+1;
                        orderContent = 1;
                        postNewsList(MyRepairApp.information);
                        mPrl_order_list.finishLoadMore();
                    }
                }, 800);
            }
        });
    }
    private void postNewsList(String information) {
        // These run before MyRepairApp.number and MyRepairApp.currentTime are read, so both maps
        // below pick up whatever values are stored there at this point.
        randomNum();
        currentTime();
        JSONObject jsonObject = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("type", "0");
        jsonMap.put("sort", information);
        jsonMap.put("page", String.valueOf(loadInt));
        jsonMap.put("page_num", "20");

        // The signed map holds the same seven fields as the sent map, minus sign. sortMap orders
        // the entries and the LinkedHashMap keeps that order, because a HashMap's order is
        // unspecified and fastjson writes a map in iteration order. The MD5 of that JSON string
        // becomes sign.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        // Each value here must match jsonMap. If a field is added or changed in only one of the
        // two maps, sign no longer covers the values actually sent.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("type", "0");
        map.put("sort", information);
        map.put("page", String.valueOf(loadInt));
        map.put("page_num", "20");

        Log.e("sing", map.toString());

        HttpUtil.getInterface().newsList(map).enqueue(new Callback<Newslist>() {
            @Override
            public void onResponse(Call<Newslist> call, Response<Newslist> response) {
                try{
                    // A null body or null code throws inside this try and is caught below, which
                    // leaves the list as it was.
                    Newslist informationModel = response.body();
                    String code = informationModel.getCode();
                    String message = informationModel.getMessage();

                    Log.e("informaction1", informationModel.getData().toString());
                    // The status is compared as a string. Any other code shows the server's
                    // message as a toast and leaves the list untouched.
                    if (code.equals("200")) {
                        setListData(informationModel.getData());
                    } else {
                        Toast(message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // A transport failure leaves the list as it was, but loadInt keeps any increment made
            // before the request.
            @Override
            public void onFailure(Call<Newslist> call, Throwable t) {

            }
        });
    }

    private void setListData(List<Newslist.DataBean> data) {
        // A refresh or sort change (orderContent 0) drops the earlier rows first. A load-more (1)
        // keeps them and appends the new page after them.
        if(orderContent == 0)
            allList.clear();
        // Each DataBean is copied field by field into an AllNewsList, in the order the server
        // returned them.
        for (int i = 0; i < data.size(); i++) {
            AllNewsList listShow = new AllNewsList();
            listShow.setTitle(data.get(i).getTitle());
            listShow.setTitle_img(data.get(i).getTitle_img());
            listShow.setNews_id(data.get(i).getNews_id());
            listShow.setRead_num(data.get(i).getRead_num());
            listShow.setCtime(data.get(i).getCtime());
            listShow.setLink_url(data.get(i).getLink_url());
            allList.add(listShow);
        }
        inforAdapter.setData(allList);
    }
}
