/*
 * Shows a web page in a WebView whose URL comes from the link_url extra, and copies the page's
 * title into the title bar as it loads. The exhibition extra only decides where the back row
 * leads. When it is present, the back row opens MainActivity through baseStartActivity and
 * finishes; otherwise the screen just closes.
 */
package com.galrevel.property.customer.home.activity;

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
import com.galrevel.property.customer.main.MainActivity;
import com.galrevel.property.customer.tool.MyWebViewClient;

/**
 * 加载H5 页面
 */
public class WebAvtivity extends BaseActivity implements View.OnClickListener {


    private WebView mWeb_view;
    private LinearLayout mTitle_return;
    private TextView mTitle_name;
    private String webView_url;
    private String exhibition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_avtivity);
        setTitle();
        Intent intent = getIntent();
        if (intent != null) {
            // link_url must be set, because setWebView calls toString on it for logging before
            // loading.
            webView_url = intent.getStringExtra("link_url");
            exhibition = intent.getStringExtra("exhibition");
        }
        initView();
        initData();
        setWebView();
    }

    private void initView() {
        mWeb_view = (WebView) findViewById(R.id.wb_load_web_view);
        mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mTitle_return.setOnClickListener(this);
    }

    private void initData() {
    }


    /**
     * 配置WebView并加载页面，标题随网页标题变化
     */
    private void setWebView() {
        // Looks the WebView up again by the same id initView used.
        mWeb_view = (WebView) findViewById(R.id.wb_load_web_view);
        mWeb_view.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        WebSettings webSettings = mWeb_view.getSettings();
        webSettings.setSupportZoom(true);
        // Wide viewport together with overview mode makes the page start zoomed out to fit the
        // screen width, and zoom stays enabled.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptEnabled(true);
        Log.e("url", webView_url.toString());
        mWeb_view.setWebViewClient(new MyWebViewClient());
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.e("webtitle", title);
                // Each title the page reports replaces the header text, so the header shows the
                // latest one.
                mTitle_name.setText(title);
            }
        };
        mWeb_view.setWebChromeClient(webChromeClient);
        mWeb_view.loadUrl(webView_url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_return:
                // Only presence matters here: any non-null exhibition takes the MainActivity
                // branch.
                if (exhibition == null)
                    finishActivity();
                else {
                    Intent intent_main = new Intent(this, MainActivity.class);
                    baseStartActivity(intent_main);
                    finish();
                }
                break;
        }
    }
}
