/*
 * Tencent X5 WebView that turns on JavaScript and DOM storage in its constructor, so every
 * instance created through it is ready for pages that need them.
 */
package com.dalneno.guessprice.web;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 类名：X5WebView
 * <p>Description: 腾讯X5 webview，开启js（页面与"App"桥接口）和DOM存储</p>
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
