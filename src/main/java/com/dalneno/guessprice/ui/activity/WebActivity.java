/*
 * Shows a single web page inside an activity, taking the URL from the launching intent and giving
 * the page a JavaScript bridge named "App". bindView builds the views, creates the web view and
 * its helpers, and registers the refresh receiver. initData then wires the web view, so it depends
 * on bindView having run first. Back presses walk the web history, except that stepping back onto
 * the login page instead broadcasts a refresh and lets the activity close. Broadcasts on
 * BACK_REFRESH_ACTION reload the page, and onDestroy unregisters the receiver and tears down the
 * web view.
 */
package com.dalneno.guessprice.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.base.BaseActivity;
import com.dalneno.guessprice.constants.BroadcastConfig;
import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.js.Communicate;
import com.dalneno.guessprice.utils.common.NetworkUtil;
import com.dalneno.guessprice.utils.common.StatusBarUtil;
import com.dalneno.guessprice.web.CustomChromeClient;
import com.dalneno.guessprice.web.CustomWebViewClient;
import com.dalneno.guessprice.web.X5WebView;
import com.dalneno.guessprice.widget.SimpleMultiStateView;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.umeng.message.PushAgent;

import org.jetbrains.annotations.Nullable;

public class WebActivity extends BaseActivity {
    /**
     * Matched as a substring against the URL of the previous history entry in checkBack.
     */
    private static final String LOGIN_URL = "/view/login/login.html";

    private X5WebView mWebView;
    private CustomChromeClient mChromeClient;
    private Communicate mCommunicate;
    private SimpleMultiStateView mMultiStateView;
    private String mUrl;
    private LinearLayout mTopLayout;

    /**
     * These overrides give BaseActivity the bridge, chrome client and state view; each stays null
     * until bindView assigns it.
     */
    @Nullable
    @Override
    public Communicate getCommunicate() {
        return mCommunicate;
    }


    @Nullable
    @Override
    public CustomChromeClient getChromeClient() {
        return mChromeClient;
    }

    @Nullable
    @Override
    public SimpleMultiStateView getSimpleMultiStateView() {
        return mMultiStateView;
    }

    @Override
    public void bindView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        PushAgent.getInstance(this).onAppStart();
        StatusBarUtil.INSTANCE.setStatusBarColor(this, R.color.common_white);
        mTopLayout = findViewById(R.id.top_bar);
        ImageView topClose = findViewById(R.id.top_close);
        mMultiStateView = findViewById(R.id.web_status);
        // The web view is created in code and then added as the only content of mMultiStateView,
        // which also handles the error state used by showUrl.
        mWebView = new X5WebView(this);
        mChromeClient = new CustomChromeClient(this);
        mCommunicate = new Communicate(this, mWebView);

        IntentFilter intentFilter = new IntentFilter(BroadcastConfig.BACK_REFRESH_ACTION);
        // This registration is paired with unregisterReceiver in onDestroy, which must stay in
        // step with it.
        registerReceiver(mReceiver, intentFilter);

        mMultiStateView.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The close button broadcasts PAY_REFRESH_FLAG so any open WebActivity reloads, then
        // finishes this one.
        topClose.setOnClickListener(v -> {
            Intent intent = new Intent(BroadcastConfig.BACK_REFRESH_ACTION);
            intent.putExtra("flag", BroadcastConfig.PAY_REFRESH_FLAG);
            sendBroadcast(intent);
            finish();
        });
    }

    @Override
    public void initData() {
        mWebView.setWebViewClient(new CustomWebViewClient(this));
        // Page scripts reach mCommunicate through the global name "App".
        mWebView.addJavascriptInterface(mCommunicate, "App");
        mWebView.setWebChromeClient(mChromeClient);
        // Returning false leaves long clicks unconsumed, so the web view still handles them
        // itself.
        mWebView.setOnLongClickListener(v -> false);
        mWebView.setClickable(true);
        handIntent(getIntent());
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        showUrl();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handIntent(intent);
    }

    private void handIntent(Intent intent) {
        if (intent != null) {
            // Defaults to 0 when the intent has no "from" extra.
            int from = intent.getIntExtra("from", 0);
            mUrl = intent.getStringExtra("url").trim();
            Log.e("WebActivity", "from = " + from);
            Log.e("WebActivity", "url = " + mUrl);
            if (!mUrl.startsWith("http")) {
                mUrl = "http://" + mUrl;
            }
            Log.e("WebActivity", "url = " + mUrl);
            // The top bar with the close button is shown only for pages opened from the
            // third-party pay flow.
            if (from == Constant.FROM_THIRD_PAY) {
                mTopLayout.setVisibility(View.VISIBLE);
            } else {
                mTopLayout.setVisibility(View.GONE);
            }
            // Every value of from falls into default, so showUrl always runs.
            switch (from) {
                default:
                    showUrl();
                    break;

            }
        }
    }

    private void showUrl() {
        // When offline nothing is loaded and the base error state is shown; onRetry later calls
        // showUrl again with the same mUrl.
        if (NetworkUtil.isNetworkAvailable(this)) {
            mWebView.loadUrl(mUrl);
        } else {
            showError();
        }
    }

    @Override
    public void onBackPressed() {
        // True means the web view has already gone back a page, so the activity must stay open.
        boolean result = checkBack();
        if (result)
            return;
        super.onBackPressed();
    }

    /**
     * 检查WebView是否需要回退
     *
     * @return true表示需要回退，并自动完成，否则不回退了，需要进行其他操作。
     */
    public boolean checkBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            String url = getLastUrl();
            // Going back would reach the login page, so listeners are told to refresh and false
            // lets super.onBackPressed close the activity.
            if (url.contains(LOGIN_URL)) {
                Intent intent = new Intent(BroadcastConfig.BACK_REFRESH_ACTION);
                intent.putExtra("flag", BroadcastConfig.BACK_REFRESH_FLAG);
                sendBroadcast(intent);
                return false;
            }
            // The previous page loads from cache where possible. The setting stays on the web view
            // for later loads too.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the URL of the history entry just before the current one, or "" when the list is
     * empty or that entry is null.
     */
    private String getLastUrl() {
        String url = "";
        WebBackForwardList list = mWebView.copyBackForwardList();
        if (list != null && list.getSize() != 0) {
            int index = list.getCurrentIndex();
            WebHistoryItem item = list.getItemAtIndex(index - 1);
            if (item != null)
                url = item.getUrl();
        }
        return url;
    }

    /**
     * Both flags reload the current page.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getStringExtra("flag");
            switch (flag) {
                case BroadcastConfig.BACK_REFRESH_FLAG:
                    mWebView.reload();
                    break;
                case BroadcastConfig.PAY_REFRESH_FLAG:
                    mWebView.reload();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (mWebView != null) {
            // The web view is removed from its parent and stopped before destroy is called on it.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }
}
