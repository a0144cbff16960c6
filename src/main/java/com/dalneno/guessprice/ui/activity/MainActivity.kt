/*
 * Main screen hosting the site in an X5WebView placed inside the multi-state view. bindView
 * creates the web view, exit dialog, chrome client and Communicate bridge, registers the refresh
 * receiver and reads the launch intent. initData then wires the clients, exposes the bridge to
 * pages and loads the home page. Intent extras are stored by getIntentInfo and consumed once by
 * handAction on the next onResume, which opens WebActivity. Back presses show the exit dialog on
 * tab pages and otherwise navigate back in the web view.
 */
package com.dalneno.guessprice.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout

import com.dalneno.guessprice.R
import com.dalneno.guessprice.base.BaseActivity
import com.dalneno.guessprice.constants.BroadcastConfig
import com.dalneno.guessprice.constants.Constant
import com.dalneno.guessprice.js.Communicate
import com.dalneno.guessprice.update.UpdateManager
import com.dalneno.guessprice.utils.common.NetworkUtil
import com.dalneno.guessprice.utils.common.StatusBarUtil
import com.dalneno.guessprice.web.CustomChromeClient
import com.dalneno.guessprice.web.CustomWebViewClient
import com.dalneno.guessprice.web.X5WebView
import com.dalneno.guessprice.widget.SimpleMultiStateView
import com.dalneno.guessprice.widget.dialog.ExitDialog
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebSettings
import com.umeng.message.PushAgent

class MainActivity : BaseActivity() {


    override fun getCommunicate(): Communicate? {
        // Returns null until bindView has run.
        return mCommunicate
    }

    override fun getChromeClient(): CustomChromeClient? {
        return mChromeClient
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return findViewById<SimpleMultiStateView>(R.id.main_status)
    }

    override fun bindView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_main)
        PushAgent.getInstance(this).onAppStart()
        StatusBarUtil.setStatusBarColor(this, R.color.common_white)
        val filter = IntentFilter(BroadcastConfig.BACK_REFRESH_ACTION)
        // Registered here and unregistered in onDestroy, so it lives for the activity's lifetime.
        registerReceiver(mReceiver, filter)
        mWebView = X5WebView(this)
        mExitDialog = ExitDialog(this)
        mChromeClient = CustomChromeClient(this)
        // Needs mWebView, so it must be built after the web view.
        mCommunicate = Communicate(this, mWebView)
        // The web view is created in code and fills the state view, which also provides the
        // loading and error layouts.
        findViewById<SimpleMultiStateView>(R.id.main_status).addView(mWebView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // Only stores the extras. Push and advert links are acted on later in onResume.
        getIntentInfo(intent)
    }

    override fun initData() {
        // These are substrings that checkBack matches against the current URL. For example, any
        // URL containing "main.html" counts as a tab page.
        mTabUrl = ArrayList<String>()
        mTabUrl!!.add("/view/index/index.html")
        mTabUrl!!.add("/view/index/goodslist.html")
        mTabUrl!!.add("/view/game/gamepage.html")
        mTabUrl!!.add("/view/user/usercenter.html")
        mTabUrl!!.add("main.html")
        mWebView!!.setWebViewClient(CustomWebViewClient(this))
        // Pages reach the bridge as the JavaScript object "App".
        mWebView!!.addJavascriptInterface(mCommunicate, "App")
        // Returning false leaves the long press unconsumed, so the web view's default handling
        // still runs.
        mWebView!!.setOnLongClickListener { false }
        mWebView!!.setWebChromeClient(mChromeClient)
        mWebView!!.isClickable = true

        loadUrl()
        CookieSyncManager.createInstance(this)
        CookieSyncManager.getInstance().sync()
    }

    /**
     * retry的时候会调用
     */
    override fun onRetry() {
        super.onRetry()
        loadUrl()
    }


    override fun onResume() {
        super.onResume()
        // Runs the update check only on the first resume of this activity instance.
        if (!isCheckUpdate && mUpdateManager == null) {
            mUpdateManager = UpdateManager(this, mCommunicate)
            mUpdateManager!!.checkUpdate(false)
            isCheckUpdate = true
        }

        // onNewIntent runs before onResume, so extras from a new intent are handled on the resume
        // that follows.
        handAction()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        getIntentInfo(intent)
    }

    /**
     * 加载网络
     */
    private fun loadUrl() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            mWebView!!.loadUrl("http://web.example/guess/view/index/index.html")
        } else {
            // When there is no network, the page is not loaded. The error state is shown, and a
            // retry calls loadUrl again.
            showError()
        }
    }

    /**
     * 收到外部通知打开的时候，获取intent中的url
     */
    private fun getIntentInfo(intent: Intent?) {
        when (intent) {
            null -> Unit
            else -> {
                // A value of -1 means the extra is absent, and handAction then ignores it.
                mIntentFrom = intent.getIntExtra("from", -1)
                mPushType = intent.getIntExtra("type", -1)
                mDetailUrl = intent.getStringExtra("url")
                Log.e("UmPush", "mIntentFrom = " + mIntentFrom)
                Log.e("UmPush", "mPushType = " + mPushType)
                Log.e("UmPush", "mDetailUrl = " + mDetailUrl)


                val uri = intent.data
                if (null != uri) {
                    val url = uri.getQueryParameter("url")?.trim()
                    val query = uri.query


                    Log.e("MainActivity", "url = $url query = $query")
                    enterWeb(Constant.FROM_URL, url)
                }
            }
        }


    }

    private fun handAction() {
        // Advert clicks always open the URL. Push clicks open it only when the type is 1.
        when (mIntentFrom) {
        // 开屏广告点击
            Constant.FROM_ADVERT -> enterWeb(Constant.FROM_ADVERT, mDetailUrl)
        // 友盟通知栏推送点击
            Constant.FROM_PUSH -> {
                when (mPushType) {
                    1 -> enterWeb(Constant.FROM_PUSH, mDetailUrl)
                }

            }
        }
        // Clears the stored values so a later resume does not reopen the same page.
        mPushType = -1
        mDetailUrl = ""
        mIntentFrom = -1
    }

    /**
     * 开启新的webView加载网页
     */
    private fun enterWeb(from: Int, url: String?) {
        // TextUtils.isEmpty is true for both null and "".
        if (!TextUtils.isEmpty(url)) {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("from", from)
            intent.putExtra("url", url)
            startActivity(intent)
        }

    }

    override fun onBackPressed() {
        checkBack()
    }

    private fun checkBack() {
        val webView = mWebView
        if (null != webView) {
            val currentUrl = webView.url
            // An empty URL shows the exit dialog on the first iteration. Otherwise the dialog
            // appears when the URL contains any tab fragment, for example
            // ".../view/game/gamepage.html?id=1".
            for (item in mTabUrl!!) {
                // 当前页面为空或为首页标签页时弹出退出框
                if (TextUtils.isEmpty(currentUrl) || currentUrl!!.contains(item)) {
                    mExitDialog?.show()
                    return
                }
            }


            // When there is no history and the page is not a tab page, the press is ignored and
            // the activity stays open.
            if (webView.canGoBack()) {
                val settings = webView.getSettings()
                // The previous page is served from cache when available. This mode stays set for
                // later loads.
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
                webView.goBack()
            }
        }


    }

    override fun onDestroy() {
        val webView = mWebView
        if (null != webView) {
            // Detached from the parent added in bindView before the web view is destroyed.
            val parent = webView.getParent() as ViewGroup
            parent.removeView(webView)

            webView.stopLoading()
            webView.removeAllViews()
            webView.destroy()
        }
        unregisterReceiver(mReceiver)

        super.onDestroy()
    }

    /**
     * 收到刷新广播后重新加载页面
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Both flags reload the current page. Other flags and a null intent are ignored.
            when (intent?.getStringExtra("flag")) {
                BroadcastConfig.BACK_REFRESH_FLAG -> {
                    mWebView?.reload()
                }
                BroadcastConfig.PAY_REFRESH_FLAG -> {
                    mWebView?.reload()
                }

            }

        }
    }


    /**
     * 是否检查更新
     */
    private var isCheckUpdate = false
    private var mDetailUrl: String? = null
    private var mPushType = -1
    private var mIntentFrom = -1
    /**
     * Filled in initData. It is read with !! in checkBack.
     */
    private var mTabUrl: ArrayList<String>? = null
    private var mCommunicate: Communicate? = null
    private var mWebView: X5WebView? = null
    private var mChromeClient: CustomChromeClient? = null
    private var mUpdateManager: UpdateManager? = null
    private var mExitDialog: ExitDialog? = null
}
