/*
 * Shows the points explanation by loading a bundled HTML asset into a WebView with JavaScript
 * enabled, under a title bar whose back button closes the screen.
 */
package com.galrevel.property.customer.my.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;

public class IntegralInfo extends BaseActivity implements View.OnClickListener{

    private WebView mWeb_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_info);
        setTitle();
        initView();
        initData();
    }

    private void initView(){
        LinearLayout mTitle_return = (LinearLayout)findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView)findViewById(R.id.tv_titel_name);
        mWeb_view = (WebView)findViewById(R.id.wv_service_view);
        mTitle_name.setText("积分说明");
        mTitle_return.setOnClickListener(this);
    }

    private void initData() {
        // JavaScript is enabled before loadUrl so that scripts in the page run on its first load.
        mWeb_view.getSettings().setJavaScriptEnabled(true);
        mWeb_view.loadUrl("file:///android_asset/integral_info.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title_return:
                finishActivity();
                break;
        }
    }
}
