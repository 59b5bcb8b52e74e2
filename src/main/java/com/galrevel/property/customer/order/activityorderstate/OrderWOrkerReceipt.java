/*
 * Shows one order while it waits for the assigned worker to arrive. It draws a map with the
 * worker's and the order's locations, a worker card with stars, tags and skills, and a share panel
 * whose look follows the order's share progress. onCreate reads the order id, binds the views,
 * creates the map and calls initData, which fires the worker-info and order-info requests and
 * starts a status poll every 5 seconds. Every request signs the same five fields: nonce, appid,
 * timestamp, token and oid. Once the polled status is "4" the screen opens
 * OrderWaitPaymentActivity and closes, and onDestroy removes any pending poll.
 */
package com.galrevel.property.customer.order.activityorderstate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.my.analysis.Recordsharelog;
import com.galrevel.property.customer.order.adapter.StarsNumberAdapter;
import com.galrevel.property.customer.order.adapter.UserEvaluateTable;
import com.galrevel.property.customer.order.adapter.WorkerSkillTable;
import com.galrevel.property.customer.order.analysis.GetOrderInfo;
import com.galrevel.property.customer.order.analysis.GetWorkerInfo;
import com.galrevel.property.customer.order.analysis.Getorderstatus;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//等待上门
public class OrderWOrkerReceipt extends BaseActivity implements View.OnClickListener {
    private LinearLayout mTitle_return;
    private MapView mWorker_map;
    private LinearLayout mWorker_information;
    private RelativeLayout mWorker_layout;
    /**
     * Evaluation-tag and skill panels; they are hidden at start and toggled by a vertical drag on
     * the worker card.
     */
    private LinearLayout mWorker_receipt;
    private LinearLayout mWorker_skill;
    private RecyclerView mWorker_stars;
    private ImageView mWorker_image;
    private TextView mWorker_name;
    /**
     * Five star images; setWorkerInfo shows the first N of them for a rating N from 1 to 5.
     */
    private ImageView mStars_1;
    private ImageView mStars_2;
    private ImageView mStars_3;
    private ImageView mStars_4;
    private ImageView mStars_5;
    private RecyclerView mReceipt_evaluate;
    private TextView mWorker_order_num;
    private ImageView mWorker_phone;
    private RecyclerView mReceipt_skill;
    private StarsNumberAdapter snAdapter;
    private UserEvaluateTable ueTable;
    private WorkerSkillTable wsTable;
    private RelativeLayout mHelp_layout;
    private ImageView mHelp_number;
    private TextView mHelp_button;
    /**
     * Map controller, taken from mWorker_map once in initData and used by setMapLocation to add
     * markers and move the camera; it is null until initData runs.
     */
    private AMap aMap;
    private ImageView mHelp_button1;
    private TextView mHelp_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_worker_receipt);
        Intent intent=getIntent();
        if(intent!=null){
            // order_id keys every request on this screen and comes only from this extra.
            order_id=intent.getStringExtra("order_id");
        }
        setTitle();
        initView();
        // The MapView must get onCreate after initView has bound it and before initData asks it
        // for the map; passing the same Bundle lets it restore its own state.
        mWorker_map.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Binds each view once; the map setup and initData both rely on the fields set here.
     */
    private void initView() {
        mTitle_return=findViewById(R.id.ll_title_return);
        TextView mTitle_name=findViewById(R.id.tv_titel_name);
        mWorker_map=findViewById(R.id.mv_worker_receipt_map);
        mWorker_information=findViewById(R.id.ll_worker_infomaction);
        mWorker_layout=findViewById(R.id.rl_order_worker_layout);
        mWorker_receipt=findViewById(R.id.ll_worker_receipt_evaluate);
        mWorker_skill=findViewById(R.id.ll_worker_receipt_skill);
        mWorker_image=findViewById(R.id.iv_workder_content_image);
        mWorker_name=findViewById(R.id.tv_worker_content_name);
        mWorker_order_num=findViewById(R.id.tv_worker_content_order_num);
        mWorker_phone=findViewById(R.id.iv_worker_content_phone);
        mStars_1=findViewById(R.id.iv_worker_stars_1);
        mStars_2=findViewById(R.id.iv_worker_stars_2);
        mStars_3=findViewById(R.id.iv_worker_stars_3);
        mStars_4=findViewById(R.id.iv_worker_stars_4);
        mStars_5=findViewById(R.id.iv_worker_stars_5);
        mReceipt_evaluate=findViewById(R.id.rv_worker_receipt_evaluate);
        mReceipt_skill=findViewById(R.id.rv_worker_receipt_skill);
        mHelp_layout=findViewById(R.id.rl_help_layout);
        mHelp_number=findViewById(R.id.iv_help_number);
        mHelp_button=findViewById(R.id.tv_help_button);
        mHelp_button1=findViewById(R.id.help);
        mHelp_money=findViewById(R.id.tv_help_money_1);
        mTitle_name.setText("等待上门");
        // The back area, phone icon, share button and help icon all route to onClick, which
        // switches on the view id.
        mTitle_return.setOnClickListener(this);
        mWorker_phone.setOnClickListener(this);
        mHelp_button.setOnClickListener(this);
        mHelp_button1.setOnClickListener(this);
    }

    /**
     * Last worker-info reply, kept after its data has been applied to the card.
     */
    private GetWorkerInfo getWorkerInfo;
    private String order_id;
    /**
     * Coordinates of the last ACTION_DOWN and ACTION_MOVE on the worker card; only the Y values
     * decide the drag direction on ACTION_UP.
     */
    private double down_y;
    private double down_x;
    private double move_x;
    private double move_y;
    /**
     * Poll period in milliseconds for the order-status check.
     */
    private int TIME=5000;
    /**
     * Created along with the activity, so it posts to the main looper and the runnable below runs
     * on the UI thread.
     */
    Handler handler=new Handler();
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // Re-posting before the request keeps the loop running every TIME ms whatever the
            // request returns; only removeCallbacks in onDestroy stops it.
            handler.postDelayed(this,TIME);
            postOrderStatus();
        }
    };
    @SuppressLint("ClickableViewAccessibility")
    private void initData() {
        // The first status check runs TIME ms from now, not at once.
        handler.postDelayed(runnable,TIME);
        // Both panels start hidden; the touch listener below is what shows them.
        mWorker_receipt.setVisibility(View.GONE);
        mWorker_skill.setVisibility(View.GONE);
        // getMap is called only once; later calls reuse the stored controller.
        if (aMap==null){
            aMap=mWorker_map.getMap();
        }
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

        // Tags and skills are each laid out three per row.
        RecyclerView.LayoutManager layout_evaluate = new GridLayoutManager(this, 3);
        ueTable = new UserEvaluateTable(this);
        mReceipt_evaluate.setLayoutManager(layout_evaluate);
        mReceipt_evaluate.setAdapter(ueTable);

        RecyclerView.LayoutManager layout_skill = new GridLayoutManager(this, 3);
        wsTable = new WorkerSkillTable(this);
        mReceipt_skill.setLayoutManager(layout_skill);
        mReceipt_skill.setAdapter(wsTable);

        // Both requests are asynchronous and independent, so their replies may arrive in either
        // order.
        postWorkerInfo();
        postOrderInfo();
        mWorker_information.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN://在屏幕中按下时，获得开始的X、Y轴坐标
                        down_x = event.getX();
                        down_y = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        move_x = event.getX();
                        move_y = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // With the press at y=400 and the last move at y=250 the difference is
                        // 150, an upward drag, so both panels appear; a downward drag gives a
                        // negative value and hides them, and zero leaves them as they are.
                        if ((down_y - move_y) < 0) {
                            mWorker_receipt.setVisibility(View.GONE);
                            mWorker_skill.setVisibility(View.GONE);
                        } else if ((down_y - move_y) > 0) {
                            mWorker_receipt.setVisibility(View.VISIBLE);
                            mWorker_skill.setVisibility(View.VISIBLE);
                        }
                }

                // Returning true consumes the gesture, which is what lets this listener keep
                // receiving the MOVE and UP events after DOWN.
                return true;
            }
        });

    }



    @Override
    public void onClick(View v) {
        // Ids not listed here fall through to default and do nothing.
        switch (v.getId()){
            case R.id.ll_title_return:
                finish();
                break;
            case R.id.iv_worker_content_phone:
                dialogPhone();
                break;
            case R.id.tv_help_button:
                showShare();
                break;
            case R.id.help:
                showExplain();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the worker assigned to order_id and, on success, fills the map and the worker card.
     */
    private void postWorkerInfo(){
        // The nonce and timestamp are read from MyRepairApp right after these two calls, so the
        // calls must come first.
        randomNum();
        currentTime();
        Map<String,String> jsonMap=new HashMap<String,String>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("oid", order_id);
        jsonMap.put("token", SharePreUtils.getValue(this,"token","0"));
        // The signing map is ordered by sortMap and copied into a LinkedHashMap so the JSON text
        // keeps that order; the MD5 of that text becomes sign.
        List<Map.Entry<String,String>> list = sortMap(jsonMap);

        Map<String,String> currentMap=new LinkedHashMap<String,String>();
        for (Map.Entry<String,String> m:list){
            Log.e("jsonMap",m.getKey());
            currentMap.put(m.getKey(),m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        // The sent map carries the same five values as the signed one plus sign itself, which is
        // not part of what gets hashed.
        Map<String,String> map=new HashMap<String,String>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","WLXX");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("oid", order_id);
        map.put("token", SharePreUtils.getValue(this,"token","0"));
        map.put("sign",sign);
        // Retrofit on Android delivers these callbacks on the main thread, so the handlers can
        // touch views directly.
        HttpUtil.getInterface().getworkerinfo(map).enqueue(new Callback<GetWorkerInfo>() {
            @Override
            public void onResponse(Call<GetWorkerInfo> call, Response<GetWorkerInfo> response) {
                try{

                    // A null body or a missing code makes the next lines throw; the catch only
                    // prints the trace, so the screen stays unchanged.
                    getWorkerInfo = response.body();
                    String code = getWorkerInfo.getCode();
                    String message = getWorkerInfo.getMessage();
                    if (code.equals("200")){
                        setWorkerInfo(getWorkerInfo.getData());
                    }else if (code.equals("M201") | code.equals("M203")){
                        Intent intent_login=new Intent(OrderWOrkerReceipt.this,LoginActivity.class);
                        baseStartActivity(intent_login);
                        finishActivity();
                    }else if (code.equals("M202")){
                    }else {
                        Toast(message);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GetWorkerInfo> call, Throwable t) {

            }
        });
    }
    /**
     * Number shown in the phone dialog and dialled from it; null until the worker info has loaded.
     */
    private String worker_phone;
    private void setWorkerInfo(GetWorkerInfo.DataBean data) {
        // The same default image is used while the photo loads and when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.worker_image)
                .error(R.mipmap.worker_image);
        Log.e("data_orderinfo",data.toString());
        // The coordinates are parsed here first, so a non-numeric value throws and ends in
        // postWorkerInfo's catch before the card is filled.
        setMapLocation(data.getLocation());
        // With no face URL the default image is set directly instead of going through Glide.
        if (data.getWorker().getFace()!=null)
            Glide.with(this).load(data.getWorker().getFace()).apply(options).into(mWorker_image);
        else {
            mWorker_image.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.worker_image));
        }
        worker_phone=data.getWorker().getPhone_num();
        mWorker_name.setText(data.getWorker().getName());
        // For example, an order count of 12 shows "已接12单".
        mWorker_order_num.setText("已接"+data.getWorker().getOrder_count()+"单");
        ueTable.setData(data.getTag());
        wsTable.setData(data.getWorker_type());
        // Only ratings 1 to 5 change the stars; any other value, such as 0, leaves their
        // visibility as the layout set it.
        if (data.getWorker().getStars()==5){
            mStars_1.setVisibility(View.VISIBLE);
            mStars_2.setVisibility(View.VISIBLE);
            mStars_3.setVisibility(View.VISIBLE);
            mStars_4.setVisibility(View.VISIBLE);
            mStars_5.setVisibility(View.VISIBLE);
        } else if (data.getWorker().getStars()==4){
            mStars_1.setVisibility(View.VISIBLE);
            mStars_2.setVisibility(View.VISIBLE);
            mStars_3.setVisibility(View.VISIBLE);
            mStars_4.setVisibility(View.VISIBLE);
            mStars_5.setVisibility(View.GONE);
        } else if (data.getWorker().getStars()==3){
            mStars_1.setVisibility(View.VISIBLE);
            mStars_2.setVisibility(View.VISIBLE);
            mStars_3.setVisibility(View.VISIBLE);
            mStars_4.setVisibility(View.GONE);
            mStars_5.setVisibility(View.GONE);
        } else if (data.getWorker().getStars()==2){
            mStars_1.setVisibility(View.VISIBLE);
            mStars_2.setVisibility(View.VISIBLE);
            mStars_3.setVisibility(View.GONE);
            mStars_4.setVisibility(View.GONE);
            mStars_5.setVisibility(View.GONE);
        } else if (data.getWorker().getStars()==1){
            mStars_1.setVisibility(View.VISIBLE);
            mStars_2.setVisibility(View.GONE);
            mStars_3.setVisibility(View.GONE);
            mStars_4.setVisibility(View.GONE);
            mStars_5.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the order details; their share block drives the help panel through setOrderContent.
     */
    private void postOrderInfo() {
        randomNum();
        currentTime();
        JSONObject jsontObject=new JSONObject();
        Map<String,String> jsonMap=new HashMap<String,String>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this,"token","0"));
        jsonMap.put("oid", order_id);
        List<Map.Entry<String,String>> list = sortMap(jsonMap);

        Map<String,String> currentMap=new LinkedHashMap<String,String>();
        for (Map.Entry<String,String> m:list){
            currentMap.put(m.getKey(),m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String,String> map=new HashMap<String,String>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","WLXX");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(this,"token","0"));
        map.put("oid", order_id);
        map.put("sign",sign);
        Log.e("sign", sign);
        HttpUtil.getInterface().getorderinfo(map).enqueue(new Callback<GetOrderInfo>() {
            @Override
            public void onResponse(Call<GetOrderInfo> call, Response<GetOrderInfo> response) {
                try {
                    // Unlike postWorkerInfo, codes M201, M203 and M202 take no action here; a null
                    // body or missing field lands in the catch, which shows a failure toast.
                    GetOrderInfo getOrderInfo = response.body();
                    String code = getOrderInfo.getCode();
                    String message = getOrderInfo.getMessage();
                    Log.e("orderInfo" ,getOrderInfo.toString());
                    if (code.equals("200")) {
                        setOrderContent(getOrderInfo.getData());
                    } else if ((code.equals("M201") | code.equals("M203"))){
                        //需要登录
                    } else if (code.equals("M202")){

                    }else
                        Toast(message);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast("获取订单详细信息失败");
                }
            }

            @Override
            public void onFailure(Call<GetOrderInfo> call, Throwable t) {
                Toast("获取订单详细信息异常");
            }
        });
    }

    /**
     * Worker position parsed in setMapLocation and passed on to createBounds.
     */
    private double worker_lat;
    private double worker_lng;
    private MyLocationStyle myLocationStyle;

    /**
     * Chooses the help panel's background, step image and button from the share flags, checked in
     * order, so is_first "0" wins over any share_num.
     */
    private void setOrderContent(GetOrderInfo.DataBean data) {
        String share_num=data.getShare().getShare_num();
        String money=data.getShare().getShare_money();
        String is_first=data.getShare().getIs_first_share();
        // Stored for showShare; until this reply arrives these fields are null.
        share_title=data.getShare().getTitle();
        share_desc=data.getShare().getDesc();
        share_image_url=data.getShare().getImg_url();
        share_url=data.getShare().getUrl();
        // is_first "0" hides the step image but keeps the share button.
        if (is_first.equals("0")){
            mHelp_layout.setBackgroundResource(R.mipmap.help_back_0);
            mHelp_number.setVisibility(View.GONE);
        }else if (share_num.equals("0")){
            mHelp_layout.setBackgroundResource(R.mipmap.help_back_1);
            mHelp_number.setImageResource(R.mipmap.help_num_1);
            mHelp_button.setVisibility(View.GONE);
        }else if(share_num.equals("1")){
            mHelp_layout.setBackgroundResource(R.mipmap.help_back_2);
            mHelp_number.setImageResource(R.mipmap.help_num_2);
            mHelp_button.setVisibility(View.GONE);
        }else if(share_num.equals("2")){
            mHelp_money.setText("(本单立减"+money+"元)");
            mHelp_money.setVisibility(View.VISIBLE);
            mHelp_layout.setBackgroundResource(R.mipmap.help_back_3);
            mHelp_number.setImageResource(R.mipmap.help_num_3);
            mHelp_button.setVisibility(View.GONE);
        }else {
            mHelp_layout.setBackgroundResource(R.mipmap.help_back_1);
            mHelp_number.setImageResource(R.mipmap.help_num_1);
        }
    }

    /**
     * Places a worker marker and an order marker, then animates the camera to frame both.
     */
    private void setMapLocation(GetWorkerInfo.DataBean.LocationBean location) {
        MarkerOptions markerOptions2=new MarkerOptions();
        worker_lat=Double.valueOf(location.getWorker_lat());
        worker_lng=Double.valueOf(location.getWorker_lon());
        markerOptions2.position(new LatLng(worker_lat,worker_lng));
        // For example, a distance of 350 gives the snippet "工人距您350米".
        markerOptions2.snippet("工人距您" + location.getDistance()+"米");
        markerOptions2.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.map_wroker)));
        final Marker marker =aMap.addMarker(markerOptions2);
        // Opening the info window shows the distance snippet without a tap.
        marker.showInfoWindow();

        // The order marker is added through addMarkers as a one-item list.
        ArrayList<MarkerOptions> list = new ArrayList<>();
        MarkerOptions markerOptions=new MarkerOptions();
        double user_lat=Double.valueOf(location.getOrder_lat());
        double user_lng=Double.valueOf(location.getOrder_lon());
        markerOptions.position(new LatLng(user_lat, user_lng));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.map_user)));
        list.add(markerOptions);
        Log.e("listssssss",String.valueOf(list.size()));
        aMap.addMarkers(list,true);
        // createBounds must run before the next line, because bounds1 is built from the static
        // corners it sets.
        createBounds(worker_lat,worker_lng,user_lat,user_lng);
        LatLngBounds bounds1 = new LatLngBounds(southwestLatLng,northeastLatLng1);
        // The camera fits both points with 280 pixels of padding, animated over 1000 ms, with no
        // completion callback.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds1, 280), 1000, null);
    }

    private LatLng northeastLatLng;
    private static LatLng northeastLatLng1;
    private static LatLng southwestLatLng;
    /**
     * Sorts each axis on its own to get the two corners; equal values take the first branch, which
     * yields the same corners either way.
     */
    public static LatLngBounds createBounds(Double latA, Double lngA, Double latB, Double lngB) {
        Double topLat, bottomLat, topLng, bottomLng;
        if (latA >= latB) {
            // A is top
            topLat = latA;
            bottomLat = latB;
        } else {
            // A is bottom
            topLat = latB;
            bottomLat = latA;
        }
        if (lngA >= lngB) {
            // A is right
            topLng = lngA;
            bottomLng = lngB;
        } else {
            // A is left
            topLng = lngB;
            bottomLng = lngA;
        }
        // The bounds are handed back through these static fields, which setMapLocation reads right
        // after the call; the returned value is not used there. Example: A (30.1, 120.5) and B
        // (30.3, 120.2) give south-west (30.1, 120.2) and north-east (30.3, 120.5).
        northeastLatLng1=new LatLng(topLat, topLng);
        southwestLatLng=new LatLng(bottomLat, bottomLng);
        LatLngBounds bounds2 = new LatLngBounds(southwestLatLng,northeastLatLng1);
        return bounds2;
    }


    /**
     * Shows a dialog with the worker's phone number and opens the dialer when the user confirms.
     */
    private void dialogPhone() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_urgent_order_phone, null);
        TextView mConfirm=view.findViewById(R.id.tv_dialog_phone_confirm);
        TextView mCancel=view.findViewById(R.id.tv_dialog_phone_cancel);
        TextView mUrgent_phone=view.findViewById(R.id.tv_dialog_urgent_phone);
        mUrgent_phone.setText(worker_phone);
        Dialog dialog = new Dialog(this, R.style.Dialog_FS);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width is 8/10 of the screen width in integer pixels; for example, 1080 gives 864.
        params.width = dm.widthPixels * 8 / 10;
        dialog.show();
        // The listeners use the local dialog, which Java allows because it is effectively final.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_DIAL only puts the number into the dialer; the user still places the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+worker_phone));
                startActivity(intent);
            }
        });
    }

    /**
     * Share content copied from the order-info reply and read by showShare.
     */
    private String share_title;
    private String share_desc;
    private String share_image_url;
    private String share_url;

    @Override
    protected void onResume() {
        super.onResume();
        //地图控件需要随界面的生命周期调用
        mWorker_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView needs the pause and destroy calls as well, matching the activity's
        // lifecycle.
        mWorker_map.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops the 5-second poll from scheduling further status requests
        // once the activity is gone.
        handler.removeCallbacks(runnable);
        mWorker_map.onDestroy();
    }

    /**
     * Opens the share flow for the Wechat platform with the stored order share content.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setImageUrl(share_image_url);
        oks.setText(share_desc);
        oks.setTitle(share_title);
        oks.setUrl(share_url);
        // Wechat and WechatMoments are both switched to the web page type, so the url, title and
        // text go out as a link card.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                //微信好友和朋友圈按网页类型分享
                if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            }
        });
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK","onComplete ---->  分享成功");
                boolean isClientValid = platform.isClientValid();
                // Only a completed share records the log; an error toasts the SDK message and a
                // cancel is only logged.
                postHelpOrderId();

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK","onError ---->  分享失败"+throwable.getStackTrace().toString());
                Log.d("ShareSDK","onError ---->  分享失败"+throwable.getMessage());
                Toast(throwable.getMessage());
               String str= throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK","onCancel ---->  分享取消");

            }
        });
        // 启动分享GUI
        oks.setPlatform(Wechat.NAME);
        oks.show(this);
    }

    //分享成功后记录分享日志
    private void postHelpOrderId(){
        // Uses the same signing steps as the other requests, with the same five signed fields.
        randomNum();
        currentTime();
        JSONObject jsontObject=new JSONObject();
        Map<String,String> jsonMap=new HashMap<String,String>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this,"token","0"));
        jsonMap.put("oid", order_id);
        List<Map.Entry<String,String>> list = sortMap(jsonMap);

        Map<String,String> currentMap=new LinkedHashMap<String,String>();
        for (Map.Entry<String,String> m:list){
            currentMap.put(m.getKey(),m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String,String> map=new HashMap<String,String>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","WLXX");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(this,"token","0"));
        map.put("oid", order_id);
        map.put("sign",sign);
        Log.e("sign", sign);
        HttpUtil.getInterface().recordsharelog(map).enqueue(new Callback<Recordsharelog>() {
            @Override
            public void onResponse(Call<Recordsharelog> call, Response<Recordsharelog> response) {
                // The reply is only checked for null; its code and message do not change the
                // screen.
                Recordsharelog recordsharelog=response.body();
                if (recordsharelog==null){
                    return;
                }
                String code=recordsharelog.getCode();
                String message=recordsharelog.getMessage();
            }

            @Override
            public void onFailure(Call<Recordsharelog> call, Throwable t) {

            }
        });
    }

    /**
     * Called by the runnable every TIME ms; it moves on to the payment screen when the order
     * status becomes "4".
     */
    private void postOrderStatus(){
        randomNum();
        currentTime();
        Map<String,String> jsonMap=new HashMap<String,String>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this,"token","0"));
        jsonMap.put("oid", order_id);
        List<Map.Entry<String,String>> list = sortMap(jsonMap);

        Map<String,String> currentMap=new LinkedHashMap<String,String>();
        for (Map.Entry<String,String> m:list){
            currentMap.put(m.getKey(),m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String,String> map=new HashMap<String,String>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","WLXX");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(this,"token","0"));
        map.put("oid", order_id);
        map.put("sign",sign);
        Log.e("sign", sign);
        HttpUtil.getInterface().getOrderstatus(map).enqueue(new Callback<Getorderstatus>() {
            @Override
            public void onResponse(Call<Getorderstatus> call, Response<Getorderstatus> response) {
                try {
                    // A non-200 code shows the server message on each poll, so a lasting error
                    // repeats every 5 seconds.
                    Getorderstatus getorderstatus=response.body();
                    String code=getorderstatus.getCode();
                    String message=getorderstatus.getMessage();
                    if (code.equals("200")){
                        Getorderstatus.DataBean data=getorderstatus.getData();
                        Log.e("getorderstatus",data.toString());
                        if (data.getStatus().equals("4")){
                            Intent intent_worker=new Intent(OrderWOrkerReceipt.this,OrderWaitPaymentActivity.class);
                            // The order id for the next screen comes from the status reply, not
                            // from order_id.
                            intent_worker.putExtra("order_id",data.getOrder_id());
                            baseStartActivity(intent_worker);
                            // Finishing leads to onDestroy, which stops the poll.
                            finish();
                        }
                    }else
                        Toast(message);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast("获取订单状态失败！");
                }
            }

            @Override
            public void onFailure(Call<Getorderstatus> call, Throwable t) {
                // Runs on each failed poll, so a lost connection shows this toast every cycle.
                Toast("请求订单状态异常！");
            }
        });
    }

    /**
     * Shows the help explanation dialog, sized like the phone dialog and dismissed by its close
     * view.
     */
    private void showExplain() {
        View view = LayoutInflater.from(OrderWOrkerReceipt.this).inflate(R.layout.dialog_explain, null);
        View mClose=view.findViewById(R.id.id_view_close);
        Dialog dialog = new Dialog(OrderWOrkerReceipt.this, R.style.Dialog_FS);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        params.width = dm.widthPixels * 8 / 10;
        dialog.show();
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
