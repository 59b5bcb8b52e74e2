/*
 * Shows a vertical list of phone fault categories inside a pull-to-refresh layout. initData builds
 * five local PhoneColorcheck items and hands them to a PhoneFaultContent2 adapter; no request is
 * made, and refreshing or loading more only closes the indicator after a delay without touching
 * the list.
 */
package com.galrevel.property.customer.order.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.my.analysis.PhoneColorcheck;
import com.galrevel.property.customer.order.adapter.PhoneFaultContent2;
import com.galrevel.property.customer.tool.ActivityClose;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机故障分类
 */
public class PhoneFaultSelcetor2 extends BaseActivity implements View.OnClickListener {
    private LinearLayout mReturn;
    private PullToRefreshLayout mPtr_layout;
    private RecyclerView mFault_recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_fault_selcetor2);
        // Registers this screen in the shared ActivityClose list, as PhoneFaultSelcetor does.
        ActivityClose.getInstance().addActivity(this);//添加activity
        setTitle();
        initView();
        initData();
    }

    private void initView() {
        mReturn = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mTitel_name = (TextView) findViewById(R.id.tv_titel_name);
        mPtr_layout = (PullToRefreshLayout) findViewById(R.id.ptr_phone_fault_layout);
        mFault_recycler = (RecyclerView) findViewById(R.id.rv_fault_recycler);

        mTitel_name.setText("故障选择");

        mReturn.setOnClickListener(this);
    }

    private void initData() {
        List<PhoneColorcheck> list = new ArrayList<>();
        // Names use the loop index, so they run from 0 to 4, for example "第0个手机大故障分类" for the
        // first item.
        for (int i = 0; i < 5; i++) {
            PhoneColorcheck phoneColorcheck = new PhoneColorcheck();
            phoneColorcheck.setName("第" + i + "个手机大故障分类");
            list.add(phoneColorcheck);
        }

        RecyclerView.LayoutManager phone_fault = new LinearLayoutManager(this);
        PhoneFaultContent2 faultContent2 = new PhoneFaultContent2(this);
        mFault_recycler.setLayoutManager(phone_fault);
        mFault_recycler.setAdapter(faultContent2);

        // Data is set after the adapter is attached, and nothing in this class changes the list
        // afterwards.
        faultContent2.setData(list);

        mPtr_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The 800 ms delay only keeps the spinner visible; finishRefresh then hides it and
                // the list stays as built.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtr_layout.finishRefresh();
                    }
                }, 800);
            }

            @Override
            public void loadMore() {
                // Same as refresh: ends the load-more indicator after 800 ms with no new items.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtr_layout.finishLoadMore();
                    }
                }, 800);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_return:
                // Closes with finish() directly, while the other screens here use the base class
                // finishActivity.
                finish();
                break;
        }
    }
}
