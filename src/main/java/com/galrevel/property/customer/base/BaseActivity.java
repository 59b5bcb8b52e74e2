/*
 * Gives the activities that extend it shared helpers. postToken signs a token-refresh request.
 * randomNum and currentTime first fill the static MyRepairApp.number and currentTime fields. The
 * five fields are then key-sorted through sortMap, serialised with fastjson and hashed with MD5,
 * and sent with Retrofit; a "200" reply overwrites the stored token. requestRunPermission keeps
 * its listener in mListener, which onRequestPermissionsResult reads later. The remaining methods
 * are standalone UI, clipboard and push helpers.
 */
package com.galrevel.property.customer.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.login.analysis.RefreshToken;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.galrevel.property.customer.tool.StatusBarUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity {

    /**
     * Marks the requests made by requestRunPermission; onRequestPermissionsResult drops results
     * that carry any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    //上次按返回键的时间
    protected long mExitTime;

    /**
     * Set by each requestRunPermission call, so a second request made before the first result
     * arrives replaces the listener that will be told.
     */
    private PermissionListener mListener;

    //状态栏颜色与标题栏一致
    public void setTitle() {
        StatusBarUtils.with(this).setColor(getResources().getColor(R.color.view_background_3)).init();
    }

    /**
     * Writes 11 digits into the shared MyRepairApp.number, each from nextInt(10) in 0..9, so the
     * result is always an 11-character string that may start with 0, e.g. "04719352018"; postToken
     * reads it as the nonce.
     */
    public void randomNum(){
        MyRepairApp.number = "";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i< 11; i++){
            int num = random.nextInt(10);
            MyRepairApp.number = MyRepairApp.number+ num;
        }
    }
    public void currentTime(){
        MyRepairApp.currentTime = String.valueOf(System.currentTimeMillis());
    }

    /**
     * 对MAP对象进行排序--->根据键排序
     * @param map
     * @return
     */
    public List<Map.Entry<String,String>> sortMap(Map<String,String> map){
        // Copies the entries into a list and orders them by String.compareTo on the keys, which
        // compares character codes, so lower-case ASCII keys come out alphabetical; the map itself
        // is not changed, and a null key would throw.
        List<Map.Entry<String,String>> infos = new ArrayList<>(map.entrySet());
        Collections.sort(infos,new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey().toString().compareTo(o2.getKey()));
            }
        });
        return infos;
    }
    /**
     * 文本提示
     * @param str
     */
    public  void Toast(String str){
        android.widget.Toast.makeText(this,str, android.widget.Toast.LENGTH_SHORT).show();
    }
    //更新token
    public void postToken(){
        // Both calls must come first because the two maps below read the static fields they
        // overwrite; since both maps read the same fields, nonce and timestamp match between the
        // signed values and the sent values.
        randomNum();
        currentTime();
        Log.e("number",MyRepairApp.number);
        String sign;
        Map<String,String> jsonMap = new HashMap<>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("user_id",SharePreUtils.getValue(this,"user_id","0"));
        jsonMap.put("token",SharePreUtils.getValue(this,"token","0"));
        List<Map.Entry<String,String>> list = sortMap(jsonMap);
        // A LinkedHashMap iterates in insertion order, so the pairs reach the serialiser sorted as
        // appid, nonce, timestamp, token, user_id.
        Map<String,String> currentMap=new LinkedHashMap<>();
        for (Map.Entry<String,String> m:list){
            currentMap.put(m.getKey(),m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        sign = MD5.getMD5(json);
        // The sent map repeats the same five values and adds sign, which is not part of its own
        // hash input.
        Map<String,String> map = new HashMap<>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","WLXX");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("user_id",SharePreUtils.getValue(this,"user_id","0"));
        map.put("token",SharePreUtils.getValue(this,"token","0"));
        map.put("sign",sign);
        HttpUtil.getInterface().refreshtoken(map).enqueue(new Callback<RefreshToken>() {
            @Override
            public void onResponse(Call<RefreshToken> call, Response<RefreshToken> response) {
                // A null body or a null code throws here and is caught, as are other failures, and
                // the stored token is left unchanged.
                try {
                    RefreshToken refreshToken = response.body();
                    String code = refreshToken.getCode();
                    if (code.equals("200")){
                        RefreshToken.DataBean data = refreshToken.getData();
                        //将Token值进行存储
                        SharePreUtils.putValue(BaseActivity.this,"token",data.getToken());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RefreshToken> call, Throwable t) {

            }
        });
    }

    public void finishActivity() {
        finish();
    }

    public void baseStartActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * 申请运行时权限，结果交给listener
     */
    public void requestRunPermission(String[] permissions, PermissionListener listener) {
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are requested; when none remain, the listener's
            // onGranted runs at once, with no system dialog and no later
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.isEmpty()) {
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or results that arrive with no listener set, are passed
        // to super only.
        if (requestCode != PERMISSION_REQUEST_CODE || mListener == null) {
            return;
        }
        List<String> deniedPermissions = new ArrayList<>();
        // grantResults runs parallel to permissions, so index i pairs a result with its permission
        // name; the listener gets either onGranted or the list of denied names.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.isEmpty()) {
            mListener.onGranted();
        } else {
            mListener.onDenied(deniedPermissions);
        }
    }

    /**
     * 点击位置不在输入框上时返回true（用来收起软键盘）
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            // The bounds test uses strict comparisons, so a touch exactly on an edge counts as
            // outside and returns true; any view that is not an EditText, including null, gives
            // false.
            return !(event.getX() > left && event.getX() < left + v.getWidth()
                    && event.getY() > top && event.getY() < top + v.getHeight());
        }
        return false;
    }

    /**
     * 设置TabLayout每个标签左右的间距，使下划线变短
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Relies on the TabLayout's first child being the LinearLayout that holds the tab views;
        // the cast fails otherwise.
        LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
        // Dip values become pixels and are truncated, e.g. 10 dip at density 3.0 gives 30 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, getResources().getDisplayMetrics());
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip, and the margins
            // then cut into that share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    //复制到剪贴板
    public void copyText(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast("复制成功");
    }

    //极光推送别名为用户ID
    public void setTagAndAlias() {
        // Uses 1 as the sequence number and the stored user_id as the alias, or "0" when no
        // user_id is stored.
        JPushInterface.setAlias(this, 1, SharePreUtils.getValue(this, "user_id", "0"));
    }
}
