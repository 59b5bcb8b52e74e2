/*
 * Shows two coupon pages, usable and unusable, in a ViewPager linked to a TabLayout. initData
 * builds the two fragments and hands them to DiscountPagerAdapter. It then lets the TabLayout
 * create one tab per page and replaces each tab's content with an inflated label taken from names
 * at the same index.
 */
package com.galrevel.property.customer.order.activity;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.order.fragment.DiscountNo;
import com.galrevel.property.customer.order.fragment.DiscountYes;

import java.util.ArrayList;
import java.util.List;

public class OrderSelectDiscount extends BaseActivity implements View.OnClickListener {

    private LinearLayout mTitle_return;
    private TextView mTitle_name;
    private TabLayout mOrder_tab;
    private ViewPager mOrder_viewPager;

    private String order_id;
    private List<Fragment> fragmentList;

    /**
     * Tab labels, matched to fragmentList by index: index 0 labels DiscountYes and index 1 labels
     * DiscountNo.
     */
    String[] names = new String[]{"可用优惠券", "不可用优惠券"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_select_discount);
        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getStringExtra("order_id");
        }
        setTitle();
        initView();
        initData();
    }

    //初始化控件
    private void initView() {
        mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mOrder_tab = (TabLayout) findViewById(R.id.tl_order_discount_tab);
        mOrder_viewPager = (ViewPager)findViewById(R.id.vp_order_discount_layout);
        mTitle_name.setText("我的优惠券");
        mTitle_return.setOnClickListener(this);
    }

    //初始化数据信息
    private void initData() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new DiscountYes());
        fragmentList.add(new DiscountNo());
        DiscountPagerAdapter adapter = new DiscountPagerAdapter(getSupportFragmentManager(),this);
        mOrder_viewPager.setAdapter(adapter);
        // With the limit equal to the page count, both fragments stay created while the user
        // switches tabs.
        mOrder_viewPager.setOffscreenPageLimit(fragmentList.size());
        mOrder_tab.setupWithViewPager(mOrder_viewPager);
        // Custom views are set after setupWithViewPager, which builds the tabs from the adapter.
        // getPageTitle is not overridden, so these inflated labels are what the tabs show.
        for (int i = 0; i < mOrder_tab.getTabCount(); i++) {
            TabLayout.Tab tab = mOrder_tab.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
        // Posting delays setIndicator until after the tab strip has been laid out.
        mOrder_tab.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mOrder_tab, 40, 40);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_return:
                finishActivity();
                break;
        }
    }

    class DiscountPagerAdapter extends FragmentPagerAdapter{

        private Context context;

        public DiscountPagerAdapter(FragmentManager fm,OrderSelectDiscount selectDiscount) {
            super(fm);
            context = selectDiscount;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initData, so each position always maps to the same
            // fragment object.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public View getTabView(int position) {
            // Inflated with no parent; the tab supplies the layout when the view is set as its
            // custom view.
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_state_name, null);
            TextView mName = (TextView) view.findViewById(R.id.tv_oreder_state_name);
            mName.setText(names[position]);
            // Copies the TabLayout's text colour list onto the label, so the custom view uses the
            // same colours as the tab strip.
            mName.setTextColor(mOrder_tab.getTabTextColors());
            return view;
        }
    }

}
