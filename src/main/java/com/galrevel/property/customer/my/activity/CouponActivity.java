/*
 * Shows a user's coupons in three swipeable pages (not used, used and expired) under a tab strip.
 * A title bar's return button closes the screen and its icon opens the coupon explanation screen.
 * onCreate sets the layout, then initView binds views and click handlers, then initData builds the
 * pages and tabs. That order matters because initData uses the pager and tab views found in
 * initView. The inner adapter reads the activity's page list, tab labels and tab layout, so it is
 * built only after those are set.
 */
package com.galrevel.property.customer.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.my.fragment.AlreadyUsedFragment;
import com.galrevel.property.customer.my.fragment.ExpiredFragment;
import com.galrevel.property.customer.my.fragment.NotUsedFragment;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout mReturn;
    private ViewPager mPager;
    private TabLayout mTab_layout;
    private List<Fragment> fragmentList;
    /**
     * Tab labels by page position, in the same order as the fragments added in initData: not used,
     * used, expired.
     */
    String[] names = {"未使用","已使用","已过期"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        setTitle();
        initView();
        initData();
    }
    private void initView() {
        mReturn = (LinearLayout) findViewById(R.id.ll_title_return);
        mPager = (ViewPager) findViewById(R.id.vp_coupon_pager);
        mTab_layout = (TabLayout) findViewById(R.id.tl_coupon_layout);
        TextView mName = (TextView)findViewById(R.id.tv_titel_name);
        ImageView mScreen = (ImageView)findViewById(R.id.iv_title_screen_1);
        mName.setText("我的优惠券");
        mScreen.setImageResource(R.mipmap.image_consultation);

        mReturn.setOnClickListener(this);
        mScreen.setOnClickListener(this);
    }

    private void initData() {
        /**
         * 优惠券的未使用、已使用、已过期三个分页
         */
        fragmentList = new ArrayList<>();
        fragmentList.add(new NotUsedFragment());
        fragmentList.add(new AlreadyUsedFragment());
        fragmentList.add(new ExpiredFragment());
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(),CouponActivity.this);
        mPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page alive once created, so moving between
        // tabs never tears one down.
        mPager.setOffscreenPageLimit(fragmentList.size());
        // Must follow setAdapter, because the tab layout builds one tab per adapter page here and
        // replaces any tabs it had. The custom views can therefore only be set after this call.
        mTab_layout.setupWithViewPager(mPager);
        for (int i=0; i<mTab_layout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTab_layout.getTabAt(i);
            tabAt.setCustomView(adapter.getTabView(i));
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //返回上一级界面键
            case R.id.ll_title_return:
                finishActivity();
                break;
            //打开优惠券说明界面
            case R.id.iv_title_screen_1:
                Intent coupon_explain = new Intent(CouponActivity.this,CouponExplain.class);
                baseStartActivity(coupon_explain);
                break;

        }
    }

    /**
     * 优惠券各分页及其标签的适配器
     */

    class MyAdapter extends FragmentPagerAdapter{
        private Context context;

        public MyAdapter(FragmentManager fm,CouponActivity couponActivity) {
            super(fm);
            context=couponActivity;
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
            // The label is taken from names by position, so labels line up with pages only while
            // names and fragmentList keep the same order.
            mName.setText(names[position]);
            // Reuses the tab layout's own color list so the custom label changes color with tab
            // selection, like a default tab label.
            mName.setTextColor(mTab_layout.getTabTextColors());
            return view;
        }
    }



}
