/*
 * Declares the bridge methods a web page may call on the native side, and Communicate implements
 * every one. Android exposes to page script only methods that carry @JavascriptInterface, so the
 * annotation sits on each declaration here and on each implementing method. Getters return values
 * to the page at once, while getRecentVersion and login reply later by running a named page
 * function.
 */
package com.dalneno.guessprice.js;

import android.webkit.JavascriptInterface;

/**
 * 类名：JSInterface
 * <p>Description: h5通信接口</p>
 */
public interface JSInterface {

    @JavascriptInterface
    void toast(String content);// 弹出提示

    @JavascriptInterface
    String getUUID();// 获取UUID

    @JavascriptInterface
    String getAppId();// 获取AppId

    @JavascriptInterface
    String getAppName();// 获取应用名

    @JavascriptInterface
    String getChannelId();// 获取渠道id

    @JavascriptInterface
    String getDeviceId();// 获取设备号

    @JavascriptInterface
    int getVersionCode();// 获取版本号

    @JavascriptInterface
    String getVersionName();// 获取版本名

    @JavascriptInterface
    String getCurrentVersion();// 获取当前版本号

    @JavascriptInterface
    void getRecentVersion(String callback);// 获取最新版本号

    @JavascriptInterface
    String getPackageName();// 获取包名

    @JavascriptInterface
    void update();// 更新

    /**
     * args is a JSON object string; Communicate.login reads its from and callback keys.
     */
    @JavascriptInterface
    void login(String args);// 登陆

    @JavascriptInterface
    void loginSuccess(String openId, String userId);// 登陆成功

    @JavascriptInterface
    void logout();// 退出

    @JavascriptInterface
    void thirdPay(String actionUrl);// 第三方支付

    @JavascriptInterface
    void openUrl(String url);// 打开url

    @JavascriptInterface
    void back(boolean isRefresh);// 返回主界面

    @JavascriptInterface
    void refresh(String url);// 刷新

    @JavascriptInterface
    void share(String data);// 分享

    @JavascriptInterface
    void turnBrowser(String url);// 转到浏览器

    @JavascriptInterface
    void callPhone(String phone);// 拨打电话

    @JavascriptInterface
    void currentTab(int position);// 转到底部导航某个界面

    @JavascriptInterface
    void clearCache();// 清除缓存
}
