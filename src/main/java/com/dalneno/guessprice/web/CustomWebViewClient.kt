/*
 * Keeps all navigation inside the WebView, restyles the status bar per page, and reports load
 * success or failure to the hosting BaseActivity, which context must be. isError carries failure
 * state between callbacks: onPageStarted clears it, onReceivedError sets it and hides the view,
 * and onPageFinished reads it to choose showSuccess or showError.
 */
package com.dalneno.guessprice.web

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.view.View

import com.dalneno.guessprice.R
import com.dalneno.guessprice.base.BaseActivity
import com.dalneno.guessprice.utils.common.StatusBarUtil
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class CustomWebViewClient(private var context: Context) : WebViewClient() {
    private var isError = false

    /**
     * Every URL is loaded in this same WebView, and returning true stops the system from handling
     * it.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        view?.loadUrl(url)
        return true
    }

    override fun onPageStarted(view: WebView?, url: String?, bitmap: Bitmap?) {
        super.onPageStarted(view, url, bitmap)
        isError = false
        Log.e("WebView", "onPageStarted url = $url")
        if (url == null) {
            throw NullPointerException()
        }
        // The user-center page gets light status-bar icons over the mine_status colour; every
        // other page gets dark icons (the light-status-bar flag) on white.
        if (url.contains("/view/user/usercenter.html")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                (context as BaseActivity).window
                    ?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            StatusBarUtil.setStatusBarColor(context as BaseActivity, R.color.mine_status)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                (context as BaseActivity).window
                    ?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            StatusBarUtil.setStatusBarColor(context as BaseActivity, R.color.common_white)
        }
    }

    override fun onPageFinished(view: WebView?, url: String) {
        super.onPageFinished(view, url)
        view?.let {
            // A page counts as loaded only when no error was reported and the URL starts with http
            // or file; for example, about:blank goes to showError.
            if (!isError && (url.startsWith("http") || url.startsWith("https") || url.startsWith("file"))) {
                (context as BaseActivity).showSuccess()
                it.visibility = View.VISIBLE
                it.settings.blockNetworkImage = false

                if (url.contains("/view/game/gameindex.html")) {
                    // On the game index page, the page's JSBridgeReady function is called once
                    // loading finishes.
                    view.loadUrl("javascript:JSBridgeReady()")
                }
            } else {
                (context as BaseActivity).showError()
            }
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Cancelling on every SSL error stops the load for any certificate problem.
        if (handler != null) {
            handler.cancel()
        }
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        isError = true
        if (view != null) {
            view.visibility = View.GONE
        }
    }
}
