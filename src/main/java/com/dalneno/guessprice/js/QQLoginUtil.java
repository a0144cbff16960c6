/*
 * Runs a QQ login through the Tencent SDK and reports the outcome to the page through
 * Communicate.callJsMethod, using 1 for success, -1 for failure and -2 for cancel. sendRequest
 * starts the login with the shared BaseUiListener, and the static onActivityResult passes activity
 * results to the SDK while that listener is set. On completion, the access token, expiry and
 * openid are stored on the SDK instance, the profile is fetched, and parseInfo sends it to the
 * page as ThirdPartModel JSON. Failures and cancels also show a toast, and each reported result
 * records a statistics event.
 */
package com.dalneno.guessprice.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalneno.guessprice.model.account.QQUserInfoModel;
import com.dalneno.guessprice.model.account.ThirdPartModel;
import com.dalneno.guessprice.statistics.StatisticsUtils;
import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：QQLoginUtil
 * <p>Description: QQ登陆类</p>
 */
public class QQLoginUtil {

    private Tencent mTencent;// QQ管理类

    /**
     * Static so the static onActivityResult can reach it; each new QQLoginUtil replaces it, and
     * each outcome callback sets it to null.
     */
    private static BaseUiListener mListener;// 监听事件

    private Context mContext;// 上下文

    /**
     * Also static and replaced by each constructor call, so results go to the bridge of the latest
     * instance.
     */
    private static Communicate mCommunicate;// js通信类

    public QQLoginUtil(Context context, Communicate communicate) {
        mContext = context;
        mCommunicate = communicate;
        mListener = new BaseUiListener();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
    }

    /**
     * @Method sendRequest
     * @Description 发送请求
     */
    public void sendRequest() {
        // A session that is still valid is logged out first, so each call starts a new login
        // instead of reusing the existing session.
        if (!mTencent.isSessionValid()) {
            mTencent.login(((Activity) mContext), "all", mListener);
        } else {
            mTencent.logout(mContext);
            mTencent.login(((Activity) mContext), "all", mListener);
        }
    }

    /**
     * 登录结果监听
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // Nulling the listener makes later onActivityResult calls skip forwarding to the SDK.
            mListener = null;// 移除监听
            initOpenidAndToken((JSONObject) response);
        }

        @Override
        public void onError(UiError uiError) {
            mListener = null;// 移除监听
            Log.e("QQLoginUtil", "QQ登录失败");
            QQLoginUtil.mCommunicate.callJsMethod(-1, "QQ登录失败");
            Toast.makeText(mContext, "QQ登录失败", Toast.LENGTH_SHORT).show();

            StatisticsUtils.statisticsBtnClick("100055", "QQ登录失败", "");
        }

        @Override
        public void onCancel() {
            mListener = null;// 移除监听
            Log.e("QQLoginUtil", "QQ登录取消");
            QQLoginUtil.mCommunicate.callJsMethod(-2, "QQ登录取消");
            Toast.makeText(mContext, "QQ登录取消", Toast.LENGTH_SHORT).show();

            StatisticsUtils.statisticsBtnClick("100054", "QQ登录取消", "");
        }
    }

    /**
     * @param json json串
     * @Method initOpenidAndToken
     * @Description 初始化openid和token
     */
    private void initOpenidAndToken(JSONObject json) {
        try {
            // getString throws JSONException when any of the three keys is missing, and the catch
            // below reports that to the page as -1.
            String token = json.getString("access_token");
            String expires = json.getString("expires_in");
            String openId = json.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                // The token and openid are set on the SDK instance first, because getUserInfo
                // needs a valid session and reads the token from it.
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                getUserInfo(openId);
            }

        } catch (Exception e) {
            Log.e("QQLoginUtil", "QQ数据解析异常");
            QQLoginUtil.mCommunicate.callJsMethod(-1, "QQ数据解析异常");
            Toast.makeText(mContext, "QQ数据解析异常", Toast.LENGTH_SHORT).show();

            StatisticsUtils.statisticsBtnClick("100055", "QQ登录失败", "");
        }
    }

    /**
     * @param openId 用户id
     * @Method getUserInfo
     * @Description 获取QQ用户信息
     */
    private void getUserInfo(final String openId) {
        if (mTencent != null && mTencent.isSessionValid()) {
            UserInfo userInfo = new UserInfo(mContext, mTencent.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    if (response != null) {
                        JSONObject jsonObject = ((JSONObject) response);
                        try {
                            // A ret of 0 means the profile request succeeded; any other value is
                            // reported as a failure with code -1.
                            int ret = jsonObject.getInt("ret");
                            if (ret == 0) {
                                parseInfo(response, openId);

                            } else {
                                Log.e("QQLoginUtil", "QQ异常，请检查后重试");
                                QQLoginUtil.mCommunicate.callJsMethod(-1, "QQ异常，请检查后重试");
                                Toast.makeText(mContext, "QQ异常，请检查后重试", Toast.LENGTH_SHORT).show();

                                StatisticsUtils.statisticsBtnClick("100055", "QQ登录失败", "");
                            }

                        } catch (JSONException e) {
                            Log.e("QQLoginUtil", "QQ异常，请检查后重试");
                            QQLoginUtil.mCommunicate.callJsMethod(-1, "QQ异常，请检查后重试");
                            Toast.makeText(mContext, "QQ异常，请检查后重试", Toast.LENGTH_SHORT).show();

                            StatisticsUtils.statisticsBtnClick("100055", "QQ登录失败", "");
                        }
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    Log.e("QQLoginUtil", "获取用户信息失败");
                    QQLoginUtil.mCommunicate.callJsMethod(-1, "获取用户信息失败");
                    Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();

                    StatisticsUtils.statisticsBtnClick("100055", "QQ登录失败", "");
                }

                @Override
                public void onCancel() {
                    Log.e("QQLoginUtil", "获取用户信息取消");
                    QQLoginUtil.mCommunicate.callJsMethod(-2, "获取用户信息取消");
                    Toast.makeText(mContext, "获取用户信息取消", Toast.LENGTH_SHORT).show();

                    StatisticsUtils.statisticsBtnClick("100054", "QQ登录取消", "");
                }
            });
        }
    }

    /**
     * @param object json串
     * @param openId token
     * @Method parseInfo
     * @Description 解析用户信息
     */
    private void parseInfo(Object object, String openId) {
        Gson gson = new Gson();
        // The response's toString gives its JSON text, which Gson maps onto QQUserInfoModel.
        QQUserInfoModel qqUserInfoModel = gson.fromJson(object.toString(), QQUserInfoModel.class);
        ThirdPartModel thirdPartModel = new ThirdPartModel();
        // The token field receives the openId, not the access token.
        thirdPartModel.setToken(openId);

        // The gender text is trimmed and mapped: 女 gives 0, 男 gives 1, and empty, null or any
        // other text gives 2.
        if (!TextUtils.isEmpty(qqUserInfoModel.gender) && qqUserInfoModel.gender.trim().equals("女")) {
            thirdPartModel.setGender(0);

        } else if (!TextUtils.isEmpty(qqUserInfoModel.gender) && qqUserInfoModel.gender.trim().equals("男")) {
            thirdPartModel.setGender(1);

        } else {
            thirdPartModel.setGender(2);
        }

        thirdPartModel.setAvatar(qqUserInfoModel.figureurl_qq_2);
        thirdPartModel.setNickname(qqUserInfoModel.nickname);
        thirdPartModel.setLoginForm("qq");

        String json = gson.toJson(thirdPartModel);
        Log.e("QQLoginUtil", json);

        // Double quotes become single quotes, so {"nickname":"a"} becomes {'nickname':'a'};
        // escapeJsString then escapes each single quote, and the page receives that single-quoted
        // text.
        json = json.replace("\"", "'");
        QQLoginUtil.mCommunicate.callJsMethod(1, json);

        StatisticsUtils.statisticsBtnClick("100053", "QQ登录成功", "");
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  回调码
     * @param data        数据
     * @Method onActivityResult
     * @Description 处理返回数据
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards a result only while a login is in progress; once any outcome has cleared the
        // listener, results are ignored.
        if (QQLoginUtil.mListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QQLoginUtil.mListener);
        }
    }
}
