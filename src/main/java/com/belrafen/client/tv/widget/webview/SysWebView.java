/*
 * Plain WebView with only the two-argument constructor, the one layout inflation calls.
 */
package com.belrafen.client.tv.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 系统WebView，由布局文件创建
 */
public class SysWebView extends WebView {

    public SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
