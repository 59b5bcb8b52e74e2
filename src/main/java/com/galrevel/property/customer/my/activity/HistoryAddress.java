/*
 * Shows the user's saved addresses in a paged list with pull-to-refresh and load-more, and opens
 * AddressNew to add one. On creation it first calls the user-center endpoint and only requests the
 * address list when that call returns code 200. Both requests are signed the same way: the
 * parameters are ordered by sortMap, serialized to JSON, MD5-hashed, and sent with the result as
 * "sign". The fields loadInt and orderContent are paging state shared by refresh, load-more,
 * onRestart and the EventBus handler, and setListAddress reads orderContent to decide whether a
 * response replaces the list or extends it.
 */
package com.galrevel.property.customer.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.my.adapter.HistoryAddressAdapter;
import com.galrevel.property.customer.my.adapter.UserCenter;
import com.galrevel.property.customer.my.analysis.AddressHistoryList;
import com.galrevel.property.customer.my.event.UserInfoEvent;
import com.galrevel.property.customer.tool.ActivityClose;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 历史地址
public class HistoryAddress extends BaseActivity implements View.OnClickListener{

    private LinearLayout mReturn;
    private RecyclerView mHistory_layout;
    private TextView mHistory_add;

    private PullToRefreshLayout mPtr_layout;

    /**
     * Page index sent as "page". Refresh and reloads reset it to 0 and each load-more adds 1, so
     * after two load-mores the request asks for page 2 with page_num 20.
     */
    private int loadInt = 0;
    /**
     * 0 makes setListAddress replace the list and 1 makes it append. A refresh or a reload sets it
     * back to 0.
     */
    private int orderContent = 0;

    /**
     * Rows shown by the adapter, kept across load-mores; setListAddress clears it only when
     * orderContent is 0 and hands this same instance to the adapter each time.
     */
    private List<ListHistory> addressList = new ArrayList<>();

    private HistoryAddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_address);
        ActivityClose.getInstance().addActivity(this);
        // EventBus rejects a second registration of the same subscriber, so it is checked first;
        // the subscription lets onMoonEvent reload the list.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setTitle();
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list from the first page on return from a screen started here, such as
        // AddressNew.
        loadInt = 0;
        orderContent = 0;
        postHistoryAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops UserInfoEvent posts from reaching a destroyed activity.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_title_return:      // 返回
                finish();
                break;
            case R.id.tv_address_history_new_address:
                Intent new_address = new Intent(this,AddressNew.class);
                // Both extras are strings; after AddressNew closes, onRestart reloads page 0 so
                // the new address appears.
                new_address.putExtra("address_type","1");
                new_address.putExtra("address_id","0");
                baseStartActivity(new_address);
                break;
        }
    }

    /**
     * Any UserInfoEvent triggers the same first-page reload as onRestart; the event's contents are
     * not read, and MAIN delivery keeps the request and list update on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(UserInfoEvent userInfoEvent){
        loadInt = 0;
        orderContent = 0;
        postHistoryAddress();
    }

    private void initView(){
        mReturn = (LinearLayout)findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView)findViewById(R.id.tv_titel_name);
        mHistory_layout = (RecyclerView)findViewById(R.id.rv_address_history_view);
        mHistory_add = (TextView)findViewById(R.id.tv_address_history_new_address);
        mPtr_layout = (PullToRefreshLayout)findViewById(R.id.ptr_history_fresh_layout);
        mTitle_name.setText("地址管理");
        mReturn.setOnClickListener(this);
        mHistory_add.setOnClickListener(this);
    }

    private void initData(){
        // Starts the user-center check, which posts the address request only on success; the
        // adapter set up below exists before that response can arrive, since Retrofit delivers
        // callbacks on the main thread after this method returns.
        basePostUserContent();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new HistoryAddressAdapter(this);
        mHistory_layout.setLayoutManager(layoutManager);
        mHistory_layout.setAdapter(adapter);
        mPtr_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After an 800 ms delay the request for page 0 is enqueued, and finishRefresh runs
                // at once, so the spinner stops before the new data arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInt = 0;
                        orderContent = 0;
                        postHistoryAddress();
                        mPtr_layout.finishRefresh();
                    }
                }, 800);
            }
            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Moves to the next page and switches to append mode; for example,
                        // starting from page 0 this asks for page 1 and its 20 rows are added
                        // after the first 20.
                        loadInt++;
                        orderContent = 1;
                        postHistoryAddress();
                        mPtr_layout.finishLoadMore();
                    }
                }, 800);
            }
        });
    }

    // 获取用户信息，成功后加载地址列表
    public void basePostUserContent(){
        // Runs before MyRepairApp.number and MyRepairApp.currentTime are read, and nothing changes
        // them between the two maps, so the signed JSON and the sent parameters carry the same
        // nonce and timestamp.
        randomNum();
        currentTime();
        Map<String,String> jsonMap = new HashMap<>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","APP_ID_PLACEHOLDER");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        // A missing stored token is sent as "0".
        jsonMap.put("token", SharePreUtils.getValue(this,"token","0"));
        List<Map.Entry<String,String>> list = sortMap(jsonMap);
        // The LinkedHashMap keeps the order sortMap returned, so the JSON that is hashed lists the
        // keys in that order and not in HashMap order.
        Map<String,String> currentMap = new LinkedHashMap<>();
        for(Map.Entry<String,String> m : list ){
            currentMap.put(m.getKey(),m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        // The sent map repeats every signed field and adds "sign", which is not itself part of the
        // hashed JSON.
        Map<String,String> map = new HashMap<>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","APP_ID_PLACEHOLDER");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("token",SharePreUtils.getValue(this,"token","0"));
        map.put("sign",sign);
        HttpUtil.getInterface().getUserCenter(map).enqueue(new Callback<UserCenter>() {
            @Override
            public void onResponse(Call<UserCenter> call, Response<UserCenter> response) {
                try{
                    // A null body throws on getCode and lands in the catch below, which shows the
                    // retry message.
                    UserCenter userCenter = response.body();
                    String code = userCenter.getCode();
                    String message = userCenter.getMessage();
                    if(code.equals("200")){
                        postHistoryAddress();
                    }else if(code.equals("M201")|code.equals("M202")){
                        Intent intent_login = new Intent(HistoryAddress.this, LoginActivity.class);
                        baseStartActivity(intent_login);
                    }else{
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取数据失败，请刷新重试！");
                }
            }
            @Override
            public void onFailure(Call<UserCenter> call, Throwable t) {
                // On a network failure only a message is shown and the address list is never
                // requested, so the screen stays empty until a pull-to-refresh.
                Toast("获取数据异常，请刷新重试！");
            }
        });
    }
    private void postHistoryAddress(){
        randomNum();
        currentTime();
        // Same signing scheme as basePostUserContent, with "page" from loadInt and a fixed page
        // size of 20 added to both the hashed and the sent parameters.
        Map<String,String> jsonMap = new HashMap<>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","APP_ID_PLACEHOLDER");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("page",String.valueOf(loadInt));
        jsonMap.put("page_num","20");
        jsonMap.put("token", SharePreUtils.getValue(HistoryAddress.this,"token","0"));
        List<Map.Entry<String,String>> list = sortMap(jsonMap);
        Map<String,String> currentMap = new LinkedHashMap<>();
        for(Map.Entry<String,String> m : list ){
            currentMap.put(m.getKey(),m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String,String> map = new HashMap<>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","APP_ID_PLACEHOLDER");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("page",String.valueOf(loadInt));
        map.put("page_num","20");
        map.put("token",SharePreUtils.getValue(HistoryAddress.this,"token","0"));
        map.put("sign",sign);
        HttpUtil.getInterface().getuseraddresslist(map).enqueue(new Callback<AddressHistoryList>() {
            @Override
            public void onResponse(Call<AddressHistoryList> call, Response<AddressHistoryList> response) {
                try{
                    // A null body or null code throws inside the try and shows the "获取地址异常"
                    // message.
                    AddressHistoryList historyList = response.body();
                    String code = historyList.getCode();
                    String message = historyList.getMessage();
                    Log.e("historyaddress",historyList.toString());
                    if(code.equals("200")){
                        List<AddressHistoryList.DataBean> historyListData = historyList.getData();
                        setListAddress(historyListData);
                    }else if(code.equals("M201")|code.equals("M202")){

                    }else if(code.equals("M203")){
                        // For M203 it calls postToken and then issues this request again, which
                        // rebuilds the nonce, timestamp and sign.
                        postToken();
                        postHistoryAddress();
                    }else{
                        Toast(message);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Toast("获取地址异常！");
                }
            }
            @Override
            public void onFailure(Call<AddressHistoryList> call, Throwable t) {
                Toast("请求地址异常！");
            }
        });
    }

    /**
     * Converts each returned DataBean into a ListHistory. In replace mode the old rows are dropped
     * first; for example, with 20 rows shown, a load-more returning 5 gives 25, while a refresh
     * returning 5 gives 5. A null data list throws on the log call and is caught by the caller.
     */
    private void setListAddress(List<AddressHistoryList.DataBean> data){
        Log.e("listAddress",data.toString());
        if(orderContent == 0){
            addressList.clear();
        }
        for(int i = 0; i < data.size();i++){
            ListHistory listHistory = new ListHistory();
            listHistory.setId(data.get(i).getId());
            listHistory.setAddress(data.get(i).getAddress());
            listHistory.setAddress_type(data.get(i).getAddress_type());
            listHistory.setTags(data.get(i).getTags());
            listHistory.setAddress_area(data.get(i).getAddress_area());
            listHistory.setName(data.get(i).getName());
            listHistory.setPhone(data.get(i).getPhone());
            addressList.add(listHistory);
        }
        // The adapter is given the full accumulated list, not only the rows from this page.
        adapter.setData(addressList);
    }
}
