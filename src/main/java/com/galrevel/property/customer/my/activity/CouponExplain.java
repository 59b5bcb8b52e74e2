/*
 * Shows the coupon explanation page: a title bar whose return button closes the screen, and a web
 * view filled from an HTML file packaged in the app's assets. onCreate sets up the title and
 * return handler, then initdata turns on JavaScript and loads the asset page.
 */
package com.galrevel.property.customer.my.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;

public class CouponExplain extends BaseActivity implements View.OnClickListener{

    private WebView mWeb_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_explain);
        setTitle();
        LinearLayout mReturn = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mWeb_info = (WebView) findViewById(R.id.wb_coupon_content);
        mTitle_name.setText("优惠券说明");
        mReturn.setOnClickListener(this);
        initdata();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_return:
                finishActivity();
                break;
        }
    }

    private void initdata(){
        WebSettings settings = mWeb_info.getSettings();
        // JavaScript is switched on before loadUrl so that scripts in the asset page run when it
        // loads.
        settings.setJavaScriptEnabled(true);
        mWeb_info.loadUrl("file:///android_asset/discount_info.html");
    }
}
