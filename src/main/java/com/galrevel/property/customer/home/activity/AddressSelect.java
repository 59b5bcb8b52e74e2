/*
 * A map screen for choosing an address. It starts continuous AMap location every 2000 ms and keeps
 * the last good fix in latitude and longitude. doSearchQuery runs a keyword POI search in the
 * given city, limited to 7000 m around that fix once one exists. onPoiSearched puts each page of
 * results into the MapAddressList adapter. The caller's "address" and "city" extras fill in the
 * fields and start the first search. The MapView lifecycle callbacks are forwarded from the
 * activity, and a touch-down can hide the soft keyboard.
 */
package com.galrevel.property.customer.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.home.adapter.MapOpenCity;
import com.galrevel.property.customer.home.analysis.MapAddressList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Location comes from its own AMapLocationClient, which calls onLocationChanged. POI results come
 * back through onPoiSearched.
 */
public class AddressSelect extends BaseActivity implements View.OnClickListener, LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener {

    private LinearLayout mTitle_return;
    private String address;
    /**
     * Used as the search area of every POI query. When it is null, no search starts from onCreate.
     */
    private String city;
    private TextView mMap_city;
    private EditText mMap_input;
    private TextView mMap_worker_number;
    private RecyclerView mMap_open_city;
    private RecyclerView mMap_open_address;
    private MapView mAddress_map;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Both coordinates stay 0 until the first successful fix, and doSearchQuery treats 0,0 as
     * having no fix.
     */
    private double latitude;
    private double longitude;
    private LatLonPoint lp = new LatLonPoint(39.993743,116.472995);
    private MapOpenCity mapOpenCity;
    private MapAddressList mapAddressList;
    private TextView mAddress_list;
    private String keyWord = "";
    private PoiResult poiResult;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select);
        Intent intent = getIntent();
        if (intent!=null){
            address = intent.getStringExtra("address");
            city = intent.getStringExtra("city");
        }
        setTitle();
        initView();
        // MapView.onCreate must run after initView has assigned mAddress_map and before initData
        // calls getMap.
        mAddress_map.onCreate(savedInstanceState);
        initData();
    }
    private void initView() {
        mTitle_return = findViewById(R.id.ll_title_return);
        TextView mTitle_name = findViewById(R.id.tv_titel_name);
        mMap_city = findViewById(R.id.tv_map_address_city);
        mMap_input = findViewById(R.id.et_map_input_address);
        mMap_worker_number = findViewById(R.id.tv_map_worker_number);
        mMap_open_city = findViewById(R.id.rv_map_city_open);
        mMap_open_address = findViewById(R.id.rv_map_address_open);
        mAddress_map = findViewById(R.id.mv_address_select_map);
        mAddress_list = findViewById(R.id.tv_address_list);
        //---------------------
        mTitle_name.setText("选择地址");
        //点击按钮
        mTitle_return.setOnClickListener(this);
        mAddress_list.setOnClickListener(this);
    }

    private void initData() {
        // The map is fetched only once, on first use.
        if (aMap==null){
            aMap = mAddress_map.getMap();
        }
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // With this activity as listener and a 2000 ms interval in high-accuracy mode, each fix
        // goes to onLocationChanged and overwrites the stored coordinates.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
//设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMap_open_city.setLayoutManager(linearLayoutManager);
        mapOpenCity = new MapOpenCity(this);
        mMap_open_city.setAdapter(mapOpenCity);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMap_open_address.setLayoutManager(linearLayoutManager1);
        mapAddressList = new MapAddressList(this);
        mMap_open_address.setAdapter(mapAddressList);
        // Location is asynchronous, so latitude and longitude are usually still 0 here, and this
        // first search is limited by city only.
        if (city!=null){
            mMap_city.setText(city);
            mMap_input.setText(address);
            doSearchQuery();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_address_list:
                doSearchQuery();
                break;
            case R.id.ll_title_return:
                finishActivity();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // The location client was created in initData, called from onCreate, so it is non-null by
        // the time onDestroy runs.
        super.onDestroy();
        mAddress_map.onDestroy();
        mlocationClient.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mAddress_map.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mAddress_map.onPause();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    /**
     * Reads the trimmed input on each call, so " Park " is searched as "Park".
     */
    protected void doSearchQuery() {
        keyWord = mMap_input.getText().toString().trim();
        // The page is always 0, so each search returns only the first page of at most 20 POIs.
        int currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", city);//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);//设置查询页码
        if (lp != null) {
            // A new PoiSearch is built for every query, so an older search and its listener are
            // not reused.
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // The bound is skipped only when both coordinates are 0. For example, latitude 39.99
            // with longitude 116.47 gives a 7000 m circle around that point.
            if (latitude != 0 || longitude != 0) {
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude,longitude), 7000));
            }
//设置搜索区域为以当前定位点为圆心，其周围7000米范围；尚未定位时只按城市搜索
            poiSearch.searchPOIAsyn();
            //异步搜索
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map is given the same Bundle so it can restore its own state in onCreate.
        mAddress_map.onSaveInstanceState(outState);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // When the error code is non-zero, the earlier coordinates are kept and only the error
            // is logged.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息

                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                // Every successful fix overwrites these values, so the next doSearchQuery centers
                // its bound on the newest position.
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rcode) {

        // On success the adapter receives this page's POIs. On any other code the old list stays
        // on screen and only the code is logged.
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            ArrayList<PoiItem> result = poiResult.getPois();
            mapAddressList.setData(poiResult.getPois());
            Log.e("result",result.toString());
        }else {
            Log.e("i",rcode+"");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch-down checks whether the keyboard should close. The event is still passed to
        // the normal dispatch afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前得到焦点的View
            View view = getCurrentFocus();
            //调用方法判断是否需要隐藏键盘
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService (INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The focused view's window token identifies which window's input method to
                    // hide.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            //否则默认返回父类的方法
            return super.dispatchTouchEvent(ev);
        }
        // 其他事件先交给窗口分发，未被消费时再由onTouchEvent处理
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
