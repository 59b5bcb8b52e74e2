/*
 * Shows the user's orders as five swipeable pages, one fragment per order state, with a tab strip
 * above them. onCreate reads an optional "state" extra, then initView binds the title bar and
 * widgets, and initData builds the fragments, attaches MyAdapter to the pager, links the TabLayout
 * to it, gives each tab a custom label view and finally jumps to the page named by the extra. The
 * inner adapter reads the activity's fragmentList, names and mState_title directly, so initData
 * must fill the list before the adapter is used.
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
import com.galrevel.property.customer.order.fragment.OrderComplete;
import com.galrevel.property.customer.order.fragment.OrderConduct;
import com.galrevel.property.customer.order.fragment.OrderEvaluate;
import com.galrevel.property.customer.order.fragment.OrderWaitPayment;
import com.galrevel.property.customer.order.fragment.OrderWhole;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class OrderState extends BaseActivity implements View.OnClickListener {
    private ViewPager mState_pager;
    private TabLayout mState_title;
    private LinearLayout mReturn;
    private List<Fragment> fragmentList;
    /**
     * Raw value of the "state" extra; null when the extra is absent, and only read by the switch
     * at the end of initData.
     */
    private String state;
    /**
     * Order of these labels must match fragmentList in initData, since getTabView picks the label
     * by the same position index.
     */
    String names[] = {" 全部", "进行中", "待付款", "已完成", "待评价"};//订单状态tab

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_state);
        setTitle();
        Intent intent = getIntent();
        if (intent != null) {
            state = intent.getStringExtra("state");
        }

        initView();
        initData();
    }

    private void initView() {
        mReturn = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mName = (TextView) findViewById(R.id.tv_titel_name);
        mState_title = (TabLayout) findViewById(R.id.tl_order_state_layout);
        mState_pager = (ViewPager) findViewById(R.id.vp_order_state_pager);

        mName.setText("我的订单");
        mReturn.setOnClickListener(this);
    }

    private void initData() {
        fragmentList = new ArrayList<>();

        fragmentList.add(new OrderWhole());//全部
        fragmentList.add(new OrderConduct());//进行中
        fragmentList.add(new OrderWaitPayment());//待付款
        fragmentList.add(new OrderComplete());//已完成
        fragmentList.add(new OrderEvaluate());//待评价

        // The adapter gets the activity as its Context, which getTabView uses to inflate each
        // tab's layout.
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), OrderState.this);
        mState_pager.setAdapter(adapter);
        // A limit equal to the page count keeps all five fragments alive once created, so
        // switching tabs does not rebuild them.
        mState_pager.setOffscreenPageLimit(fragmentList.size());
        // Creates one tab per adapter page; since MyAdapter does not override getPageTitle the
        // tabs get no text, and the loop below must run after this call so it dresses the tabs
        // this call made.
        mState_title.setupWithViewPager(mState_pager);
        for (int i = 0; i < mState_title.getTabCount(); i++) {
            TabLayout.Tab tab = mState_title.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
        // State "1" to "4" open the tab with the same index, and "5" opens tab 0 (全部). Any other
        // value, or no state extra, leaves the pager on its first page.
        switch (state == null ? "" : state) {
            case "1"://进行中
                mState_pager.setCurrentItem(1);//跳至进行中界面
                // Selecting the tab as well as setting the pager keeps both on the same index.
                mState_title.getTabAt(1).select();
                break;
            case "2"://待付款
                mState_pager.setCurrentItem(2);//跳至跳转待付款界面
                mState_title.getTabAt(2).select();
                break;
            case "3"://已完成
                mState_pager.setCurrentItem(3);//跳转至已完成界面
                mState_title.getTabAt(3).select();
                break;
            case "4"://待评价
                mState_pager.setCurrentItem(4);//跳转至待评价界面
                mState_title.getTabAt(4).select();
                break;
            case "5"://全部
                mState_pager.setCurrentItem(0);//跳转至全部界面
                mState_title.getTabAt(0).select();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_return:
                // The back arrow in the title bar closes the screen through the base class helper.
                finishActivity();
                break;
        }
    }

    //tab适配器
    class MyAdapter extends FragmentPagerAdapter {
        /**
         * Only used to inflate tab views; it holds the activity passed to the constructor.
         */
        private Context context;
        public MyAdapter(FragmentManager fm, OrderState state) {
            super(fm);
            context = state;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built once in initData, so each position always maps to the
            // same fragment object.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public View getTabView(int position) {
            // Inflated with a null parent, so the layout attributes on the item's root are not
            // applied by the inflater.
            View v = LayoutInflater.from(context).inflate(R.layout.item_order_state_name, null);//关联布局
            TextView mName = (TextView) v.findViewById(R.id.tv_oreder_state_name);//关联控件
            mName.setText(names[position]);
            // Copies the TabLayout's text color list, so the custom label changes color between
            // selected and unselected states like a default tab would.
            mName.setTextColor(mState_title.getTabTextColors());
            return v;
        }
    }
}
