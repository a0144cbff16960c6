/*
 * Bridges an X5WebView page to native features. The page calls these annotated methods, which read
 * app identity values from Constant, store login ids, start activities, and launch QQ, WX or WB
 * login or a version check. Later results come back through callJsMethod, which builds a
 * javascript: URL that calls the function named in mCallback and loads it on the UI thread.
 * mCallback is shared, so the latest login or getRecentVersion call decides which page function
 * gets the next result. login shows a loading dialog that callJsMethod dismisses, and loginFlag
 * marks a pending QQ or WB login until then.
 */
package com.dalneno.guessprice.js;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.base.BaseActivity;
import com.dalneno.guessprice.constants.BroadcastConfig;
import com.dalneno.guessprice.constants.CallbackCode;
import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.constants.SpConfig;
import com.dalneno.guessprice.ui.activity.ShareActivity;
import com.dalneno.guessprice.ui.activity.WebActivity;
import com.dalneno.guessprice.update.UpdateManager;
import com.dalneno.guessprice.utils.common.AppInfoUtil;
import com.dalneno.guessprice.utils.common.FileUtil;
import com.dalneno.guessprice.utils.common.SpUtil;
import com.dalneno.guessprice.utils.common.ToastUtil;
import com.dalneno.guessprice.web.X5WebView;
import com.dalneno.guessprice.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：Communicate
 * <p>Description: h5通信类</p>
 */
public class Communicate implements JSInterface {

    /**
     * Prefix that makes WebView.loadUrl run the rest of the string as script in the current page
     * instead of navigating.
     */
    private static final String BASE_JS = "javascript:";// 基础js方法

    /**
     * A new dialog is created by each login call; dismissDialog closes it and drops the reference
     * only when it is showing.
     */
    private LoadingDialog loadingDialog;// 登陆圆圈弹框

    private Context mContext;// 上下文

    private X5WebView mWebView;// webview

    private UpdateManager mUpdateManager;// 更新类

    /**
     * Name of the page function that receives later results; login and getRecentVersion both
     * overwrite it, so the most recent of them wins.
     */
    private String mCallback = "";// js回调函数名

    /**
     * Static, so one value is shared by every bridge instance: 0 while a QQ login is pending, 1
     * for WB, and -1 after any callJsMethod.
     */
    public static int loginFlag = -1;// 登陆标志，0=qq，1=微博

    public Communicate(Context context, X5WebView webView) {
        mContext = context;// 上下文
        mWebView = webView;// webview
        // The update manager is given this bridge instance, which gives it access to callJsMethod
        // and the stored callback name.
        mUpdateManager = new UpdateManager(mContext, this);// 更新类
    }

    /**************************************************************************************************************************************/
    /**************************************************************** 工具方法 *****************************************************************/
    /**************************************************************************************************************************************/

    /**
     * @param content 内容
     * @Method toast
     * @Description 弹出提示
     */
    @Override
    @JavascriptInterface
    public void toast(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * @return String
     * @Method getUUID
     * @Description 获取UUID
     */
    @Override
    @JavascriptInterface
    public String getUUID() {
        return AppInfoUtil.getUUID(mContext);
    }

    /**
     * @return String
     * @Method getAppId
     * @Description 获取AppId
     */
    @Override
    @JavascriptInterface
    public String getAppId() {
        return Constant.APP_ID;
    }

    /**
     * @return String
     * @Method getAppName
     * @Description 获取应用名
     */
    @Override
    @JavascriptInterface
    public String getAppName() {
        return "奇货街";
    }

    /**
     * @return String
     * @Method getChannelId
     * @Description 获取渠道id
     */
    @Override
    @JavascriptInterface
    public String getChannelId() {
        return Constant.CHANNEL_ID;
    }

    /**
     * @return String
     * @Method getDeviceId
     * @Description 获取设备号
     */
    @Override
    @JavascriptInterface
    public String getDeviceId() {
        // Returns the push token as the device id, not a hardware identifier; it is whatever
        // Constant.PUSH_TOKEN holds, which starts out empty.
        return Constant.PUSH_TOKEN;
    }

    /**
     * @return int
     * @Method getVersionCode
     * @Description 获取版本号
     */
    @Override
    @JavascriptInterface
    public int getVersionCode() {
        // A static int field, so it reads 0 if nothing has assigned it.
        return Constant.VERSION_CODE;
    }

    /**
     * @return String
     * @Method getVersionName
     * @Description 获取版本名
     */
    @Override
    @JavascriptInterface
    public String getVersionName() {
        return AppInfoUtil.getVersionName();
    }

    /**
     * @return String
     * @Method getCurrentVersion
     * @Description 获取当前版本号
     */
    @Override
    @JavascriptInterface
    public String getCurrentVersion() {
        // Joins the code and the name with an underscore; for example, code 12 and name 1.2.0 give
        // 12_1.2.0.
        String version = AppInfoUtil.getVersionCode() + "_" + AppInfoUtil.getVersionName();
        Log.e("Communicate", "getCurrentVersion version = " + version);
        return version;
    }

    /**
     * @param callback 回调函数名
     * @Method getRecentVersion
     * @Description 获取最新版本
     */
    @Override
    @JavascriptInterface
    public void getRecentVersion(String callback) {
        Log.e("Communicate", "getRecentVersion callback = " + callback);
        // An empty name is rejected with a toast, and no version check runs.
        if (TextUtils.isEmpty(callback)) {
            ToastUtil.systemToast("参数不能为空", Toast.LENGTH_SHORT);
            return;
        }

        // Saved before the check starts, so the result can later reach this page function through
        // callJsMethod.
        mCallback = callback;

        mUpdateManager.checkVersion();
    }

    /**
     * @return String
     * @Method getPackageName
     * @Description 获取包名
     */
    @Override
    @JavascriptInterface
    public String getPackageName() {
        return AppInfoUtil.getPackageName();
    }

    /**
     * @Method update
     * @Description 更新
     */
    @Override
    @JavascriptInterface
    public void update() {
        Log.e("Communicate", "update");
        mUpdateManager.checkUpdate(true);
    }

    /**************************************************************************************************************************************/
    /*************************************************************** 登陆相关方法 ****************************************************************/
    /**************************************************************************************************************************************/

    /**
     * @param data 数据
     * @Method login
     * @Description 登陆
     */
    @Override
    @JavascriptInterface
    public void login(String data) {
        Log.e("Communicate", "login data = " + data);

        // An empty argument returns before the dialog is created, so nothing is shown and
        // mCallback keeps its earlier value.
        if (TextUtils.isEmpty(data)) {
            ToastUtil.systemToast("参数不能为空", Toast.LENGTH_SHORT);
            return;
        }

        // The dialog is built first but shown only after the chosen app is found to be installed;
        // the back key can cancel it, a touch outside cannot.
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setMessage("请稍后");
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        // Stays empty when the JSON is invalid or has no from key, which sends the switch to the
        // default branch and does nothing; invalid JSON also leaves mCallback unchanged.
        String from = "";
        try {
            // The expected input looks like {"from":"QQ","callback":"onLogin"}, and a missing key
            // is read as an empty string.
            JSONObject jsonObject = new JSONObject(data);
            from = jsonObject.has("from") ? jsonObject.getString("from") : "";

            mCallback = jsonObject.has("callback") ? jsonObject.getString("callback") : "";

        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (from) {
            case "QQ":
                boolean isQQInstalled = AppInfoUtil.isAppInstalled("com.tencent.mobileqq");
                if (!isQQInstalled) {
                    ToastUtil.systemToast("请先安装QQ", Toast.LENGTH_SHORT);
                    return;
                }

                // Marks a pending QQ login before the SDK request starts; callJsMethod sets it
                // back to -1.
                loginFlag = 0;
                loadingDialog.show();
                QQLoginUtil qqLoginUtil = new QQLoginUtil(mContext, this);
                qqLoginUtil.sendRequest();
                break;

            case "WX":
                boolean isWXInstalled = CustomApplication.mWXApi.isWXAppInstalled();
                if (!isWXInstalled) {
                    ToastUtil.systemToast("请先安装微信", Toast.LENGTH_SHORT);
                    return;
                }

                // The WX branch leaves loginFlag unchanged.
                loadingDialog.show();
                WXLoginUtil wxLoginUtil = new WXLoginUtil(mContext, this);
                wxLoginUtil.sendRequest();
                break;

            case "WB":// 微博登陆
                boolean isWBInstalled = AppInfoUtil.isAppInstalled("com.sina.weibo");// 判断微博是否安装
                if (!isWBInstalled) {
                    ToastUtil.systemToast("请先安装微博", Toast.LENGTH_SHORT);
                    return;
                }

                loginFlag = 1;

                loadingDialog.show();
                WBLoginUtil wbLoginUtil = new WBLoginUtil(mContext, this);// 微博
                wbLoginUtil.sendRequest();
                break;

            default:
                break;
        }
    }

    /**
     * @param openId 玩家id
     * @param userId 后台userId
     * @Method loginSuccess
     * @Description 登陆成功
     */
    @Override
    @JavascriptInterface
    public void loginSuccess(String openId, String userId) {
        Log.e("Communicate", "loginSuccess openId = " + openId + "  userId = " + userId);
        // Each id is written only when it is non-empty, to both the static field and the user
        // preference file, so passing an empty value keeps the id already stored.
        if (!TextUtils.isEmpty(openId)) {
            Constant.OPEN_ID = openId;
            SpUtil.putValue(SpConfig.SP_USER, SpConfig.OPEN_ID, Constant.OPEN_ID);
        }

        if (!TextUtils.isEmpty(userId)) {
            Constant.USER_ID = userId;
            SpUtil.putValue(SpConfig.SP_USER, SpConfig.USER_ID, Constant.USER_ID);
        }
    }

    /**
     * @Method logout
     * @Description 注销
     */
    @Override
    @JavascriptInterface
    public void logout() {
        Log.e("Communicate", "logout");
        Constant.OPEN_ID = "";
        Constant.USER_ID = "";

        // Empties the stored preference values as well as the static fields.
        SpUtil.putValue(SpConfig.SP_USER, SpConfig.USER_ID, "");
        SpUtil.putValue(SpConfig.SP_USER, SpConfig.OPEN_ID, "");
    }

    /**************************************************************************************************************************************/
    /****************************************************************** H5交互 *******************************************************************/
    /**************************************************************************************************************************************/

    /**
     * @param actionUrl 第三方支付url
     * @Method thirdPay
     * @Description 第三方支付
     */
    @Override
    @JavascriptInterface
    public void thirdPay(String actionUrl) {
        Log.e("Communicate", "thirdPay actionUrl = " + actionUrl);

        if (TextUtils.isEmpty(actionUrl)) {
            ToastUtil.systemToast("参数不能为空", Toast.LENGTH_SHORT);
            return;
        }

        // Payment URLs always open in the in-app WebActivity, tagged FROM_THIRD_PAY.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("from", Constant.FROM_THIRD_PAY);
        intent.putExtra("url", actionUrl);
        mContext.startActivity(intent);
    }

    /**
     * @param url url
     * @Method openUrl
     * @Description 打开url
     */
    @Override
    @JavascriptInterface
    public void openUrl(String url) {
        Log.e("Communicate", "openUrl url = " + url);

        if (TextUtils.isEmpty(url)) {
            ToastUtil.systemToast("参数不能为空", Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent(mContext, WebActivity.class);
        // A URL that contains the payment-host substring is tagged as a third-party payment; any
        // other URL is tagged FROM_URL.
        if (url.contains("cash.yeepay.com")) {// 需要跳转到支付界面
            intent.putExtra("from", Constant.FROM_THIRD_PAY);
        } else {
            intent.putExtra("from", Constant.FROM_URL);
        }
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * @param isRefresh 是否刷新主页
     * @Method back
     * @Description 返回主界面
     */
    @Override
    @JavascriptInterface
    public void back(boolean isRefresh) {
        Log.e("Communicate", "back isRefresh = " + isRefresh);
        if (isRefresh) {// 需要刷新主页
            // The refresh request goes out as a broadcast on BACK_REFRESH_ACTION, with the flag
            // extra set to BACK_REFRESH_FLAG.
            Intent intent = new Intent(BroadcastConfig.BACK_REFRESH_ACTION);
            intent.putExtra("flag", BroadcastConfig.BACK_REFRESH_FLAG);
            mContext.sendBroadcast(intent);
        }
        // Only a hosting WebActivity is closed; in any other context the call just sends the
        // optional broadcast.
        if (mContext != null && mContext instanceof WebActivity) {
            ((WebActivity) mContext).finish();
        }
    }

    /**
     * @param url url
     * @Method refresh
     * @Description 刷新url
     */
    @Override
    @JavascriptInterface
    public void refresh(String url) {
        Log.e("Communicate", "refresh url = " + url);
        // Bridge methods are called on a background thread, and WebView methods must run on the UI
        // thread, so the load is posted there; outside a WebActivity nothing is loaded.
        if (mContext != null && mContext instanceof WebActivity) {
            ((WebActivity) mContext).runOnUiThread(() -> mWebView.loadUrl(url));
        }
    }

    /**
     * @param data 数据
     * @Method share
     * @Description 分享
     */
    @Override
    @JavascriptInterface
    public void share(String data) {
        Log.e("Communicate", "share data = " + data);
        if (TextUtils.isEmpty(data)) {
            ToastUtil.systemToast("参数不能为空", Toast.LENGTH_SHORT);
            return;
        }

        // The raw JSON string is passed on without parsing; ShareActivity receives it in the data
        // extra.
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra("data", data);
        mContext.startActivity(intent);
    }

    /**
     * @param url url
     * @Method turnBrowser
     * @Description 转到浏览器
     */
    @Override
    @JavascriptInterface
    public void turnBrowser(String url) {
        Log.e("Communicate", "turnBrowser url = " + url);

        if (TextUtils.isEmpty(url)) {
            ToastUtil.systemToast("参数不能为空", Toast.LENGTH_SHORT);
            return;
        }

        // Hands the URL to the system as a view intent, so an outside app opens it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mContext.startActivity(intent);
    }

    /**
     * Static so the number outlives this call while the permission prompt is open; callPhone
     * clears it after dialing.
     */
    public static String PHONE_NUMBER = "";// 等待授权后拨打的电话号码

    /**
     * @param phone 电话号码
     * @Method callPhone
     * @Description 拨打电话
     */
    @Override
    @JavascriptInterface
    public void callPhone(String phone) {
        Log.e("Communicate", "callPhone = " + phone);
        // Without CALL_PHONE permission, the number is stored, a request is made with
        // REQUEST_CALL_PHONE_PERMISSION, and the method returns without dialing.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            PHONE_NUMBER = phone;
            // The cast requires mContext to be a BaseActivity; any other context throws
            // ClassCastException here.
            ActivityCompat.requestPermissions(((BaseActivity) mContext), new String[]{Manifest.permission.CALL_PHONE}, CallbackCode.REQUEST_CALL_PHONE_PERMISSION);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // Builds a tel: URI; for example, phone 12345 gives tel:12345, and the dialer opens with
        // that number filled in.
        intent.setData(Uri.parse("tel:" + phone));
        mContext.startActivity(intent);
        PHONE_NUMBER = "";
    }

    /**
     * @param index 索引
     * @Method currentTab
     * @Description 转到底部导航某个界面
     */
    @Override
    @JavascriptInterface
    public void currentTab(int index) {
        // Only logs the index; no tab is switched.
        Log.e("Communicate", "currentTab position = " + index);
    }

    /**
     * @Method clearCache
     * @Description 清除缓存
     */
    @Override
    @JavascriptInterface
    public void clearCache() {
        // The cache size is measured and logged before the cache is cleared.
        Log.e("Communicate", "clearCache size = " + FileUtil.getTotalCacheSize(mContext));
        FileUtil.clearAllCache(mContext);
    }

    /**
     * @param code   结果码
     * @param params 参数
     * @Method callJsMethod
     * @Description 回调js方法
     */
    public void callJsMethod(int code, String params) {
        // Any result ends a pending login, so loginFlag goes back to -1 first.
        loginFlag = -1;
        // Template for a call with a number and a quoted string; for example, mCallback onLogin,
        // code 1 and params ok give javascript:onLogin(1,"ok").
        String methodName = BASE_JS + mCallback + "(%d,\"%s\")";// base_url + 方法名 + （参数1，参数2）
        // Only params is escaped, which keeps its text inside the double-quoted JS string; the
        // callback name is inserted as given.
        methodName = String.format(methodName, code, escapeJsString(params));
        if (mWebView != null) {
            Log.e("Communicate", "methodName = " + methodName);
            // methodName was reassigned, so this final copy is needed for the lambda to capture
            // it.
            String script = methodName;
            ((BaseActivity) mContext).runOnUiThread(() -> mWebView.loadUrl(script));
        }

        // Runs after the script is scheduled, so a pending login dialog closes whether the result
        // is success, failure or cancel.
        dismissDialog();
    }

    /**
     * @param value 参数
     * @return String
     * @Method escapeJsString
     * @Description 转义为js双引号字符串内容
     */
    private static String escapeJsString(String value) {
        // Null passes through unchanged, and String.format then writes it as the text null.
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                // Percent signs and angle brackets become JS hex escapes, which keep the same
                // string value but keep those characters out of the javascript: URL text.
                case '%':
                    sb.append("\\x25");
                    break;
                case '<':
                    sb.append("\\x3c");
                    break;
                case '>':
                    sb.append("\\x3e");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                // U+2028 and U+2029 end lines in older JavaScript string literals, so they are
                // written as escapes.
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * @Method dismissDialog
     * @Description 隐藏进度条
     */
    private void dismissDialog() {
        // The reference is dropped only when the dialog was showing, so a dialog that was created
        // but never shown stays referenced until the next login replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
