/*
 * Loads the second news category ("type" 1) page by page into a RecyclerView wrapped in a
 * pull-to-refresh layout. Pull-down, pull-up, the first load in initData and a UserInfoEvent from
 * EventBus each set loadInt and orderContent and then call postNewsList. postNewsList signs the
 * parameters with an MD5 digest and queues the request. A successful response goes to setListData,
 * which replaces or extends allList according to orderContent and gives the list to the adapter.
 * EventBus registration follows the lifecycle, on in initData and onResume and off in onStop and
 * onDestroy.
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
 * Lists news of type "1", 20 items per request, with pull-to-refresh and load-more. Every load
 * sorts by MyRepairApp.information (the sort chosen in InformationFragment's popup).
 */
public class InforFragment2 extends BaseFragment {

    private PullToRefreshLayout mPtr_infor_layout;
    private InforAdapter inforAdapter;
    private RecyclerView mLayout;
    /**
     * loadInt is the zero-based page number put into "page". orderContent tells setListData
     * whether to clear the list (0) or append to it (1), and is read when the response lands, not
     * when the request is sent.
     */
    private int loadInt = 0, orderContent = 0;
    /**
     * Keeps every row loaded since the last reset; the adapter is given this same list object on
     * each update.
     */
    private List<AllNewsList> allList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_infor_fragment2;
    }

    @Override
    public void initView() {
        mLayout = (RecyclerView) contentView.findViewById(R.id.rl_infor_gragment_layout_2);
        mPtr_infor_layout = (PullToRefreshLayout) contentView.findViewById(R.id.ptr_ingor_layout_2);
    }

    @Override
    public void initData() {
        // Both this method and onResume register, and EventBus throws if one subscriber is
        // registered twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The request starts before inforAdapter is created. The Retrofit callback runs later on
        // the main thread, once initData has finished, so the adapter is ready when setListData
        // runs.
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
        // From here until onResume, sort changes posted on EventBus are missed. Coming back does
        // not trigger a reload by itself.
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
        mPtr_infor_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The request goes out 800 ms after the pull, on the thread whose looper created
                // the Handler. finishRefresh is called right after queuing, before any data has
                // come back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInt = 0;
                        orderContent = 0;
                        postNewsList(MyRepairApp.information);
                        mPtr_infor_layout.finishRefresh();
                    }
                }, 800);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-ups advance one page at a time. From a fresh page 0, three pull-ups
                        // request page "3", which would bring the list to 80 rows if every page is
                        // full.
                        loadInt = loadInt+1;
                        orderContent = 1;
                        postNewsList(MyRepairApp.information);
                        mPtr_infor_layout.finishLoadMore();
                    }
                }, 800);
            }
        });
    }

    private void postNewsList(String information) {
        // Both run before MyRepairApp.number and MyRepairApp.currentTime are copied into the two
        // maps, so the signed and sent values are the same.
        randomNum();
        currentTime();
        JSONObject jsonObject = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("type", "1");
        jsonMap.put("sort", information);
        jsonMap.put("page", String.valueOf(loadInt));
        jsonMap.put("page_num", "20");

        // sortMap fixes the key order and the LinkedHashMap preserves it, since HashMap iteration
        // order is unspecified and fastjson serialises a map in iteration order. The MD5 of the
        // resulting JSON string is the sign.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        // This map repeats jsonMap's seven entries and adds sign. Both must carry identical
        // values, or the digest would not match what is sent.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("type", "1");
        map.put("sort", information);
        map.put("page", String.valueOf(loadInt));
        map.put("page_num", "20");

        HttpUtil.getInterface().newsList(map).enqueue(new Callback<Newslist>() {

            @Override
            public void onResponse(Call<Newslist> call, Response<Newslist> response) {
                try{
                    // A null body or code throws here; the catch below swallows it and the list is
                    // not changed.
                    Newslist newslist = response.body();
                    String code = newslist.getCode();
                    String message = newslist.getMessage();

                    // Only code "200" updates the list. Any other code is ignored without a
                    // message to the user.
                    if (code.equals("200")) {
                        Log.e("informaction2", newslist.getData().toString());
                        setListData(newslist.getData());
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // A network failure leaves the list unchanged, although a load-more has already
            // advanced loadInt.
            @Override
            public void onFailure(Call<Newslist> call, Throwable t) {

            }
        });
    }

    private void setListData(List<Newslist.DataBean> data) {
        // A refresh or sort change (0) clears old rows. A load-more (1) appends after them.
        if(orderContent == 0)
            allList.clear();
        // Copies each returned DataBean field by field into a new AllNewsList, preserving the
        // server's order.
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
