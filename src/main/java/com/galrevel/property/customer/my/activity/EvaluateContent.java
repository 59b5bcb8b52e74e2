/*
 * Shows the user's reviews in two swipeable pages, waiting for review and already reviewed, whose
 * tab labels carry counts fetched from the server. initData creates the two page fragments and
 * starts a signed count request. The pager, tabs and adapter are wired up only in setTitleNum,
 * which each outcome of that request calls, so the screen has no pages until the reply arrives.
 * setTitleNum fills names before the adapter reads it for tab labels, and the inner adapter shares
 * the activity's page list and tab layout.
 */
package com.galrevel.property.customer.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.analysis.OrderCommentnum;
import com.galrevel.property.customer.my.fragment.AlreadyEvaluate;
import com.galrevel.property.customer.my.fragment.StayEvaluate;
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

public class EvaluateContent extends BaseActivity implements View.OnClickListener{

    private TabLayout mTab_layout;
    private ViewPager mVp_layout;
    private List<Fragment> fragmentList;
    /**
     * Two labels, one per page, filled by setTitleNum each time it runs and before any tab view
     * reads them.
     */
    String[] names = new String[2];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_content);
        setTitle();
        initView();
        initData();
    }
    private void initView() {
        LinearLayout mReturn = (LinearLayout)findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView)findViewById(R.id.tv_titel_name);
        mTab_layout = (TabLayout)findViewById(R.id.tl_evaluate_content_tab);
        mVp_layout = (ViewPager)findViewById(R.id.vp_evaluate_content_layout);
        mTitle_name.setText("我的评价");
        mReturn.setOnClickListener(this);
    }

    private void initData() {
        /**
         * 我的评价界面，分为待评价和已评价两页
         */
        fragmentList = new ArrayList<>();
        fragmentList.add(new StayEvaluate());
        fragmentList.add(new AlreadyEvaluate());
        // Runs after the fragment list is filled, since the request's callback builds the adapter
        // from that list.
        postOrdercommentnum();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_title_return:
                finishActivity();
                break;
        }
    }
    /**
    * 获取已评价数和待评价数
     */
    private void postOrdercommentnum (){
        randomNum();
        currentTime();
        JSONObject json = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","WLXX");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("token",SharePreUtils.getValue(EvaluateContent.this,"token","0"));
        // The sign covers nonce, appid, timestamp and token only. sortMap's list is copied into a
        // LinkedHashMap so the JSON text keeps that order before it is hashed with MD5.
        List<Map.Entry<String,String>> list = sortMap(jsonMap);
        Map<String,String> currentMap = new LinkedHashMap<>();
        for (Map.Entry<String,String> m : list) {
            currentMap.put(m.getKey(),m.getValue());
        }
        String data = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(data);
        // The request repeats the same four values and adds the sign, so the server receives
        // exactly what was signed.
        Map<String, String> map = new HashMap<>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","WLXX");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("token",SharePreUtils.getValue(EvaluateContent.this,"token","0"));
        map.put("sign",sign);
        HttpUtil.getInterface().getordercommentnum(map).enqueue(new Callback<OrderCommentnum>() {
            @Override
            public void onResponse(Call<OrderCommentnum> call, Response<OrderCommentnum> response) {
                try{
                    OrderCommentnum orderCommentnum = response.body();
                    String code = orderCommentnum.getCode();
                    String message = orderCommentnum.getMessage();
                    // Every branch below ends in setTitleNum: success, another code, an exception
                    // and network failure. The pages therefore get set up in each case, and on any
                    // failure the counts are empty strings.
                    if(code.equals("200")){
                        String waitnum = orderCommentnum.getData().getWaitnum();
                        String oknum = orderCommentnum.getData().getOknum();
                        setTitleNum(waitnum,oknum);
                    }else{
                        Toast(message);
                        setTitleNum("","");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Toast("获取数量失败！");
                    setTitleNum("","");
                }
            }

            @Override
            public void onFailure(Call<OrderCommentnum> call, Throwable t) {
                Toast("请求数量异常！");
                setTitleNum("","");
            }
        });
    }
    /**
     * 用评价数量设置标签标题并绑定分页。
     */
    private void setTitleNum(String waitnum,String oknum){
        // Counts go in brackets after each label, so waitnum "3" and oknum "5" give "待评价(3)" and
        // "已评价(5)". After a failure the labels read "待评价()" and "已评价()".
        names[0]="待评价("+waitnum+")";
        names[1]="已评价("+oknum+")";
        //再次封装了adapter,用于tablayout
        EvaluateListAdapter adapter = new EvaluateListAdapter(getSupportFragmentManager(),EvaluateContent.this);
        mVp_layout.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both alive once created.
        mVp_layout.setOffscreenPageLimit(fragmentList.size());
        // Must follow setAdapter, because this rebuilds the tab list from the adapter; the custom
        // views are set only afterwards.
        mTab_layout.setupWithViewPager(mVp_layout);
        for (int i=0; i<mTab_layout.getTabCount(); i++) {
            TabLayout.Tab tab = mTab_layout.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
        // Posted to the tab layout's queue so setIndicator runs after the tabs just added are in
        // place, rather than during this call.
        mTab_layout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTab_layout,30,30);
            }
        });
    }
    /**
     * 为了方便tablayout,再次封装了adapter
     */
    class EvaluateListAdapter extends FragmentPagerAdapter {

        private Context context;
        public EvaluateListAdapter(FragmentManager fm,EvaluateContent evaluateContent) {
            super(fm);
            context=evaluateContent;
        }

        @Override
        public Fragment getItem(int position) {

            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public View getTabView(int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_state_name, null);
            TextView mName = (TextView) view.findViewById(R.id.tv_oreder_state_name);
            // position indexes names, so the label order follows the page order in fragmentList.
            mName.setText(names[position]);
            // Reuses the tab layout's color list so the custom label recolors on selection like a
            // default tab.
            mName.setTextColor(mTab_layout.getTabTextColors());
            return view;
        }
    }


}
