/*
 * Shows a server-provided invitation page in a WebView and lets that page open a share sheet.
 * onCreate sets the layout and finds the views, then postInvitation signs and sends a request.
 * Only a response with code "200" supplies link_url and share_url, after which setWebView
 * configures the WebView and loads the page. The page calls back through the object registered as
 * "android": its showCategory call moves to the UI thread and runs showShare, which shares
 * share_url through OnekeyShare. A failure before loading shows a toast and leaves the WebView
 * empty.
 */
package com.galrevel.property.customer.my.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alibaba.fastjson.JSON;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.analysis.Invitation;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.SharePreUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mTitle_return;
    private TextView mTitle_name;
    private WebView mWeb_view;
    /**
     * Page address from the invitation response, assigned only on a "200" result.
     */
    private String link_url;
    private WebChromeClient webChromeClient;
    /**
     * Link that showShare puts in the share sheet; it is set in the same response as link_url, so
     * it holds that response's value once the page has loaded.
     */
    private String share_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setTitle();

        initView();

        initData();
    }

    private void initView() {
        mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mWeb_view = (WebView) findViewById(R.id.wb_layout_web_view);

        mTitle_return.setOnClickListener(this);
    }

    private void initData() {
        postInvitation();
    }

    private void postInvitation() {
        // Both calls run before MyRepairApp.number and MyRepairApp.currentTime are read, so the
        // nonce and timestamp used below are taken after them.
        randomNum();

        currentTime();

        JSONObject jsonobject = new JSONObject();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("nonce",MyRepairApp.number);
        jsonMap.put("appid","YOUR_APP_ID");
        jsonMap.put("timestamp",MyRepairApp.currentTime);
        jsonMap.put("user_id", SharePreUtils.getValue(this,"user_id","0"));
        // The signature covers exactly these four fields, and the request map below repeats the
        // same four values next to the resulting hash.
        List<Map.Entry<String, String>> list = sortMap(jsonMap);

        // 按排序后的顺序生成签名
        Map<String, String> currentMap = new LinkedHashMap<>();
        // Copying into a LinkedHashMap keeps the list's order, so fastjson writes the keys in that
        // order; a plain HashMap would not guarantee any order. The MD5 of that exact JSON text
        // becomes sign.
        for (Map.Entry<String, String> m : list) {
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);

        // Request parameters: the same four values that were signed, plus the sign computed from
        // them.
        Map<String, String> map = new HashMap<>();
        map.put("nonce",MyRepairApp.number);
        map.put("appid","YOUR_APP_ID");
        map.put("timestamp",MyRepairApp.currentTime);
        map.put("user_id", SharePreUtils.getValue(this,"user_id","0"));
        map.put("sign",sign);
        Log.e("map",map.toString());

        // Retrofit on Android delivers this callback on the main thread, which is why it can call
        // setWebView and Toast directly.
        HttpUtil.getInterface().invitation(map).enqueue(new Callback<Invitation>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<Invitation> call, Response<Invitation> response) {
                try {
                    // body() is null for a non-2xx HTTP reply; the NullPointerException this
                    // causes, like one from a null code or data, falls into the catch and shows
                    // the failure toast.
                    Invitation invitation = response.body();
                    String code = invitation.getCode();
                    String message = invitation.getMessage();
                    // Only the exact string "200" counts as success; any other code shows the
                    // server's message and leaves the page unloaded.
                    if (code.equals("200")) {
                        Invitation.DataBean data = invitation.getData();

                        link_url = data.getLink_url();
                        share_url = data.getShare_url();
                        Log.e("data",data.toString());
                        setWebView(link_url);
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("页面获取失败！");
                }
            }

            @Override
            public void onFailure(Call<Invitation> call, Throwable t) {
                // Network or conversion failure: nothing is loaded and share_url stays null.
                Toast("页面获取异常！");
            }
        });
    }

    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setWebView(String link_url) {
        mWeb_view.getSettings().setTextSize(WebSettings.TextSize.NORMAL);//字体不跟随系统改变，普通大小

        WebSettings webSettings = mWeb_view.getSettings();

        webSettings.setSupportZoom(true);//支持缩放

        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        webSettings.setJavaScriptEnabled(true);//设置js可用
        // Title updates from the page replace the title-bar text, so the bar follows each page's
        // title as the user navigates.
        webChromeClient = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.e("webtitle",title);
                mTitle_name.setText(title);
            }
        };
        mWeb_view.setWebChromeClient(webChromeClient);//支持设置网页的标题


        mWeb_view.loadUrl(link_url);
        // Exposes a JavaScriptInterface to page script as window.android; only its
        // @JavascriptInterface method showCategory can be called from the page.
        mWeb_view.addJavascriptInterface(new JavaScriptInterface(), "android");//自定义方法的能调用
        mWeb_view.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                mWeb_view.addJavascriptInterface(new JavaScriptInterface(), "android");//自定义方法的能调用
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        // Only the title-bar return button is handled, and it closes this screen through
        // finishActivity.
        switch (v.getId()) {
            case R.id.ll_title_return:
                finishActivity();
                break;
        }
    }

    /**
     * Bridge object that page script reaches as android.
     */
    private class JavaScriptInterface {
        @JavascriptInterface
        public void showCategory(String code) {
            if (code != null){
                //JS桥在非UI线程回调，分享界面须在UI线程显示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShare();
                    }
                });
            }
        }
    }

    /**
     * 分享
     * */
    private void showShare() {
        // Built fresh on each call; title, text and thumbnail are fixed, and only share_url comes
        // from the invitation response.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle("有好事怎么能忘了你？");
        // 分享链接
        oks.setUrl(share_url);
        // 标题链接
        oks.setTitleUrl(share_url);
        // 分享文本
        oks.setText("我来修修家电清洗家电维修，史上价格最低，还能领取优惠，点击立即领取！");
        //给出缩略图的网络地址
        oks.setImageUrl("http://share-host.example/source/imageV1/logo.png ");
        //设置自定义分享内容回调
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            // Platform names are matched exactly. Only the two WeChat targets are switched to the
            // web-page share type, and other platforms keep OnekeyShare's default.
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                //微信分享时调用Web分享方式
                if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                //朋友圈分享时调用Web分享方式
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            }
        });

        oks.setCallback(new PlatformActionListener() {
            // Outcomes are only logged; no message is shown to the user for success, failure or
            // cancel.
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK", "onComplete ---->  分享成功");
                platform.isClientValid();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getMessage());
                throwable.getMessage();//错误描述
                throwable.printStackTrace();

            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });

        // Opens the share menu over this activity; the listener above receives the result.
        oks.show(this);
    }
}
