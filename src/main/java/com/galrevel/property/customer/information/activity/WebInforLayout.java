/*
 * Shows a web page whose address arrives in the launching Intent under webView_url, inside a
 * WebView with a title bar and a progress bar. onCreate fixes the order: read the extra, bind the
 * views, configure and load the page, then register the chrome client with Baidu mobile
 * statistics, which also receives resume and pause events. Script in the page can call back into
 * the app through an object exposed as android, which opens the order screen and closes this one.
 */
package com.galrevel.property.customer.information.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.order.activity.OrderSelector;
import com.galrevel.property.customer.tool.MyWebViewClient;

public class WebInforLayout extends BaseActivity implements View.OnClickListener {

    private WebView mWeb_view;
    private TextView mTitle_name;
    private LinearLayout mTitle_return;
    /**
     * Read only from the Intent extra; setWebView calls toString on it to log and load, so the
     * extra has to be set before that call.
     */
    private String webView_url;
    private ProgressBar mProgress_bar;
    /**
     * Created inside setWebView and handed to the statistics tracker in initData, so initData has
     * to run after setWebView or it would pass null.
     */
    private WebChromeClient webChromeClient;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_infor_layout);
        setTitle();
        Intent intent = getIntent();
        if (intent != null) {
            webView_url = intent.getStringExtra("webView_url");
        }
        initView();
        setWebView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mWeb_view = (WebView) findViewById(R.id.wb_load_web_view);
        mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mProgress_bar = (ProgressBar) findViewById(R.id.pb_web_infor_progress);
        mTitle_return.setOnClickListener(this);
    }

    /**
     * 开启WebView统计
     */
    private void initData() {
        StatService.trackWebView(this, mWeb_view, webChromeClient);

    }

    /**
     * 加载网页
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @JavascriptInterface
    private void setWebView() {

        mWeb_view.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        WebSettings settings = mWeb_view.getSettings();
        //设置缩放功能 设置为false则禁用了WebView中的缩放机制
        settings.setSupportZoom(true);
        //这个属性会把WebView的viewport设置为页面的width
        settings.setUseWideViewPort(true);
        //这个属性会把WebView的viewport设置为适应屏幕大小
        settings.setLoadWithOverviewMode(true);
        //窄列布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptEnabled(true);
        Log.e("url", webView_url.toString());
        mWeb_view.setWebViewClient(new MyWebViewClient());
        // The page's own title replaces the bar title; progress below 100 shows the bar at that
        // value, e.g. 40 sets it to 40, and 100 hides it.
        webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.e("webtitle", title);
                mTitle_name.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    mProgress_bar.setVisibility(View.GONE);
                } else {
                    mProgress_bar.setVisibility(View.VISIBLE);
                    mProgress_bar.setProgress(newProgress);
                }
            }
        };
        // Registers the inner object under the name android, so page script calls
        // android.showCategory(id); on API 17 and above only methods annotated with
        // JavascriptInterface are reachable from the page.
        mWeb_view.addJavascriptInterface(new JavaScriptInterface(), "android");
        mWeb_view.setWebViewClient(new MyWebViewClient());
        mWeb_view.setWebChromeClient(webChromeClient);
        mWeb_view.loadUrl(webView_url.toString());
    }

    @Override
    public void onClick(View v) {
        // Only the back area in the title bar is handled; clicks on any other view fall through
        // with no action.
        switch (v.getId()) {
            case R.id.ll_title_return:
                finishActivity();
                break;
        }
    }
    /**
     * Bridge object invoked from page script on a WebView background thread rather than the main
     * thread.
     */
    private class JavaScriptInterface {
        @JavascriptInterface
        public void showCategory(String data_id) {
            // A non-null id opens OrderSelector with it as order_id and finishes this page, so
            // back navigation skips it; a null id keeps the page and shows an error toast.
            if (data_id != null) {
                Intent intent = new Intent(WebInforLayout.this, OrderSelector.class);
                intent.putExtra("order_id", data_id);
                startActivity(intent);
                finish();
            } else {
                Toast("获取页面数据失败，请稍后再试！");
            }
        }
    }
}
