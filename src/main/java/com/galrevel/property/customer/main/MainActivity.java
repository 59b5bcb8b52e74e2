/*
 * Runs the app's main screen: a pager of three fragments (home, information, personal) kept in
 * step with a three-button tab group in both directions. onCreate calls initView, initListener and
 * initData in that order, because the listeners need the views and initData needs the pager.
 * initData also asks for location and storage permissions and starts three asynchronous requests:
 * a popup promotion, the user's profile, and the user's address history. Each request signs its
 * parameters by ordering them with sortMap, serialising them to JSON and hashing that with MD5,
 * then sends the same parameters plus the sign. Results go to shared preferences, MyRepairApp
 * static fields or a dialog.
 */
package com.galrevel.property.customer.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.BaseFragment;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.base.PermissionListener;
import com.galrevel.property.customer.base.ViewpagerAdapter;
import com.galrevel.property.customer.home.fragment.HomeFragment;
import com.galrevel.property.customer.information.fragment.InformationFragment;
import com.galrevel.property.customer.my.adapter.UserCenter;
import com.galrevel.property.customer.my.analysis.AddressHistoryList;
import com.galrevel.property.customer.my.analysis.Popup;
import com.galrevel.property.customer.my.fragment.MyFragment;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.NoScrollViewPager;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.galrevel.property.customer.tool.UpdateAPK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private RadioGroup mRadio_group;
    private NoScrollViewPager mMain_pager;
    public static boolean isForeground = false;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created only for what its constructor does; the instance is not kept.
        new UpdateAPK(this);
        initView();
        initListener();
        initData();

    }


    /**
     * Both fields must be set here before initListener registers listeners on them.
     */
    protected void initView() {
        mMain_pager = (NoScrollViewPager) findViewById(R.id.vp_main_pager);
        mRadio_group = (RadioGroup) findViewById(R.id.rg_main_group);
        RadioButton radio_button_1 = (RadioButton) findViewById(R.id.rb_main_button_1);
        RadioButton radio_button_2 = (RadioButton) findViewById(R.id.rb_main_button_2);
        RadioButton radio_button_3 = (RadioButton) findViewById(R.id.rb_main_button_3);
    }

    protected void initListener() {
        mMain_pager.addOnPageChangeListener(this);
        mRadio_group.setOnCheckedChangeListener(this);

        // Checking the first tab fires onCheckedChanged, which calls setCurrentItem(0), and this
        // happens before initData gives the pager its adapter.
        mRadio_group.check(R.id.rb_main_button_1);

    }

    /**
     * The fragment order fixes the page indexes: 0 home, 1 information, 2 personal. These must
     * match the button-to-index mapping in onCheckedChanged and onPageSelected.
     */
    protected void initData() {
        ifAuthorization();
        ArrayList<BaseFragment> fragment = new ArrayList<>();
        fragment.add(new HomeFragment());
        fragment.add(new InformationFragment());
        fragment.add(new MyFragment());
        ViewpagerAdapter adapter = new ViewpagerAdapter(getSupportFragmentManager(),fragment);
        mMain_pager.setAdapter(adapter);
        // The three requests run at the same time, but each one reads MyRepairApp.number and
        // currentTime synchronously right after refreshing them. Each request therefore signs and
        // sends one consistent nonce and timestamp.
        postActivityContent();
        postUserContent();
        postHistoryAddress();
    }
    /**
     * Nothing happens when permission is granted. Each denied permission gets its own toast, so
     * denying all three shows three toasts.
     */
    private void ifAuthorization(){
            requestRunPermission(new String[]{ Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    for (String permission : deniedPermission) {
                        Toast("权限被拒绝：" + permission);
                    }
                }
            });
    }
    /**
     * Maps a checked button id to page index 0, 1 or 2. Any other id, such as the value reported
     * when the group is cleared, is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_main_button_1:
                mMain_pager.setCurrentItem(0);
                break;
            case R.id.rb_main_button_2:
                mMain_pager.setCurrentItem(1);
                break;
            case R.id.rb_main_button_3:
                mMain_pager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * This is the inverse of onCheckedChanged. It does not loop: checking a button that is already
     * checked does nothing, and setCurrentItem on the current page reports no new selection.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                mRadio_group.check(R.id.rb_main_button_1);
                break;
            case 1:
                mRadio_group.check(R.id.rb_main_button_2);
                break;
            case 2:
                mRadio_group.check(R.id.rb_main_button_3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /*******************
     * 监听返回键
     ********************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听keycode_back
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first back event is handled here. Auto-repeats from a held key have a
            // repeat count above zero and fall through to the default handling.
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // Two presses within 800 ms exit the app. Example: a press at 10,000 ms shows the toast
        // and stores 10,000. A press at 10,500 gives a gap of 500, so the process exits. A press
        // at 10,900 instead gives 900, which shows the toast again and resets the time.
        if ((System.currentTimeMillis() - mExitTime) > 800) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    /**************
     *启动首页弹窗
     ****************/
    private void postActivityContent() {
        // These two calls run before MyRepairApp.number and currentTime are read for both the
        // signed map and the sent map.
        randomNum();
        currentTime();
        final Map<String,String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        // "0" is sent as the token when none is stored.
        jsonMap.put("token", SharePreUtils.getValue(this,"token","0"));
        jsonMap.put("app_type","1");
        // Copying the sorted entries into a LinkedHashMap keeps that order when fastjson
        // serialises it. The string that is hashed then has the order that sortMap gives.
        List<Map.Entry<String, String>> infoIds = sortMap(jsonMap);
        Map<String,String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> infoIdMap : infoIds) {
            currentMap.put(infoIdMap.getKey(), infoIdMap.getValue());
        }
        String json =JSON.toJSONString(currentMap);
        // The sign covers only the five parameters above, not itself.
        String sign = MD5.getMD5(json);
        // The sent map must carry exactly the signed keys and values plus sign. A parameter added
        // to one map but not the other makes the sign disagree with what is sent.
        Map<String, String> map=new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid","WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token",SharePreUtils.getValue(this,"token","0"));
        map.put("sign", sign);
        map.put("app_type","1");
        Log.e("map",map.keySet().toString());
        HttpUtil.getInterface().popup(
                map
        ).enqueue(new Callback<Popup>() {
            @Override
            public void onResponse(Call<Popup> call, Response<Popup> response) {
                try {
                    Popup popup = response.body();
                    String code = popup.getCode();
                    String messages = popup.getMessage();

                    // Only the first data item is shown. A null body or empty data throws inside
                    // the try, which is logged, and no dialog appears.
                    if (code.equals("200")){
                        showActivityDialog(popup.getData().get(0).getUrl(),popup.getData().get(0).getTitle_img());

                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Exception",e.toString());
                }
            }

            @Override
            public void onFailure(Call<Popup> call, Throwable t) {
                Log.e("exception",t.toString());
            }
        });
    }
    /**************
     *首页获取用户信息
     ****************/
    private void postUserContent() {
        randomNum();
        currentTime();
        // Unlike the popup request, this one signs and sends no app_type.
        JSONObject jsonObject = new JSONObject();
        final Map<String,String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(this,"token","0"));
        List<Map.Entry<String, String>> infoIds = sortMap(jsonMap);
        Map<String,String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> infoIdMap : infoIds) {
            currentMap.put(infoIdMap.getKey(), infoIdMap.getValue());
        }
        String json =JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String, String> map=new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid","WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token",SharePreUtils.getValue(this,"token","0"));
        map.put("sign", sign);
        Log.e("map",map.keySet().toString());
        HttpUtil.getInterface().getUserCenter(
                map
        ).enqueue(new Callback<UserCenter>() {
            @Override
            public void onResponse(Call<UserCenter> call, Response<UserCenter> response) {
                try {
                    // This is written on every response, before the body or code is checked.
                    SharePreUtils.putValue(MainActivity.this,"isFirst",true);
                    UserCenter userEntity = response.body();
                    String code = userEntity.getCode();
                    String message = userEntity.getMessage();
                    if (code.equals("200")){
                        Log.e("histaddress", userEntity.getData().toString());
                       // String.valueOf stores the text "null" if the name is null.
                       SharePreUtils.putValue(MainActivity.this,"user_name",
                                String.valueOf(userEntity.getData().getR_name()));
                    }else if (code.equals("M201")|code.equals("M202")){

                    }else {
                        // Codes M201 and M202 are passed over silently; any other non-200 code
                        // shows the server's message.
                        Toast(message);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserCenter> call, Throwable t) {
            }
        });
    }

    /***********
     *
     * 用户历史地址
     *
     *
     ************/
    private void postHistoryAddress() {
        randomNum();
        currentTime();
        final Map<String,String> jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        // Only the first page of up to 20 addresses is requested, and the same values must go in
        // the sent map below.
        jsonMap.put("page","0");
        jsonMap.put("page_num","20");
        jsonMap.put("token", SharePreUtils.getValue(this,"token","0"));
        List<Map.Entry<String, String>> infoIds = sortMap(jsonMap);
        Map<String,String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> infoIdMap : infoIds) {
            currentMap.put(infoIdMap.getKey(), infoIdMap.getValue());
        }
        String json =JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        Map<String, String> map=new HashMap<>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid","WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("page","0");
        map.put("page_num","20");
        map.put("token",SharePreUtils.getValue(this,"token","0"));
        map.put("sign", sign);
        Log.e("map",map.keySet().toString());
        HttpUtil.getInterface().getuseraddresslist(
                map
        ).enqueue(new Callback<AddressHistoryList>() {
            @Override
            public void onResponse(Call<AddressHistoryList> call, Response<AddressHistoryList> response) {
                try {
                    AddressHistoryList addressList=response.body();
                    String code = addressList.getCode();
                    String message=addressList.getMessage();
                    Log.e("historyaddress",addressList.toString());
                    if (code.equals("200")){
                        addAddress(addressList.getData());
                    }else if (code.equals("M201")||code.equals("M202")){

                    }else if (code.equals("M203")){
                        // On M203, postToken is called and then this request is repeated at once,
                        // with a new nonce and timestamp.
                        postToken();
                        postHistoryAddress();
                    }else {
                        Toast(message);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    // This also covers a null body, which fails at getCode().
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
     * Every entry with address_type "1" overwrites the four order fields, so the last match wins.
     * Example: if entries 0 and 2 both have type "1", entry 2's address, name, phone and id
     * remain. With no match, or an empty list, the fields keep their earlier values.
     */
    private void addAddress(List<AddressHistoryList.DataBean> addressList) {

        for (int i = 0;i<addressList.size();i++){
            if (addressList.get(i).getAddress_type().equals("1")){
                    MyRepairApp.order_content_address = addressList.get(i).getAddress();
                    MyRepairApp.order_content_name = addressList.get(i).getName();
                    MyRepairApp.order_content_phone = addressList.get(i).getPhone();
                    MyRepairApp.order_address_id = addressList.get(i).getId();
            }
        }
    }
    /*******************
     *
     *activity弹窗
     *
     *******************/
    private void showActivityDialog(final String url,String title_img) {

        // Inflated with no parent; the dialog becomes its container through setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.show_dialog_activity, null);
        ImageView iv_images= (ImageView) view.findViewById(R.id.iv_news_activity_images);
        ImageView iv_close= (ImageView) view.findViewById(R.id.iv_news_activity_close);
        Glide.with(this)
                .load(title_img)
                .into(iv_images);
        final Dialog dialog = new Dialog(this, R.style.Dialog_FS);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 80% of the screen width; a 1080 px wide screen gives 864.
        lp.width = dm.widthPixels * 8 /10;
        dialog.show();
        // Both listeners are attached after show(), but on the main thread, so no click is handled
        // before them.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "url" extra is the key WebViewMain reads in onCreate. The dialog is
                // dismissed after the new activity is started.
                Intent intent = new Intent(MainActivity.this, WebViewMain.class);
                intent.putExtra("url",url);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

}
