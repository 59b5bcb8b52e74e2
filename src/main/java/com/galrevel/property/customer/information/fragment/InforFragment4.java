/*
 * Shows a paged news list of type "3" in a RecyclerView, loaded with a signed request and reloaded
 * by pull gestures or by a sort-change event. initData registers for EventBus events, sends the
 * first request, then sets up the adapter and pull listeners. Refresh, load-more and the event
 * handler each set loadInt and orderContent, then call postNewsList. The asynchronous response
 * goes to setListData, which reads orderContent to decide whether to replace or extend allList
 * before passing it to the adapter. The sort key is read from MyRepairApp.information each time a
 * request is built.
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

public class InforFragment4 extends BaseFragment {

    private RecyclerView mLayout;

    private PullToRefreshLayout mPtr_infor_layout;

    private InforAdapter inforAdapter;

    /**
     * Zero-based page number sent as "page"; reset to 0 on refresh or sort change and raised by
     * one on each load-more.
     */
    private int loadInt = 0;

    /**
     * 0 means the next response replaces the list and 1 means it is appended; it is set just
     * before each request and read when that response arrives.
     */
    private int orderContent = 0;

    /**
     * Items gathered across all loaded pages; the whole list goes to the adapter after each
     * response.
     */
    private List<AllNewsList> allList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_infor_fragment4;
    }

    @Override
    public void initView() {
        mLayout = contentView.findViewById(R.id.rl_infor_gragment_layout_4);
        mPtr_infor_layout = contentView.findViewById(R.id.ptl_infor_layout_4);
    }

    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The request is queued before inforAdapter is assigned below; setListData uses
        // inforAdapter, so this depends on Retrofit delivering the callback on the main thread
        // after initData returns.
        postNewsList(MyRepairApp.information);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        inforAdapter = new InforAdapter(getActivity());
        mLayout.setLayoutManager(layoutManager);
        mLayout.setAdapter(inforAdapter);
        pullRefreshLayout();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again on resume because onStop unregisters, so sort-change events arrive only
        // while the fragment is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread when a sort choice is posted; restarts at page 0 in replace mode,
     * using the sort value already stored in MyRepairApp.information.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(UserInfoEvent event) {
        //换了排序从第0页重新加载
        loadInt = 0;
        orderContent = 0;
        postNewsList(MyRepairApp.information);
    }


    /**
     * 上拉刷新
     */
    private void pullRefreshLayout() {
        mPtr_infor_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Waits 800 ms before requesting; finishRefresh is called right after the request
                // is queued, so the indicator stops before the new data arrives.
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
                        // Example: after two load-mores the page goes 0 to 1 to 2, and
                        // orderContent 1 makes setListData append those items instead of clearing.
                        loadInt = loadInt + 1;
                        orderContent = 1;
                        postNewsList(MyRepairApp.information);
                        mPtr_infor_layout.finishLoadMore();
                    }
                }, 800);

            }
        });
    }


    /**
     * 通知列表
     */
    private void postNewsList(String information) {
        // Both calls come before the maps are built, and the maps read MyRepairApp.number and
        // MyRepairApp.currentTime.
        randomNum();
        currentTime();

        JSONObject jsonObject = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("type", "3");
        jsonMap.put("sort", information);
        jsonMap.put("page", String.valueOf(loadInt));
        jsonMap.put("page_num", "20");

        // The signed fields are ordered by sortMap and copied into a LinkedHashMap so the JSON
        // text keeps that order; the MD5 of that text becomes "sign", and sign itself is not part
        // of the signed map.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);

        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        // Repeats the seven signed fields and adds sign; keep this map in step with jsonMap,
        // because sign covers only the values in jsonMap.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("type", "3");
        map.put("sort", information);
        map.put("page", String.valueOf(loadInt));
        map.put("page_num", "20");

        Call<Newslist> call = HttpUtil.getInterface().newsList(map);
        call.enqueue(new Callback<Newslist>() {
            @Override
            public void onResponse(Call<Newslist> call, Response<Newslist> response) {
                try {
                    Newslist newslist = response.body();
                    String code = newslist.getCode();
                    String message = newslist.getMessage();
                    // Only code "200" updates the list; other codes, and any exception such as a
                    // null body, leave allList unchanged and only print a stack trace.
                    if (code.equals("200")) {
                        Log.e("informaction4", newslist.getData().toString());
                        setListData(newslist.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<Newslist> call, Throwable t) {
            }
        });
    }

    /**
     * Copies each DataBean field by field into an AllNewsList. Example: page 0 with 20 items, then
     * a load-more returning 20, leaves 40 items; a refresh then clears the list back to page 0's
     * 20.
     */
    private void setListData(List<Newslist.DataBean> data) {
        if (orderContent == 0) {
            allList.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            AllNewsList allNewsList = new AllNewsList();
            allNewsList.setTitle(data.get(i).getTitle());
            allNewsList.setTitle_img(data.get(i).getTitle_img());
            allNewsList.setNews_id(data.get(i).getNews_id());
            allNewsList.setRead_num(data.get(i).getRead_num());
            allNewsList.setCtime(data.get(i).getCtime());
            allNewsList.setLink_url(data.get(i).getLink_url());
            allList.add(allNewsList);
        }
        inforAdapter.setData(allList);
    }
}
