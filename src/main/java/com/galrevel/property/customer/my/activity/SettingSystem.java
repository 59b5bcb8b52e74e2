/*
 * Settings screen showing the app version from the static MyRepairApp.versionName, with a version
 * image shown or hidden by MyRepairApp.SHOWVERSIONIMAGE. Taps go through one onClick that either
 * closes the screen or opens OpinionFeedBack.
 */
package com.galrevel.property.customer.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;

/**
 * 设置：意见反馈入口和当前版本
 */
public class SettingSystem extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setTitle();
        initView();
    }

    private void initView() {
        LinearLayout mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        TextView mVersion = (TextView) findViewById(R.id.tv_setting_version);
        mTitle_name.setText("设置");
        // versionName is read once here, so a later change is not shown until the screen is
        // recreated. Below, GONE removes the image's space from the layout, unlike INVISIBLE.
        mVersion.setText(MyRepairApp.versionName);
        //是否显示版本图片
        findViewById(R.id.iv_setting_version).setVisibility(MyRepairApp.SHOWVERSIONIMAGE ? View.VISIBLE : View.GONE);
        mTitle_return.setOnClickListener(this);
        findViewById(R.id.ll_setting_opinion).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_return:
                finishActivity();
                break;
            case R.id.ll_setting_opinion:
                baseStartActivity(new Intent(this, OpinionFeedBack.class));
                break;
        }
    }
}
