/*
 * Lets the user enter or edit a contact address, pick a province, city and district from a bottom
 * dialog, and save the address to the server with its geocoded point and the service area it falls
 * in. Saving runs as a chain: the save button checks the four text fields, getAddressLocation
 * starts an asynchronous geocode, onGeocodeSearched stores the point and calls
 * preservationAddress, which tests the point against the super-area polygons loaded by
 * postSuperarea and then sends the add or the modify request. The region dialog walks three
 * levels: each pick arrives as a CityEvent over EventBus, with its level, id and name in static
 * MyRepairApp fields, and onMoonEvent asks postAddressList for the next level. Every request is
 * signed the same way: the parameters are ordered by sortMap, serialized to JSON and hashed with
 * MD5 into a sign field. An address_id of "0" opens an empty form, and any other id first loads
 * that address and later saves through the modify call.
 */
package com.galrevel.property.customer.my.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.event.CityEvent;
import com.galrevel.property.customer.my.adapter.CityList;
import com.galrevel.property.customer.my.adapter.GetregCity2;
import com.galrevel.property.customer.my.adapter.GetregCity3;
import com.galrevel.property.customer.my.adapter.RegionListAdapter;
import com.galrevel.property.customer.my.analysis.AddressInformation;
import com.galrevel.property.customer.my.analysis.Getregionlist;
import com.galrevel.property.customer.my.analysis.Superarea;
import com.galrevel.property.customer.order.analysis.AdduserAddress;
import com.galrevel.property.customer.tool.AMapUtil;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;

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
 * 新增地址界面
 */

public class AddressNew extends BaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapClickListener {

    private LinearLayout mReturn;//返回键

    private TextView mLabel_1;//标签1
    private TextView mLabel_2;//标签2
    private TextView mLabel_3;//标签3

    private TextView mPreservation;//保存按钮

    private EditText mName;//联系人
    private EditText mPhone;//电话
    private TextView mCity;//城市
    private EditText mAddress;//地址
    private ImageView mAddress_isdefault;//是否设置为默认地址

    /**
     * Receives the activity lifecycle calls forwarded below; its map object is fetched once in
     * initData.
     */
    private MapView mMap_view;//地图容器
    private AMap aMap;//地图对象
    /**
     * Added once in initData and moved to each geocoded point; this class creates no other marker.
     */
    private Marker geoMarker;//标记

    /**
     * Created in initData; its asynchronous answers arrive in onGeocodeSearched.
     */
    private GeocodeSearch geocoderSearch;//地址解析对象
    /**
     * First entry of the latest geocode result; it is read only inside onGeocodeSearched.
     */
    private GeocodeAddress address;//地址解析结果
    /**
     * lat and lng hold the text before and after the comma of the geocoded point, or "0.00" when
     * geocoding found nothing.
     */
    private String lat;
    private String lng;
    /**
     * This is the "lng,lat" string sent as localtion for a new address.
     */
    private String latlonpoint;

    private LinearLayout mAddress_city;//新增地址界面点击城市弹出选择城市界面

    /**
     * Rebuilt on every tap of the city row, so this and all the dialog views below are replaced
     * each time and stay null until the first tap.
     */
    private Dialog dialog;
    private View choiceRegionView;//城市选择布局
    private ImageView mCity_close;//取消布局按钮
    private TextView mCity_determine;//确定选择城市按钮
    private TextView mCity_province;//城市选择（省级）
    private TextView mCity_city;//城市选择（地级）
    private TextView mCity_area;//城市选择（区县级）
    private RecyclerView mCity_choice;//选择城市列表
    /**
     * Shared by all three region levels; each successful response clears and refills it, so the
     * adapter shows only the latest level.
     */
    List<CityList> listCity = new ArrayList<>();//城市列表
    private RegionListAdapter regionListAdapter;//城市列表数据
    private LinearLayout mRegister_layout_1;//区域等级选择选择城市按钮
    private LinearLayout mRegister_layout_2;//区域等级选择选择城市按钮
    private LinearLayout mRegister_layout_3;//区域等级选择选择城市按钮

    /**
     * Query city for modify mode: it holds the loaded city name, and getAddressLocation replaces
     * it with the area text once an area has been picked.
     */
    private String city;//城市名称
    private String tags = "";//标签
    /**
     * Name of the last super-area polygon that contained the point; it is set only in ifSuperzone.
     */
    private String name;//地址所属区域名称
    /**
     * These three are filled from MyRepairApp.city_level by onMoonEvent; the save requests send
     * provinceid, cityid and areaid instead.
     */
    private String province_id;//省级id
    private String city_id;//地级id
    private String area_id;//区县级id
    /**
     * Stays "" unless a super-area polygon contains a geocoded point; it is never reset, so a
     * match from an earlier save is kept.
     */
    private String superarea_id="";//所在超区id
    /**
     * Read from the launching intent; "0" marks a new address.
     */
    private String address_ids;//地址id
    /**
     * These three ids go into the save requests; they come from MyRepairApp.city_id in onMoonEvent
     * or from the loaded address in setAddressInfo.
     */
    private String provinceid;//省级id
    private String areaid;//区县级id
    private String cityid;//地级id

    private ProgressDialog progDialog = null;// 进度条

    /**
     * Holds the result of the last polygon tested, so after the loop it reflects only the final
     * area, while superarea_id keeps the last match.
     */
    private boolean inSuperzone;//标识当前位置是否在超区
    /**
     * Null until postSuperarea gets code "200"; while it is null, the save skips the super-area
     * test.
     */
    private List<Superarea.DataBean> data;//超区范围 （数据结构）

    /**
     * Toggled between "0" and "1" by the default icon, or loaded from address_type when modifying.
     */
    private String isdefault = "0";//是否设置为默认地址

    /**
     * Response of postOldAddress, kept after the form has been filled from it.
     */
    private AddressInformation information;//旧地址详细信息

    /**
     * Chooses between the add and modify requests and decides which city text the geocode query
     * uses.
     */
    private boolean isModify = false;//如果是修改地址为true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_new);
        // Registered before the region dialog can post any CityEvent; onDestroy drops the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册eventbus
        }
        Intent intent = getIntent();
        if (intent != null) {
            address_ids = intent.getStringExtra("address_id");
            // "0" opens an empty form; any other id switches to modify mode, and initView then
            // loads that address from the server.
            if (address_ids.equals("0")){
                isModify = false;
                address_ids = "0";
            }else {
                isModify = true;
            }
        }
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);//注册一个地址解析监听
        setTitle();
        // initView must run before initData, because initData reads mMap_view, which initView
        // binds and hands the saved state.
        initView(savedInstanceState);//初始化控件
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // AMap's MapView needs the activity's lifecycle calls forwarded to it, here and in the
        // other lifecycle methods below.
        mMap_view.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMap_view.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view and drops the EventBus registration made in onCreate.
        mMap_view.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//反注册EventBus
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved map state comes back through mMap_view.onCreate(savedInstanceState) in
        // initView.
        mMap_view.onSaveInstanceState(outState);
    }

    /**
     * 接收eventbus传递过来的值
     *
     * @param messageEvent 获取城市ID
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CityEvent messageEvent) {
        // The pick is read from static MyRepairApp fields, not from the event object; city_grade
        // names the level whose list loads next. Example: picking a province sets grade "2", so
        // its name fills the province tab and its id requests that province's cities.
        if (MyRepairApp.city_grade.equals("2")) {
            province_id = MyRepairApp.city_level;
            mCity_province.setText(MyRepairApp.city_name);
            provinceid = MyRepairApp.city_id;
            postAddressList(MyRepairApp.city_id, MyRepairApp.city_grade);
        } else {
            // A city was picked: show the city tab, keep its id for saving and request that city's
            // areas.
            if (MyRepairApp.city_grade.equals("3")) {
                city_id = MyRepairApp.city_level;
                mRegister_layout_2.setVisibility(View.VISIBLE);
                mCity_city.setText(MyRepairApp.city_name);
                cityid = MyRepairApp.city_id;
                postAddressList(MyRepairApp.city_id, MyRepairApp.city_grade);
            } else {
                // An area was picked: this is the last level, so no request follows, and
                // city_grade drops back to "1" for the next round.
                if (MyRepairApp.city_grade.equals("4")) {
                    area_id = MyRepairApp.city_grade;
                    mRegister_layout_3.setVisibility(View.VISIBLE);
                    mCity_area.setText(MyRepairApp.city_name);
                    MyRepairApp.city_grade = "1";
                    areaid = MyRepairApp.city_id;
                }
            }
        }
    }

    /**
     * 获取控件
     *
     * @param savedInstanceState
     */
    private void initView(Bundle savedInstanceState) {

        mReturn = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mName = (EditText) findViewById(R.id.et_news_address_name);
        mPhone = (EditText) findViewById(R.id.et_news_address_phone);
        mAddress = (EditText) findViewById(R.id.et_news_address_address);
        mCity = (TextView) findViewById(R.id.tv_news_address_city);
        mAddress_city = (LinearLayout) findViewById(R.id.ll_news_address_city);
        mPreservation = (TextView) findViewById(R.id.tv_news_address_preservation);
        mAddress_isdefault = (ImageView) findViewById(R.id.iv_news_address_isdefault);
        mLabel_1 = (TextView) findViewById(R.id.tv_label_1);
        mLabel_2 = (TextView) findViewById(R.id.tv_label_2);
        mLabel_3 = (TextView) findViewById(R.id.tv_label_3);
        mMap_view = (MapView) findViewById(R.id.mv_address_map);
        // The map view must get the saved state here, before initData asks it for the map.
        mMap_view.onCreate(savedInstanceState);

        mTitle_name.setText("添加地址");

        mAddress_city.setOnClickListener(this);
        mReturn.setOnClickListener(this);
        mPreservation.setOnClickListener(this);
        mLabel_1.setOnClickListener(this);
        mLabel_2.setOnClickListener(this);
        mLabel_3.setOnClickListener(this);
        mAddress_isdefault.setOnClickListener(this);

        // Loading the old address here, after every form view is bound, lets setAddressInfo write
        // into them when the asynchronous reply arrives.
        if (!address_ids.equals("0")) {
            postOldAddress();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The null check keeps a single map object and marker even if initData runs again; the
        // marker is centred on its point (anchor 0.5, 0.5) and uses hue 240.
        if (aMap == null) {
            aMap = mMap_view.getMap();
            geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(240.0f)));
        }
        // This is the instance whose queries getAddressLocation sends, so onGeocodeSearched
        // receives their results.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);//注册一个地址解析的监听
        progDialog = new ProgressDialog(this);
        // Fetched at start so the polygons are ready by the time the user saves; if the reply
        // comes later, that save skips the test.
        postSuperarea();//初始化超区范围
    }

    /**
     * 实现的接口事件
     *
     * @param view 当前控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A fresh dialog is built on every tap, starting again at the province level.
            case R.id.ll_news_address_city://点击选择城市按钮更新dialog信息
                showChoiceRegion();
                break;
            // tags is "1", "2" or "3". It stays "" until a label is chosen or loaded.
            case R.id.tv_label_1://选择标签为1时
                tags = "1";
                // The chosen label gets background 14 and text color 4, the other two get
                // background 9 and color 22; setAddressInfo applies the same styling to a loaded
                // tag.
                mLabel_1.setBackgroundResource(R.drawable.textview_background_14);
                mLabel_2.setBackgroundResource(R.drawable.textview_background_9);
                mLabel_3.setBackgroundResource(R.drawable.textview_background_9);
                mLabel_1.setTextColor(getResources().getColor(R.color.color_text_4));
                mLabel_2.setTextColor(getResources().getColor(R.color.color_text_22));
                mLabel_3.setTextColor(getResources().getColor(R.color.color_text_22));
                break;
            case R.id.tv_label_2://选择标签为2时
                tags = "2";
                mLabel_1.setBackgroundResource(R.drawable.textview_background_9);
                mLabel_2.setBackgroundResource(R.drawable.textview_background_14);
                mLabel_3.setBackgroundResource(R.drawable.textview_background_9);
                mLabel_1.setTextColor(getResources().getColor(R.color.color_text_22));
                mLabel_2.setTextColor(getResources().getColor(R.color.color_text_4));
                mLabel_3.setTextColor(getResources().getColor(R.color.color_text_22));
                break;
            case R.id.tv_label_3://选择标签为3时
                tags = "3";
                mLabel_1.setBackgroundResource(R.drawable.textview_background_9);
                mLabel_2.setBackgroundResource(R.drawable.textview_background_9);
                mLabel_3.setBackgroundResource(R.drawable.textview_background_14);
                mLabel_1.setTextColor(getResources().getColor(R.color.color_text_22));
                mLabel_2.setTextColor(getResources().getColor(R.color.color_text_22));
                mLabel_3.setTextColor(getResources().getColor(R.color.color_text_4));
                break;
            case R.id.iv_news_address_isdefault:
                // Flips between "0" and "1" and swaps the icon to match, so the icon always shows
                // the value that will be sent.
                if (isdefault.equals("0")){
                    mAddress_isdefault.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.address_history_isdefault_true));
                    isdefault = "1";
                }else {
                    mAddress_isdefault.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.address_history_isdefault_false));
                    isdefault = "0";
                }
                break;
            case R.id.tv_news_address_preservation://点击保存
                // Each flag is 1 for an empty field, so the OR is non-zero if any field is empty.
                int isname = mName.getText().toString().length() == 0 ? 1 : 0;
                int isphone = mPhone.getText().toString().length() == 0 ? 1 : 0;
                int address = mAddress.getText().toString().length() == 0 ? 1 : 0;
                int city = mCity.getText().toString().length() == 0 ? 1 : 0;
                isname = isname | isphone | city | address; // 0：已填写  1：有未填写项
                // Example: name, city and address filled but phone empty gives 0|1|0|0 = 1, so the
                // toast shows and nothing is sent.
                if (isname != 0) {
                    Toast("请完善地址信息");
                } else {
                    // Saving continues asynchronously: geocoding must finish first, and
                    // preservationAddress then runs from onGeocodeSearched.
                    getAddressLocation();
                }
                break;
            case R.id.ll_title_return://点击返回
                finish();
                break;
        }
    }

    /**
     * 通过地址获取经纬度
     */
    private void getAddressLocation() {
        // When modifying, city holds the loaded city name unless an area has been chosen in the
        // region dialog; in that case the chosen area text replaces it.
        if (isModify){
            if (mCity_area != null && mCity_area.getText().toString().length() != 0) {
                city = mCity_area.getText().toString();
            }
            // The query text is the region line followed by the street field with no separator,
            // and city narrows the search.
            GeocodeQuery query = new GeocodeQuery(mCity.getText().toString() + mAddress.getText().toString(), city);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
            geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
        }else {
            // In add mode mCity can only be filled by the dialog's confirm button, so mCity_area
            // is already bound here and its area name narrows the search.
            GeocodeQuery query = new GeocodeQuery(mCity.getText().toString() + mAddress.getText().toString(), mCity_area.getText().toString());// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
            geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
        }
    }

    /**
     * 显示选择城市dialog
     */
    private void showChoiceRegion() {
        // Every view of the dialog is inflated again, so the province, city and area tabs start
        // empty each time.
        choiceRegionView = LayoutInflater.from(this).inflate(R.layout.dialog_city_region, null);//加载dialog布局
        mCity_close = (ImageView) choiceRegionView.findViewById(R.id.iv_city_region_close);
        mCity_determine = (TextView) choiceRegionView.findViewById(R.id.tv_city_region_determine);//点击确定
        mCity_province = (TextView) choiceRegionView.findViewById(R.id.tv_city_select_province);
        mCity_city = (TextView) choiceRegionView.findViewById(R.id.tv_city_select_city);
        mCity_area = (TextView) choiceRegionView.findViewById(R.id.tv_city_select_area);
        mCity_choice = (RecyclerView) choiceRegionView.findViewById(R.id.rv_city_region_choice);
        mRegister_layout_1 = (LinearLayout) choiceRegionView.findViewById(R.id.ll_register_1);
        mRegister_layout_2 = (LinearLayout) choiceRegionView.findViewById(R.id.ll_register_2);
        mRegister_layout_3 = (LinearLayout) choiceRegionView.findViewById(R.id.ll_register_3);

        // Only the province tab shows at first; onMoonEvent reveals the city and area tabs as each
        // level is picked.
        mRegister_layout_2.setVisibility(View.INVISIBLE);
        mRegister_layout_3.setVisibility(View.INVISIBLE);

        RecyclerView.LayoutManager layoutregionlist;
        layoutregionlist = new LinearLayoutManager(this);
        regionListAdapter = new RegionListAdapter(this);
        mCity_choice.setLayoutManager(layoutregionlist);
        mCity_choice.setAdapter(regionListAdapter);

        dialog = new Dialog(this, R.style.Dialog_FS);//创建dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//dialog不显示标题
        dialog.setContentView(choiceRegionView);//设置当前显示dialog布局
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_endShow);//弹起及消失动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -20;
        // widthPixels * 10 / 10 equals widthPixels, so the dialog spans the full screen width.
        lp.width = getResources().getDisplayMetrics().widthPixels * 10 / 10;//dialog宽度充满屏幕
        // Measuring with UNSPECIFIED gives the layout's natural height, which is then used as the
        // window height.
        choiceRegionView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.height = choiceRegionView.getMeasuredHeight();
        window.setAttributes(lp);
        dialog.show();
        // This first makes the activity the listener of the dialog views; the two listeners set
        // just below then replace it on the close and confirm views, since a view keeps only its
        // latest click listener.
        setOnClickListener();
        // Resets the level to "1" and loads the province list into the adapter bound above.
        addCity();
        mCity_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mCity_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirm fills the city field only after an area has been picked; for tabs "A",
                // "B" and "C" it shows "ABC". Without an area the dialog still closes and a toast
                // asks for one.
                if (mCity_area.getText().toString().length() != 0) {
                    mCity.setText(mCity_province.getText().toString() + mCity_city.getText().toString() + mCity_area.getText().toString());
                } else {
                    Toast("请选择具体的区域！");
                }
            }
        });
    }

    /***
     * 获取旧地址详细信息
     */
    private void postOldAddress() {
        // randomNum and currentTime run before MyRepairApp.number and MyRepairApp.currentTime are
        // read, and both maps below read the same fields.
        randomNum();
        currentTime();
        JSONObject jsonObject = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);//随机数
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
        jsonMap.put("aid", address_ids);
        // sortMap sets the order, and copying the entries into a LinkedHashMap keeps it, so the
        // JSON text, and therefore its MD5 sign, is fixed for a given set of parameters.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);

        Map<String, String> currentMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);//加密参数合
        // The sent map repeats the signed parameters and adds sign; sign itself is not part of the
        // hashed text.
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);//随机数
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);//当前时间
        map.put("sign", sign);
        map.put("token", SharePreUtils.getValue(this, "token", "0"));
        map.put("aid", address_ids);
        HttpUtil.getInterface().getuseraddressinfo(map).enqueue(new Callback<AddressInformation>() {
            @Override
            public void onResponse(Call<AddressInformation> call, Response<AddressInformation> response) {
                try {
                    // A null body throws inside the try and shows the error toast; a code other
                    // than "200" leaves the form as it is.
                    information = response.body();//获取对象
                    String code = information.getCode();
                    String message = information.getMessage();
                    if (code.equals("200")) {
                        setAddressInfo(information.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取地址详细信息错误！");
                }
            }

            @Override
            public void onFailure(Call<AddressInformation> call, Throwable t) {
                Toast("获取地址详细信息异常！");
            }
        });
    }

    /**
     * 设置修改地址栏原本信息
     *
     * @param dataEntity 数据对象
     */
    private void setAddressInfo(AddressInformation.DataBean dataEntity) {
        mName.setText(dataEntity.getName());
        mPhone.setText(dataEntity.getPhone());
        // The province, city and area names run together fill the city field, which also lets the
        // form pass the empty check on save.
        mCity.setText(dataEntity.getProvince_name() + dataEntity.getCity_name() + dataEntity.getArea_name());
        // Kept as the geocode query city for modify mode unless a new area is picked in the
        // dialog.
        city = dataEntity.getCity_name();
        mAddress.setText(dataEntity.getSimple_address());
        // Taken as it comes, so the next tap on the icon turns any value other than "0" into "0".
        isdefault = dataEntity.getAddress_type();
        if (dataEntity.getAddress_type().equals("1")){
            mAddress_isdefault.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.address_history_isdefault_true));
        }else {
            mAddress_isdefault.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.address_history_isdefault_false));
        }
        // A tag other than "1", "2" or "3" leaves tags as "" and the label styles untouched.
        if (dataEntity.getTags().equals("1")) {
            tags = "1";
            mLabel_1.setBackgroundResource(R.drawable.textview_background_14);
            mLabel_2.setBackgroundResource(R.drawable.textview_background_9);
            mLabel_3.setBackgroundResource(R.drawable.textview_background_9);
            mLabel_1.setTextColor(getResources().getColor(R.color.color_text_4));
            mLabel_2.setTextColor(getResources().getColor(R.color.color_text_22));
            mLabel_3.setTextColor(getResources().getColor(R.color.color_text_22));
        } else {
            if (dataEntity.getTags().equals("2")) {
                tags = "2";
                mLabel_1.setBackgroundResource(R.drawable.textview_background_9);
                mLabel_2.setBackgroundResource(R.drawable.textview_background_14);
                mLabel_3.setBackgroundResource(R.drawable.textview_background_9);
                mLabel_1.setTextColor(getResources().getColor(R.color.color_text_22));
                mLabel_2.setTextColor(getResources().getColor(R.color.color_text_4));
                mLabel_3.setTextColor(getResources().getColor(R.color.color_text_22));
            } else {
                if (dataEntity.getTags().equals("3")) {
                    tags = "3";
                    mLabel_1.setBackgroundResource(R.drawable.textview_background_9);
                    mLabel_2.setBackgroundResource(R.drawable.textview_background_9);
                    mLabel_3.setBackgroundResource(R.drawable.textview_background_14);
                    mLabel_1.setTextColor(getResources().getColor(R.color.color_text_22));
                    mLabel_2.setTextColor(getResources().getColor(R.color.color_text_22));
                    mLabel_3.setTextColor(getResources().getColor(R.color.color_text_4));
                }
            }
        }
        // Keeping the stored ids lets the address be saved again without reopening the region
        // dialog; a later pick in the dialog overwrites them through onMoonEvent.
        provinceid = dataEntity.getProvince();
        cityid = dataEntity.getCity();
        areaid = dataEntity.getArea();
    }

    /**
     * 得到超区范围 （数据结构）
     */
    private void postSuperarea() {
        // Only nonce, appid and timestamp are signed and sent here; this request carries no token.
        randomNum();
        currentTime();
        JSONObject jsonObject = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);//随机数
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        List<Map.Entry<String, String>> list = sortMap(jsonMap);

        Map<String, String> currentMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);//加密参数合
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);//随机数
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);//当前时间
        map.put("sign", sign);
        Log.e("sign", map.toString());
        HttpUtil.getInterface().superarea(map).enqueue(new Callback<Superarea>() {
            @Override
            public void onResponse(Call<Superarea> call, Response<Superarea> response) {
                try {
                    Superarea superarea = response.body();//获取对象
                    String code = superarea.getCode();
                    String message = superarea.getMessage();
                    if (code.equals("200")) {
                        // Stored for preservationAddress; a failed or non-200 reply leaves data
                        // null.
                        data = superarea.getData();
                        Log.e("lontinc", data.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取超区范围失败！");
                }
            }

            @Override
            public void onFailure(Call<Superarea> call, Throwable t) {
                Toast("获取超区范围异常！");
            }
        });
    }

    /**
     * 判断当前地址是否在超区
     *
     * @param data 超区范围 （数据结构）
     */
    private void ifSuperzone(List<Superarea.DataBean> data) {
        // Each area becomes a polygon drawn on the map from its list of latitude and longitude
        // points, then tested for the geocoded point. Example: with two areas where only the first
        // contains the point, superarea_id and name take the first area's values and inSuperzone
        // ends false.
        Polygon polygon = null;
        for (int i = 0; i < data.size(); i++) {
            PolygonOptions polygonOptions = new PolygonOptions();
            for (int y = 0; y < data.get(i).getAddress().size(); y++) {
                polygonOptions.add(new LatLng(Double.valueOf(data.get(i).getAddress().get(y).getLatitude()), Double.valueOf(data.get(i).getAddress().get(y).getLongitude())));
            }
            // Stroke and fill use the same translucent color, with alpha 50 out of 255.
            polygon = aMap.addPolygon(polygonOptions.strokeWidth(2)
                    .strokeColor(Color.argb(50, 1, 1, 1))
                    .fillColor(Color.argb(50, 1, 1, 1)));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.926516, 116.389366), 16));
            // lat and lng come from onGeocodeSearched; when geocoding found nothing they are both
            // "0.00".
            inSuperzone = polygon.contains(new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
            if (inSuperzone == true) {
                // Only a match writes here, so a later non-matching area does not clear an earlier
                // match.
                superarea_id = data.get(i).getArea_id();
                name = data.get(i).getName();
            }
        }
    }

    /**
     * 初始化请求一级区域列表
     */
    private void addCity() {
        // The level is set before the request because postAddressList picks its endpoint from
        // MyRepairApp.city_grade, not from the grade_id argument.
        MyRepairApp.city_grade = "1";
        postAddressList("1", "1");
    }

    /**
     * 请求区域方法
     *
     * @param city_id
     */
    private void postAddressList(String city_id, String grade_id) {
        // The id and level are both signed and sent, so the server receives the parent id and the
        // level to list.
        randomNum();
        currentTime();
        JSONObject jsonObject = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);//随机数
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("id", city_id);
        jsonMap.put("level", grade_id);
        List<Map.Entry<String, String>> list = sortMap(jsonMap);

        Map<String, String> currentMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);//加密参数合
        Map<String, String> map = new HashMap<>();
        map.put("nonce", MyRepairApp.number);//随机数
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);//当前时间
        map.put("id", city_id);
        map.put("level", grade_id);
        map.put("sign", sign);
        Log.e("sign", map.toString());
        // Branches on the static grade rather than on grade_id; each caller here passes matching
        // values. Grade "4" or any other value sends no request.
        if (MyRepairApp.city_grade.equals("1")) {
            HttpUtil.getInterface().getregionlist1(map).enqueue(new Callback<Getregionlist>() {
                @Override
                public void onResponse(Call<Getregionlist> call, Response<Getregionlist> response) {
                    try {
                        Getregionlist getregionlist = response.body();//获取对象
                        String code = getregionlist.getCode();
                        String message = getregionlist.getMessage();
                        if (code.equals("200")) {
                            // Cleared only on success, so a failed request leaves the previous
                            // level's list on screen.
                            listCity.clear();
                            for (int i = 0; i < getregionlist.getData().size(); i++) {
                                CityList cityList = new CityList();
                                cityList.setId(getregionlist.getData().get(i).getId());
                                // Each level puts its own id and name into the same provinceID and
                                // province slots of CityList, so one adapter serves all three
                                // levels.
                                cityList.setProvinceID(getregionlist.getData().get(i).getProvinceID());
                                cityList.setProvince(getregionlist.getData().get(i).getProvince());
                                cityList.setOpen(getregionlist.getData().get(i).getOpen());
                                cityList.setLevel(String.valueOf(getregionlist.getData().get(i).getLevel()));
                                listCity.add(cityList);
                            }
                            regionListAdapter.setData(listCity);
                        } else {
                            Toast(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast("获取区域错误！");
                    }
                }

                @Override
                public void onFailure(Call<Getregionlist> call, Throwable t) {
                    Toast("请求区域异常！");
                    Log.e("exception", t.toString());
                }
            });
        } else if (MyRepairApp.city_grade.equals("2")) {
            HttpUtil.getInterface().getregionlist2(map).enqueue(new Callback<GetregCity2>() {
                @Override
                public void onResponse(Call<GetregCity2> call, Response<GetregCity2> response) {
                    try {
                        GetregCity2 getregionlist = response.body();//获取对象
                        String code = getregionlist.getCode();
                        String message = getregionlist.getMessage();
                        if (code.equals("200")) {
                            List<GetregCity2.DataBean> data = getregionlist.getData();
                            Log.e("Getregionlist", data.toString());
                            listCity.clear();
                            for (int i = 0; i < data.size(); i++) {
                                CityList cityList = new CityList();
                                cityList.setId(data.get(i).getId());
                                // City fields fill the provinceID and province slots, and the
                                // parent id goes into father.
                                cityList.setProvinceID(data.get(i).getCityID());
                                cityList.setProvince(data.get(i).getCity());
                                cityList.setFather(data.get(i).getFather());
                                cityList.setLevel(String.valueOf(data.get(i).getLevel()));
                                listCity.add(cityList);
                            }
                            regionListAdapter.setData(listCity);
                        } else {
                            Toast(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast("获取区域错误！");
                    }
                }

                @Override
                public void onFailure(Call<GetregCity2> call, Throwable t) {
                    Toast("请求区域异常！");
                    Log.e("exception", t.toString());
                }
            });
        } else if (MyRepairApp.city_grade.equals("3")) {
            HttpUtil.getInterface().getregionlist3(map).enqueue(new Callback<GetregCity3>() {
                @Override
                public void onResponse(Call<GetregCity3> call, Response<GetregCity3> response) {
                    try {
                        GetregCity3 getregionlist = response.body();//获取对象
                        String code = getregionlist.getCode();
                        String message = getregionlist.getMessage();
                        if (code.equals("200")) {
                            listCity.clear();
                            for (int i = 0; i < getregionlist.getData().size(); i++) {
                                CityList cityList = new CityList();
                                cityList.setId(getregionlist.getData().get(i).getId());
                                // Area fields fill the same slots as the other levels, with the
                                // parent id in father.
                                cityList.setProvinceID(getregionlist.getData().get(i).getAreaID());
                                cityList.setProvince(getregionlist.getData().get(i).getArea());
                                cityList.setFather(getregionlist.getData().get(i).getFather());
                                cityList.setLevel(String.valueOf(getregionlist.getData().get(i).getLevel()));
                                listCity.add(cityList);
                            }
                            regionListAdapter.setData(listCity);
                        } else {
                            Toast(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast("获取区域错误！");
                    }
                }

                @Override
                public void onFailure(Call<GetregCity3> call, Throwable t) {
                    Toast("请求区域异常！");
                    Log.e("exception", t.toString());
                }
            });
        }
    }

    /**
     * 设置点击监听
     */
    private void setOnClickListener() {
        // Points these dialog views at the activity's onClick; showChoiceRegion then gives close
        // and confirm their own listeners.
        mCity_close.setOnClickListener(this);
        mCity_determine.setOnClickListener(this);
        mCity_province.setOnClickListener(this);
        mCity_city.setOnClickListener(this);
        mCity_choice.setOnClickListener(this);
    }

    /**
     * 添加新地址方法
     */
    private void preservationAddress() {
        // Runs only from onGeocodeSearched, after lat, lng and latlonpoint are set; the super-area
        // test also needs data from postSuperarea.
        if (data != null) {
            ifSuperzone(data);//判断当前地址是否在超区
        }
        // superarea_id is still "" only when no polygon has matched in this or any earlier save.
        if (superarea_id.equals("")) {
            area_id = "7";
        }
        // Add mode sends the point as localtion together with the street text; modify mode sends
        // aid instead and no point.
        if (!isModify){
            randomNum();
            currentTime();
            Map<String, String> jsonMap = new HashMap<>();
            jsonMap.put("nonce", MyRepairApp.number);//随机数
            jsonMap.put("appid", "WLXX");
            jsonMap.put("timestamp", MyRepairApp.currentTime);
            jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
            jsonMap.put("address", mAddress.getText().toString());
            jsonMap.put("localtion", latlonpoint);
            jsonMap.put("tags", tags);
            jsonMap.put("address_area", superarea_id);
            jsonMap.put("is_default", isdefault);
            jsonMap.put("name", mName.getText().toString());
            jsonMap.put("phone", mPhone.getText().toString());
            jsonMap.put("province", provinceid);
            jsonMap.put("city", cityid);
            jsonMap.put("area", areaid);
            // Same signing as the other requests: the sent map equals the signed one plus sign.
            List<Map.Entry<String, String>> list = sortMap(jsonMap);

            Map<String, String> currentMap = new LinkedHashMap<String, String>();
            for (Map.Entry<String, String> m : list) {
                currentMap.put(m.getKey(), m.getValue());
            }
            String json = JSON.toJSONString(currentMap);
            String sign = MD5.getMD5(json);//加密参数合
            Map<String, String> map = new HashMap<>();
            map.put("nonce", MyRepairApp.number);//随机数
            map.put("appid", "WLXX");
            map.put("timestamp", MyRepairApp.currentTime);//当前时间
            map.put("token", SharePreUtils.getValue(this, "token", "0"));
            map.put("address", mAddress.getText().toString());
            map.put("localtion", latlonpoint);
            map.put("tags", tags);
            map.put("address_area", superarea_id);
            map.put("is_default", isdefault);
            map.put("name", mName.getText().toString());
            map.put("phone", mPhone.getText().toString());
            map.put("province", provinceid);
            map.put("city", cityid);
            map.put("area", areaid);
            map.put("sign", sign);
            postNewAddress(map);
        }else {
            randomNum();
            currentTime();
            Map<String, String> jsonMap = new HashMap<>();
            jsonMap.put("nonce", MyRepairApp.number);//随机数
            jsonMap.put("appid", "WLXX");
            jsonMap.put("timestamp", MyRepairApp.currentTime);
            // aid identifies the stored address being changed.
            jsonMap.put("aid", address_ids);
            jsonMap.put("name", mName.getText().toString());
            jsonMap.put("phone", mPhone.getText().toString());
            jsonMap.put("tags", tags);
            jsonMap.put("is_default", isdefault);
            jsonMap.put("token", SharePreUtils.getValue(this, "token", "0"));
            jsonMap.put("province", provinceid);
            jsonMap.put("city", cityid);
            jsonMap.put("area", areaid);
            jsonMap.put("address_area", superarea_id);
            jsonMap.put("address",mAddress.getText().toString());
            List<Map.Entry<String, String>> list = sortMap(jsonMap);

            Map<String, String> currentMap = new LinkedHashMap<String, String>();
            for (Map.Entry<String, String> m : list) {
                currentMap.put(m.getKey(), m.getValue());
            }
            String json = JSON.toJSONString(currentMap);
            String sign = MD5.getMD5(json);//加密参数合
            Map<String, String> map = new HashMap<>();
            map.put("nonce", MyRepairApp.number);//随机数
            map.put("appid", "WLXX");
            map.put("timestamp", MyRepairApp.currentTime);//当前时间
            map.put("sign", sign);
            map.put("aid", address_ids);
            map.put("name", mName.getText().toString());
            map.put("phone", mPhone.getText().toString());
            map.put("tags", tags);
            map.put("is_default", isdefault);
            map.put("token", SharePreUtils.getValue(this, "token", "0"));
            map.put("province", provinceid);
            map.put("city", cityid);
            map.put("area", areaid);
            map.put("address_area", superarea_id);
            map.put("address",mAddress.getText().toString());
            postModifyAddress(map);
        }
    }

    /***
     * 修改地址方法
     * @param map 请求参数
     */
    private void postModifyAddress(Map<String, String> map) {
        // Handled like postNewAddress: code "200" closes the screen through finishActivity and
        // shows the success toast, and other codes show the server's message.
        HttpUtil.getInterface().modifyuseraddress(map).enqueue(new Callback<AdduserAddress>() {
            @Override
            public void onResponse(Call<AdduserAddress> call, Response<AdduserAddress> response) {
                try {
                    AdduserAddress adduserAddress = response.body();//获取对象
                    String code = adduserAddress.getCode();
                    String message = adduserAddress.getMessage();
                    if (code.equals("200")) {
                        adduserAddress.getData();
                        finishActivity();
                        Toast("地址添加成功");
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("请求添加地址错误！");
                }
            }

            @Override
            public void onFailure(Call<AdduserAddress> call, Throwable t) {
                Toast("添加地址请求异常！");
            }
        });
    }

    /**
     * 添加新地址 接口方法
     *
     * @param map 请求参数
     */
    private void postNewAddress(Map<String, String> map) {
        // A null body or a missing code falls into the catch and shows the error toast; the screen
        // then stays open for another try.
        HttpUtil.getInterface().adduseraddress(map).enqueue(new Callback<AdduserAddress>() {
            @Override
            public void onResponse(Call<AdduserAddress> call, Response<AdduserAddress> response) {
                try {
                    AdduserAddress adduserAddress = response.body();//获取对象
                    String code = adduserAddress.getCode();
                    String message = adduserAddress.getMessage();
                    if (code.equals("200")) {
                        adduserAddress.getData();
                        finishActivity();
                        Toast("地址添加成功");
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("请求添加地址错误！");
                }
            }

            @Override
            public void onFailure(Call<AdduserAddress> call, Throwable t) {
                Toast("添加地址请求异常！");
            }
        });
    }

    /**
     * Required by the geocode listener; this class sends only forward queries, so there is nothing
     * to handle here.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

    /**
     * 地理编码查询结果回调
     *
     * @param result 地址解析对象
     * @param rCode  状态码
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Code 1000 with a non-empty list uses the first match; any other outcome saves with
        // "0.00" coordinates instead of stopping.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                address = result.getGeocodeAddressList().get(0);


                // If the first entry is null, nothing is saved and no toast appears.
                if (address != null) {
                    // The map centres on the match at zoom 15 and the marker moves there before
                    // saving, so the user sees the point that will be sent.
                    aMap.animateCamera(CameraUpdateFactory
                            .newLatLngZoom(AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
                    geoMarker.setPosition(AMapUtil.convertToLatLng(address.getLatLonPoint()));
                    Log.e("laction", address.getLatLonPoint().toString());
                    // The text before the first comma of the point's string form goes to lat, and
                    // the text after it goes to lng.
                    lat = address.getLatLonPoint().toString().substring(0, address.getLatLonPoint().toString().indexOf(","));
                    lng = address.getLatLonPoint().toString().substring(address.getLatLonPoint().toString().indexOf(",") + 1);
                    Log.e("lactionsss", lng.toString() + "," + lat.toString());
                    // latlonpoint joins the two parts in reverse order.
                    latlonpoint = lng + "," + lat;

                    // Example: point text "30.5,114.3" gives lat "30.5", lng "114.3" and
                    // latlonpoint "114.3,30.5".
                    preservationAddress();//添加新地址方法
                }
            } else {
                // An empty result list still saves, with "0.00" coordinates, and the polygon test
                // then runs on that point.
                latlonpoint = "0.00,0.00";
                lat = "0.00";
                lng = "0.00";
                preservationAddress();//添加新地址方法
            }
        } else {
            // A failing code takes the same fallback, so a save is attempted even when geocoding
            // fails.
            latlonpoint = "0.00,0.00";
            lat = "0.00";
            lng = "0.00";
            preservationAddress();//添加新地址方法
        }
    }

    /**
     * Required by AMap.OnMapClickListener; map taps change nothing here.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }
}
