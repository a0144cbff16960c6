/*
 * Runs a WeChat login for the JavaScript side and reports the result through Communicate.
 * sendRequest hands an authorization request to the WeChat SDK, and the result comes back as a
 * broadcast whose code extra is either a sentinel or an authorization code. The code is exchanged
 * for an access token, and the token and openid are then used to fetch the user profile, which is
 * sent to JavaScript as JSON. The receiver is registered in the constructor and released when one
 * broadcast arrives or the request cannot be sent, so each instance handles at most one login
 * result.
 */
package com.dalneno.guessprice.js;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.model.account.ThirdPartModel;
import com.dalneno.guessprice.model.account.WXTokenModel;
import com.dalneno.guessprice.model.account.WXUserInfoModel;
import com.dalneno.guessprice.net.DataCallBack;
import com.dalneno.guessprice.net.GuessClient;
import com.dalneno.guessprice.statistics.StatisticsUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXLoginUtil {
    /**
     * Action the result broadcast must carry; it is the only action in the receiver's filter.
     */
    public final static String WX_LOGIN_RECEIVER = "com.uzi.auction.WX_LOGIN";
    private Context mContext;
    /**
     * True while mReceiver is registered; it stops a second registration and stops unregistering a
     * receiver that is not registered, which Context rejects with an exception.
     */
    private boolean isReceiver = false;
    private Communicate mCommunicate;

    WXLoginUtil(Context context, Communicate communicate) {
        mContext = context;
        mCommunicate = communicate;
        registerReceiver();
    }

    private void registerReceiver() {
        if (!isReceiver) {
            isReceiver = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(WX_LOGIN_RECEIVER);
            // On Android 13 and later the receiver is registered as not exported, so only this
            // app's broadcasts reach it; older versions have no such flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mReceiver, filter);
            }
        }
    }

    public void sendRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "QMAuction";
        // sendReq returns false when WeChat could not take the request; no result broadcast will
        // follow, so the receiver is released here and JavaScript gets no callback.
        if (!CustomApplication.mWXApi.sendReq(req)) {
            unregisterReceiver();
        }
    }

    private void getToken(String code) {
        GuessClient.getClient().getWXToken(code, new DataCallBack<WXTokenModel>() {
            @Override
            public void onSuccess(WXTokenModel obj) {
                if (obj.access_token == null) {// 微信以错误码作答时没有access_token
                    // This calls the outer callback's own onFail, so a missing token gives
                    // JavaScript the same -1 failure as a network error.
                    onFail(new IllegalStateException("no access_token"));
                    return;
                }
                // The token and openid from the first response select the profile.
                GuessClient.getClient().getWXUserInfo(obj.access_token, obj.openid, new DataCallBack<WXUserInfoModel>() {
                    @Override
                    public void onSuccess(WXUserInfoModel obj) {
                        // A null profile ends the flow with no JavaScript callback and no
                        // statistics event.
                        if (obj != null) {
                            ThirdPartModel thirdPartModel = new ThirdPartModel();
                            // The unionid, not the access token, is sent as the login token.
                            thirdPartModel.setToken(obj.unionid);
                            // sex 2 is sent as 0 and any other value unchanged, e.g. 1 stays 1 and
                            // 0 stays 0.
                            thirdPartModel.setGender(obj.sex == 2 ? 0 : obj.sex);
                            thirdPartModel.setAvatar(obj.headimgurl);
                            thirdPartModel.setNickname(obj.nickname);
                            thirdPartModel.setLoginForm("wechat");
                            Gson gson = new Gson();
                            String result = gson.toJson(thirdPartModel);
                            Log.e("WXLoginUtil", result);
                            // Every double quote becomes a single quote, e.g. {"nickname":"a"}
                            // becomes {'nickname':'a'}, before it goes to JavaScript with status
                            // 1.
                            String replaceStr = result.replace("\"", "'");
                            mCommunicate.callJsMethod(1, replaceStr);
                            //微信登录成功统计
                            StatisticsUtils.statisticsBtnClick("100050", "微信登录成功", "");
                        }
                    }

                    @Override
                    public void onFail(Throwable t) {
                        Log.e("WXLoginUtil", "获取用户信息失败");
                        t.printStackTrace();
                        mCommunicate.callJsMethod(-1, "获取用户信息失败");
                        Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                        //微信登录失败统计
                        StatisticsUtils.statisticsBtnClick("100052", "微信登录失败", "");
                    }
                });
            }

            @Override
            public void onFail(Throwable t) {
                Log.e("WXLoginUtil", "获取用户信息失败");
                t.printStackTrace();
                mCommunicate.callJsMethod(-1, "获取用户信息失败");
                Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                //微信登录失败统计
                StatisticsUtils.statisticsBtnClick("100052", "微信登录失败", "");
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so mReceiver is already set when the
     * constructor registers it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means only the first matching broadcast is handled.
            unregisterReceiver();
            String action = intent.getAction();
            switch (action) {
                case WX_LOGIN_RECEIVER:
                    String code = intent.getStringExtra("code");
                    // The strings error and cancel are sentinels that map to status -1 and -2; any
                    // other value is treated as an authorization code.
                    if (code.equals("error")) {
                        mCommunicate.callJsMethod(-1, "微信登录失败");
                        Toast.makeText(mContext, "微信登录失败", Toast.LENGTH_SHORT).show();
                    } else if (code.equals("cancel")) {
                        mCommunicate.callJsMethod(-2, "微信登录取消");
                        Toast.makeText(mContext, "微信登录取消", Toast.LENGTH_SHORT).show();
                    } else {
                        getToken(code);
                    }
                    break;
            }
        }
    };

    private void unregisterReceiver() {
        if (isReceiver) {
            if (mReceiver != null) {
                // The flag is cleared before unregistering, so a repeated call does nothing.
                isReceiver = false;
                mContext.unregisterReceiver(mReceiver);
            }
        }
    }
}
