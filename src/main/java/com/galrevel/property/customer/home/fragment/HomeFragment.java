/*
 * Runs the customer home screen. It shows a banner, a service-category grid and a
 * recommended-service list in one of two layouts, keeps the header text set from device location,
 * and lets the user place an urgent order through a type dialog and an address dialog.
 * getContentView, initView, initListener and initData override BaseFragment hooks: initView binds
 * views, restores the saved layout mode and starts location, and initData builds the adapters and
 * the flip animation and fires the first requests. Every request follows one pattern: build a
 * parameter map, serialize it in sortMap order, MD5 the JSON into a sign, and send the same pairs
 * plus sign through HttpUtil. Retrofit callbacks then fill adapters, show messages, or close the
 * dialog fields and open other screens.
 */
package com.galrevel.property.customer.home.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseFragment;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.activity.AddressSelect;
import com.galrevel.property.customer.home.activity.NewsActivity;
import com.galrevel.property.customer.home.activity.SearchActivity;
import com.galrevel.property.customer.home.adapter.ClassifyMainOrder;
import com.galrevel.property.customer.home.adapter.MainProjectAdapter;
import com.galrevel.property.customer.home.adapter.MainSimpleAdapter;
import com.galrevel.property.customer.home.adapter.UrgentAddressList;
import com.galrevel.property.customer.home.analysis.IndexMain;
import com.galrevel.property.customer.home.analysis.Recserver;
import com.galrevel.property.customer.home.analysis.StartupPage;
import com.galrevel.property.customer.information.activity.WebInforLayout;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.my.activity.AddressNew;
import com.galrevel.property.customer.my.analysis.AddressHistoryList;
import com.galrevel.property.customer.order.activity.OrderSelector;
import com.galrevel.property.customer.order.activityorderstate.OrderStatusNotWeet;
import com.galrevel.property.customer.order.analysis.Submitorder;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.RecyclerItemDecoration;
import com.galrevel.property.customer.tool.Rotate3D;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.galrevel.property.customer.tool.StatusBarUtils;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements AMapLocationListener so mlocationClient delivers fixes to onLocationChanged, and
 * View.OnClickListener so one switch in onClick handles the title buttons, the page's urgent
 * buttons and the buttons inside the urgent dialog.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, LocationSource, AMapLocationListener {
    private ImageView mTitle_background;
    private RecyclerView mProject_content;
    private MainProjectAdapter mainProjectAdapter;
    private ImageView mTitle_news;
    private TextView mButton_urgent;
    private TextView mLocation_address;
    private ImageView mSearch;
    private XBanner mXb_viewpager_images;
    private ImageView mTitle_simple;
    private NestedScrollView mRepair_layout;
    private NestedScrollView mSimple_layout;
    private RecyclerView mSimple_content;
    private MainSimpleAdapter simpleAdapter;
    private LinearLayout mTitle_location;
    /**
     * Application-wide context from MyRepairApp, used only to build Rotate3D; activities are
     * started with getActivity() instead.
     */
    Context context = MyRepairApp.getInstance();
    private RecyclerView mMain_classfiy_order;
    private ClassifyMainOrder classifyMainOrder;
    private ImageView mUrgent_shui1;
    private ImageView mUrgent_dian1;
    private ImageView mUrgent_nuan1;
    private ImageView mUrgent_qita1;
    /**
     * Both dialogs are kept in fields so that network callbacks can dismiss them. Each field stays
     * null until its show method first runs, which is why the callbacks null-check before calling
     * dismiss.
     */
    private Dialog dialog_urgent;
    private Dialog dialog_select;
    /**
     * A new adapter is assigned every time the address dialog opens, and postHistoryAddress writes
     * into whichever adapter is current when its response arrives.
     */
    private UrgentAddressList uaList;
    private AddressHistoryList historyList;
    private PullToRefreshLayout mRefresh_layout_1;
    private PullToRefreshLayout mRefresh_layout_2;
    private FrameLayout mHome_layout;
    /**
     * Flips between mRepair_layout and mSimple_layout inside mHome_layout. Its isOpen state after
     * a flip decides the title icon, the title background and the mode saved under "ispattern".
     */
    Rotate3D rotate3D; // 3D旋转动画
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * City from the latest successful location fix. It is null until the first fix and is passed
     * unchanged to the search and address-select screens.
     */
    private String city;


    @Override
    public int getContentView() {
        // Layout inflated into contentView, which initView reads every view from.
        return R.layout.fragment_main_home;
    }

    @Override
    public void initView() {
        mHome_layout = contentView.findViewById(R.id.fl_home_layout);
        mTitle_background = contentView.findViewById(R.id.iv_main_background_title);
        mProject_content = contentView.findViewById(R.id.rv_main_project_content);
        mTitle_news = contentView.findViewById(R.id.iv_mian_title_news);
        mButton_urgent = contentView.findViewById(R.id.tv_home_fragment_urgent);
        mLocation_address = contentView.findViewById(R.id.tv_address_location);
        mSearch = contentView.findViewById(R.id.iv_main_fragment_search);
        mRefresh_layout_1 = contentView.findViewById(R.id.ptr_refresh_layout_1);
        mRefresh_layout_2 = contentView.findViewById(R.id.ptr_refresh_layout_2);
        ViewPager pager = contentView.findViewById(R.id.vp_main_viewpager_images);
        mXb_viewpager_images = contentView.findViewById(R.id.xb_viewpaget_images);
        mTitle_simple = contentView.findViewById(R.id.iv_main_title_simple);
        mRepair_layout = contentView.findViewById(R.id.nsv_view_repair);
        mMain_classfiy_order = contentView.findViewById(R.id.rv_main_home_classfiy);
        mUrgent_shui1 = contentView.findViewById(R.id.iv_dialog_urgent_shui_1);
        mUrgent_dian1 = contentView.findViewById(R.id.iv_dialog_urgent_dian_1);
        mUrgent_nuan1 = contentView.findViewById(R.id.iv_dialog_urgent_nuan_1);
        mUrgent_qita1 = contentView.findViewById(R.id.iv_dialog_urgent_qita_1);
        mSimple_layout = contentView.findViewById(R.id.sv_view_simple);
        mSimple_content = contentView.findViewById(R.id.rv_main_simple_content);
        mTitle_location = contentView.findViewById(R.id.ll_main_title_location);
        // 获取之前的模式数据
        boolean is_model = SharePreUtils.getBoolean(getActivity(), "ispattern", true);
        // "ispattern" defaults to true, so a first launch shows the repair layout with the title
        // background. onClick saves the inverse of rotate3D.isOpen under this key, so a stored
        // false means the simple layout was showing when the user last flipped.
        if (is_model) {
            mRepair_layout.setVisibility(View.VISIBLE);
            mSimple_layout.setVisibility(View.GONE);
            mTitle_background.setVisibility(View.VISIBLE);
            mTitle_simple.setImageResource(R.mipmap.main_title_simple);
        } else {
            mRepair_layout.setVisibility(View.GONE);
            mSimple_layout.setVisibility(View.VISIBLE);
            mTitle_background.setVisibility(View.GONE);
            mTitle_simple.setImageResource(R.mipmap.main_title_ordinary);
        }
        // The four page-level urgent buttons route to onClick, which opens the address dialog with
        // status "2" and the type for that button.
        mUrgent_shui1.setOnClickListener(this);
        mUrgent_dian1.setOnClickListener(this);
        mUrgent_nuan1.setOnClickListener(this);
        mUrgent_qita1.setOnClickListener(this);
        // Location starts as soon as the views are bound, because each fix writes straight into
        // mLocation_address.
        startLocation();
    }

    @Override
    public void initListener() {
        mTitle_news.setOnClickListener(this);
        mButton_urgent.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mTitle_simple.setOnClickListener(this);
        mTitle_location.setOnClickListener(this);
        mUrgent_shui1.setOnClickListener(this);
        mUrgent_dian1.setOnClickListener(this);
        mUrgent_nuan1.setOnClickListener(this);
        mUrgent_qita1.setOnClickListener(this);
    }

    @Override
    public void initData() {
        StatusBarUtils.with(getActivity()).setColor(getResources().getColor(R.color.view_background_3)).init();
        // setHasFixedSize tells the list that adapter changes won't resize the RecyclerView
        // itself. With nested scrolling off, the list passes scroll gestures to its parent instead
        // of scrolling on its own.
        mProject_content.setHasFixedSize(true);
        mProject_content.setNestedScrollingEnabled(false);
        // Two-column grid for the repair-mode project list, filled by postmainRecommend.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mProject_content.addItemDecoration(new RecyclerItemDecoration(15, 2));//设置虚拟格子
        mProject_content.setLayoutManager(layoutManager);
        mainProjectAdapter = new MainProjectAdapter(getActivity());
        mProject_content.setAdapter(mainProjectAdapter);
        mSimple_content.setHasFixedSize(true);
        mSimple_content.setNestedScrollingEnabled(false);
        // Single-column list for the simple mode; it receives the same data as the grid.
        RecyclerView.LayoutManager simpleLayoutManager = new LinearLayoutManager(getActivity());
        mSimple_content.setLayoutManager(simpleLayoutManager);
        simpleAdapter = new MainSimpleAdapter(getActivity());
        mSimple_content.setAdapter(simpleAdapter);
        // Four-column category grid filled by postMainClassify.
        RecyclerView.LayoutManager classifyLayoutManager = new GridLayoutManager(getActivity(), 4);
        classifyMainOrder = new ClassifyMainOrder(getActivity());
        mMain_classfiy_order.setLayoutManager(classifyLayoutManager);
        mMain_classfiy_order.setAdapter(classifyMainOrder);
        // 初始化3D动画
        rotate3D = new Rotate3D.Builder(context).bindParentView(mHome_layout)
                .bindPositiveView(mRepair_layout).bindNegativeView(mSimple_layout).create();

        // Three independent requests, each with its own nonce and timestamp. They may complete in
        // any order because each one fills different adapters.
        postStartupPage();
        postMainClassify();
        postmainRecommend();

        //下拉刷新
        mRefresh_layout_1.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                //需要去处理下拉刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postStartupPage();
                        postMainClassify();
                        postmainRecommend();
                        mRefresh_layout_1.finishRefresh();
                    }
                }, 800);
            }

            @Override
            public void loadMore() {
                //需要去处理加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postStartupPage();
                        postMainClassify();
                        postmainRecommend();
                        mRefresh_layout_1.finishLoadMore();
                    }
                }, 800);
            }
        });
        //下拉刷新
        mRefresh_layout_2.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                //需要去处理下拉刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postStartupPage();
                        postMainClassify();
                        postmainRecommend();
                        mRefresh_layout_2.finishRefresh();
                    }
                }, 800);
            }

            @Override
            public void loadMore() {
                //需要去处理加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postStartupPage();
                        postMainClassify();
                        postmainRecommend();
                        mRefresh_layout_2.finishLoadMore();
                    }
                }, 800);
            }
        });
    }

    /**
     * 创建定位客户端并启动定位
     */
    private void startLocation() {
        // Created with the activity context and stored in a field so that onPause, onStop and
        // onLocationChanged can stop or restart it.
        mlocationClient = new AMapLocationClient(getActivity());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this lands here, including the buttons inflated inside the
        // urgent dialog.
        switch (v.getId()) {
            //紧急订单对话框
            case R.id.tv_home_fragment_urgent:
                showDialogUrgent();
                break;
            case R.id.iv_mian_title_news:
                Intent newsIntent = new Intent(getActivity(), NewsActivity.class);
                startActivity(newsIntent);
                break;
            case R.id.iv_main_fragment_search:
                Intent search = new Intent(getActivity(), SearchActivity.class);
                // Sends the header text as shown, plus city, which is null if no fix has arrived
                // yet.
                search.putExtra("address", mLocation_address.getText().toString());
                search.putExtra("city", city);
                startActivity(search);
                break;
            case R.id.iv_main_title_simple:
                // transform flips the faces first, so isOpen afterwards describes the new state.
                // Open means the simple layout is showing, so the icon switches to the ordinary
                // one and the title background hides.
                rotate3D.transform();
                if (rotate3D.isOpen()) {
                    mTitle_simple.setImageResource(R.mipmap.main_title_ordinary);
                    mTitle_background.setVisibility(View.GONE);
                } else {
                    mTitle_simple.setImageResource(R.mipmap.main_title_simple);
                    mTitle_background.setVisibility(View.VISIBLE);
                }
                // The saved value is the inverse of isOpen, matching initView, where true shows
                // the repair layout. For example, flipping to simple makes isOpen true and saves
                // false, so the next initView takes the else branch.
                SharePreUtils.putValue(getActivity(), "ispattern", !rotate3D.isOpen());
                break;
            case R.id.ll_main_title_location:
                Intent intent_map = new Intent(getActivity(), AddressSelect.class);
                intent_map.putExtra("address", mLocation_address.getText().toString());
                intent_map.putExtra("city", city);
                startActivity(intent_map);
                break;
            //    页面上的紧急订单按钮
            case R.id.iv_dialog_urgent_shui_1:
                // The first argument becomes type and the second becomes status in the submitted
                // order. Page buttons send status "2", and the dialog buttons below send "1".
                showDialogSelectAddress("1", "2");
                break;
            case R.id.iv_dialog_urgent_dian_1:
                showDialogSelectAddress("2", "2");
                break;
            case R.id.iv_dialog_urgent_nuan_1:
                showDialogSelectAddress("3", "2");
                break;
            case R.id.iv_dialog_urgent_qita_1:
                showDialogSelectAddress("12", "2");
                break;
            //    紧急订单对话框中的按钮
            case R.id.iv_dialog_urgent_shui:
                showDialogSelectAddress("1", "1");
                break;
            case R.id.iv_dialog_urgent_dian:
                showDialogSelectAddress("2", "1");
                break;
            case R.id.iv_dialog_urgent_nuan:
                showDialogSelectAddress("3", "1");
                break;
            case R.id.iv_dialog_urgent_qita:
                showDialogSelectAddress("12", "1");
                break;
            //    新增一个地址
            case R.id.tv_urgent_order_add:
                // Reached only while a view still has this as its listener.
                // showDialogSelectAddress registers this on the add button and then replaces it
                // with an anonymous listener that does the same thing.
                Intent intent_add = new Intent(getActivity(), AddressNew.class);
                intent_add.putExtra("address_id", "0");
                startActivity(intent_add);
                break;

        }
    }

    /**
     * 在页面关掉的时候，停止定位功能
     */
    @Override
    public void onStop() {
        super.onStop();
        // The client is started only in startLocation and in the retry paths of onLocationChanged.
        mlocationClient.stopLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        mlocationClient.stopLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        //     判读是否是从location界面返回回来
        if (!MyRepairApp.locationAddress.equals("")) {
            mLocation_address.setText(MyRepairApp.locationAddress);
            MyRepairApp.locationAddress = "";
        }
    }

    /**
     * 1.紧急订单的dialog
     */
    private void showDialogUrgent() {
        // Inflated without a parent because the Dialog becomes its container through
        // setContentView.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_urgent, null);
        ImageView mUrgent_shui = view.findViewById(R.id.iv_dialog_urgent_shui);
        ImageView mUrgent_dian = view.findViewById(R.id.iv_dialog_urgent_dian);
        ImageView mUrgent_nuan = view.findViewById(R.id.iv_dialog_urgent_nuan);
        ImageView mUrgent_qita = view.findViewById(R.id.iv_dialog_urgent_qita);
        // These buttons route to onClick cases that open the address dialog with status "1". The
        // urgent dialog stays open underneath until a callback dismisses it.
        mUrgent_shui.setOnClickListener(this);
        mUrgent_dian.setOnClickListener(this);
        mUrgent_nuan.setOnClickListener(this);
        mUrgent_qita.setOnClickListener(this);
        TextView mUrgent_close = view.findViewById(R.id.tv_dialog_urgent_close);

        dialog_urgent = new Dialog(getActivity(), R.style.Dialog_FS);
        dialog_urgent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_urgent.setContentView(view);
        Window window = dialog_urgent.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 宽度为屏幕宽度的十分之九
        lp.width = getResources().getDisplayMetrics().widthPixels * 9 / 10;

        dialog_urgent.show();

        mUrgent_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_urgent.dismiss();
            }
        });
    }

    /**
     * 2.选择地址的对话框
     */
    private void showDialogSelectAddress(final String type, final String status) {
        // Each call builds a fresh view, adapter and dialog. type and status are captured by the
        // confirm listener and used only when the user taps it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_address, null);
        TextView mUrgent_address_add = view.findViewById(R.id.tv_urgent_order_add);
        RecyclerView mUrgent_address_list = view.findViewById(R.id.rv_urgent_order_liset);
        TextView mUrgent_address_goto = view.findViewById(R.id.tv_urgent_order_goto);
        TextView mDialog_close = view.findViewById(R.id.tv_urgent_order_close);

        RecyclerView.LayoutManager lmList = new LinearLayoutManager(getActivity());
        mUrgent_address_list.setLayoutManager(lmList);
        uaList = new UrgentAddressList(getActivity());
        mUrgent_address_list.setAdapter(uaList);

        // Both listeners are replaced further down by anonymous ones, because setOnClickListener
        // keeps only the last listener set.
        mUrgent_address_add.setOnClickListener(this);
        mUrgent_address_goto.setOnClickListener(this);
        // The request fires before the dialog shows, and its callback fills uaList whenever it
        // returns. The list can therefore appear empty at first.
        postHistoryAddress();

        // Overwrites any earlier dialog_select, so callbacks can dismiss only the most recently
        // opened dialog.
        dialog_select = new Dialog(getActivity(), R.style.Dialog_FS);
        dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_select.setContentView(view);
        Window window = dialog_select.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 宽度为屏幕宽度的十分之九
        lp.width = getResources().getDisplayMetrics().widthPixels * 9 / 10;

        dialog_select.show();

        //        新建地址
        mUrgent_address_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_add = new Intent(getActivity(), AddressNew.class);
                intent_add.putExtra("address_id", "0");
                startActivity(intent_add);
            }
        });
        //    去下单结果
        mUrgent_address_goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits with the type and status captured from the button that opened this
                // dialog. The address comes from MyRepairApp.address_id at the moment of the tap.
                postUrgentOrder(type, status);
            }
        });
        //    关闭dialog
        mDialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_select.dismiss();
            }
        });

    }

    /**
     * 获取用户历史地址
     */
    private void postHistoryAddress() {
        // nonce and timestamp are read from MyRepairApp right after these calls. Both maps below
        // read the same fields, so the signed values and the sent values agree.
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(getContext(), "token", "0"));
        // sortMap fixes the key order, and the LinkedHashMap keeps that order. The JSON string,
        // and so the MD5 sign, therefore doesn't depend on HashMap iteration order.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);//数据进行排序
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        final String sign = MD5.getMD5(json);
        // The sent map repeats every signed pair and adds sign, which is not part of the signed
        // JSON. Any parameter added to one map needs the same entry in the other.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));
        map.put("sign", sign);
        Log.e("map", map.toString());
        HttpUtil.getInterface().getuseraddresslist(map).enqueue(new Callback<AddressHistoryList>() {
            @Override
            public void onResponse(Call<AddressHistoryList> call, Response<AddressHistoryList> response) {
                // A null body, as Retrofit gives for non-2xx responses, or a null code throws
                // inside this try. It is only printed, and the user sees nothing.
                try {
                    historyList = response.body();
                    String code = historyList.getCode();
                    String message = historyList.getMessage();
                    Log.e("historyaddress", historyList.toString());
                    // "200" fills the address list. "M203" or "M201" closes both dialogs and opens
                    // login. "M202" calls postToken. Any other code shows the server message. The
                    // single | evaluates both equals calls, with the same outcome as ||.
                    if (code.equals("200")) {
                        uaList.setData(historyList.getData());
                    } else if (code.equals("M203") | code.equals("M201")) {
                        if (dialog_select != null) {
                            dialog_select.dismiss();
                        }
                        if (dialog_urgent != null) {
                            dialog_urgent.dismiss();
                        }
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else if (code.equals("M202")) {
                        postToken();
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<AddressHistoryList> call, Throwable t) {

            }
        });

    }

    /**
     * home获取轮播的地址
     */
    private void postStartupPage() {
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        // type "3" and cate_id "0" appear in both maps, so they are covered by the sign.
        jsonMap.put("type", "3");
        jsonMap.put("cate_id", "0");
        List<Map.Entry<String, String>> list = sortMap(jsonMap);//数据进行排序
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            Log.e("jsonMap", m.toString());
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        final String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("type", "3");
        map.put("cate_id", "0");
        map.put("sign", sign);
        HttpUtil.getInterface().startuppage(map).enqueue(new Callback<StartupPage>() {
            @Override
            public void onResponse(Call<StartupPage> call, Response<StartupPage> response) {
                try {
                    StartupPage startupPage = response.body();
                    String code = startupPage.getCode();
                    String message = startupPage.getMessage();
                    // Only "200" feeds the banner; other codes show the server message. onFailure
                    // below stays silent.
                    if (code.equals("200")) {
                        final List<StartupPage.DataBean> data = startupPage.getData();
                        Log.e("StartupPage", data.toString());
                        setXBannerImages(data);
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<StartupPage> call, Throwable t) {

            }
        });
    }

    /**
     * 设置轮播的图片
     *
     * @param data
     */
    private void setXBannerImages(final List<StartupPage.DataBean> data) {
        // Only each item's content goes to the banner as an image URL. The data list is kept for
        // the click listener, which maps a position back to its item, so both lists must stay in
        // the same order.
        List<String> image_list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            image_list.add(data.get(i).getContent());
        }
        mXb_viewpager_images.setData(image_list, null);
        mXb_viewpager_images.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // model is the string at that position in image_list. Glide loads it into the page
                // view that XBanner supplies.
                Glide.with(getActivity()).load(model.toString()).into((ImageView) view);
            }
        });
        // 点击轮播图：网址打开网页，否则打开对应的订单页
        mXb_viewpager_images.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, int position) {
                // Any jump value that contains the substring "http" anywhere, including "https",
                // opens WebInforLayout with that value as the URL. Anything else, such as a plain
                // id, goes to OrderSelector as order_id.
                if (data.get(position).getJump_value().contains("http")) {
                    Intent intent_web = new Intent(getActivity(), WebInforLayout.class);
                    intent_web.putExtra("webView_url", data.get(position).getJump_value());
                    startActivity(intent_web);
                } else {
                    Intent intent_order = new Intent(getActivity(), OrderSelector.class);
                    intent_order.putExtra("order_id", data.get(position).getJump_value());
                    startActivity(intent_order);
                }
            }
        });
    }

    /**
     * 主页面服务分类
     */
    private void postMainClassify() {
        randomNum();
        currentTime();
        // Only nonce, appid and timestamp are signed and sent for the category request.
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        List<Map.Entry<String, String>> list = sortMap(jsonMap);//数据进行排序
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            Log.e("jsonMap", m.toString());
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        final String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        HttpUtil.getInterface().indexMain(map).enqueue(new Callback<IndexMain>() {
            @Override
            public void onResponse(Call<IndexMain> call, Response<IndexMain> response) {
                try {
                    IndexMain indexMain = response.body();
                    String code = indexMain.getCode();
                    String message = indexMain.getMessage();
                    // Codes other than "200", parse errors and network failures all leave the grid
                    // unchanged with no message.
                    if (code.equals("200")) {
                        List<IndexMain.DataBean.CategoryBean> data = indexMain.getData().getCategory();
                        classifyMainOrder.setData(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<IndexMain> call, Throwable t) {

            }
        });
    }

    /**
     * 首页推荐列表
     */
    private void postmainRecommend() {
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        // The page is fixed at "1", so both refresh and load-more reload the first page and
        // replace the adapters' data.
        jsonMap.put("page", "1");
        List<Map.Entry<String, String>> list = sortMap(jsonMap);//数据进行排序
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        final String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("sign", sign);
        map.put("page", "1");
        HttpUtil.getInterface().recserver(map).enqueue(new Callback<Recserver>() {
            @Override
            public void onResponse(Call<Recserver> call, Response<Recserver> response) {
                try {
                    Recserver recserver = response.body();
                    String code = recserver.getCode();
                    String message = recserver.getMessage();
                    if (code.equals("200")) {
                        List<Recserver.DataBean.CategoryListBean> data = recserver.getData().getCategoryList();
                        // The same list goes to both adapters, so the grid and the simple list
                        // show the same items whichever mode is visible.
                        mainProjectAdapter.setData(data);
                        simpleAdapter.setData(data);
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    // Parse errors, such as a null body, show a generic failure message. Transport
                    // failures get their own message in onFailure.
                    e.printStackTrace();
                    Toast("获取数据失败");
                }

            }

            @Override
            public void onFailure(Call<Recserver> call, Throwable t) {
                Toast("请求数据异常");
            }
        });
    }

    /**
     * 立即下单
     */
    private void postUrgentOrder(final String type, final String status) {
        randomNum();
        currentTime();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));
        jsonMap.put("type", type);
        // Read from app-wide state at call time; the value is whatever was last stored in
        // MyRepairApp.address_id.
        jsonMap.put("address_id", MyRepairApp.address_id);
        jsonMap.put("status", status);
        List<Map.Entry<String, String>> list = sortMap(jsonMap);//数据进行排序
        Map<String, String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        final String sign = MD5.getMD5(json);
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(getActivity(), "token", "0"));
        map.put("type", type);
        map.put("address_id", MyRepairApp.address_id);
        map.put("status", status);
        map.put("sign", sign);
        Log.e("map", map.toString());
        HttpUtil.getInterface().submitorder(map).enqueue(new Callback<Submitorder>() {
            @Override
            public void onResponse(@NonNull Call<Submitorder> call, @NonNull Response<Submitorder> response) {
                try {
                    Submitorder submitorder = response.body();
                    String code = submitorder.getCode();
                    String message = submitorder.getMessage();
                    // On success both dialogs close, with null checks because the page buttons
                    // open only dialog_select. Then OrderStatusNotWeet opens with the returned
                    // order_id.
                    if (code.equals("200")) {
                        if (dialog_select != null) {
                            dialog_select.dismiss();
                        }
                        if (dialog_urgent != null) {
                            dialog_urgent.dismiss();
                        }
                        Log.e("ordercontent", submitorder.getData().toString());
                        Intent intent_not = new Intent(getActivity(), OrderStatusNotWeet.class);
                        intent_not.putExtra("order_id", submitorder.getData().getOrder_id());
                        startActivity(intent_not);

                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("订单信息提交失败！");
                }

            }

            @Override
            public void onFailure(@NonNull Call<Submitorder> call, @NonNull Throwable t) {
                Toast("订单信息提交异常！");
            }
        });
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null fix or a non-zero error code restarts the client. A good fix stores the city and
        // shows the street.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                amapLocation.getAddress();//地址
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode(); //地区编码
                amapLocation.getStreet();
                // Updated on every fix, so the header text set in onResume lasts only until the
                // next fix arrives.
                city = amapLocation.getCity();
                mLocation_address.setText(amapLocation.getStreet());
                Log.e("amapLocation", amapLocation.getStreet());
                // If the header text equals this literal after the update, startLocation is called
                // again on the running client.
                if (mLocation_address.getText().toString().equals("北京")) {
                    mlocationClient.startLocation();
                }
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                // After logging the error code and info, the client is started again, so failures
                // keep retrying.
                mlocationClient.startLocation();
            }
        } else {
            mlocationClient.startLocation();
        }

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }
}
