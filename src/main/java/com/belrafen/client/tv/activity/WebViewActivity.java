/*
 * Shows a web page whose address comes in the url extra, in a SysWebView bound from
 * activity_web_view; it opens through its ARouter route.
 */
package com.belrafen.client.tv.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.widget.webview.SysWebView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 网页页面：帮助、隐私、关于，地址由 url 传入
 */
@Route(path = "/activity/web_sys")
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.webView)
    SysWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Must follow setContentView, since binding looks the webView up in the content just set.
        ButterKnife.bind(this);
        webView.loadUrl(getIntent().getStringExtra("url"));
        onActivityAttached(this);
    }
}
