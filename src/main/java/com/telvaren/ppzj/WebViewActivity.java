package com.telvaren.ppzj;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 网页：加载Intent里的地址
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getDataString());
    }
}
