/*
 * Shows one web page with a title bar. onCreate takes the "url" extra, for example from
 * MainActivity's popup, finds the views, then configures the WebView and loads the page. Each page
 * title reported by the WebView becomes the title bar text, and tapping the return area finishes
 * the activity.
 */
package com.galrevel.property.customer.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.tool.MyWebViewClient;

public class WebViewMain extends BaseActivity implements View.OnClickListener {

    private LinearLayout mTitel_return;//返回键
    private TextView mTitel_name; //标题
    private String url;
    private WebView mWeb_view;
    private WebChromeClient webChromeClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_main);
        Intent intent = getIntent();
        // Without an intent, url stays null when it is passed to loadUrl.
        if (intent != null){
            url = intent.getStringExtra("url");
        }
        setTitle();
        initView();
        // This must come after initView, because setWebView uses mWeb_view and mTitel_name.
        initData();
    }

    private void initView() {
       mTitel_return =(LinearLayout) findViewById(R.id.ll_title_return);
        mTitel_name =(TextView) findViewById(R.id.tv_titel_name);
        mWeb_view =(WebView) findViewById(R.id.vb_main_view);
        mTitel_return.setOnClickListener(this);

    }

    private void initData() {
        setWebView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ll_title_return:
                finish();
                break;
        }
    }
    /**********
     * 设置webView
     **************/
    private void setWebView(){
        mWeb_view.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        WebSettings settings = mWeb_view.getSettings();

        settings.setSupportZoom(true);                              //支持缩放
        settings.setUseWideViewPort(true);                          //设置此属性，可任意比例缩放。
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//自适应屏幕
        settings.setJavaScriptEnabled(true);
        mWeb_view.setWebViewClient(new MyWebViewClient());
        // Called for each loaded page's title, so the bar follows navigation inside the WebView.
        webChromeClient = new WebChromeClient(){
           @Override
           public void onReceivedTitle(WebView view, String title) {
               Log.e("webtitle", title);
               mTitel_name.setText(title);
           }
       };
       mWeb_view.setWebChromeClient(webChromeClient);
        // This is done last, so that the settings and both clients already apply to the first page
        // load.
        mWeb_view.loadUrl(url);
    }

}
