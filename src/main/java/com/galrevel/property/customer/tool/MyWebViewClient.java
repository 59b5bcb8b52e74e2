package com.galrevel.property.customer.tool;

import android.webkit.WebViewClient;

/**
 * 设置后网页内的链接在当前WebView中打开，不跳浏览器
 */
public class MyWebViewClient extends WebViewClient {
}
