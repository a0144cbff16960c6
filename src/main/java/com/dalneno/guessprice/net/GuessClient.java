/*
 * Singleton client that builds each request, registers the call in the shared map under its
 * response class and enqueues it with a BaseCallBack, so results arrive through DataCallBack. All
 * calls go through the one Retrofit instance built for Constant.MAIN_HOST; the WeChat and Weibo
 * calls pass absolute URLs.
 */
package com.dalneno.guessprice.net;

import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.model.AdvertModel;
import com.dalneno.guessprice.model.account.WBUserInfoModel;
import com.dalneno.guessprice.model.account.WXTokenModel;
import com.dalneno.guessprice.model.account.WXUserInfoModel;
import com.dalneno.guessprice.utils.common.AppInfoUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class GuessClient extends BaseClient {

    private static GuessClient mClient;

    /**
     * Lazily creates the single instance; the inner check stops two threads that both saw null
     * from each creating one.
     */
    public static GuessClient getClient() {
        if (mClient == null) {
            synchronized (GuessClient.class) {
                if (mClient == null) {
                    mClient = new GuessClient();
                }
            }
        }
        return mClient;
    }

    private GuessApi getGuessApi() {
        // Because BaseClient keeps the first Retrofit it builds, this host is the base URL for
        // every request.
        return getApi(GuessApi.class,Constant.MAIN_HOST);
    }

    /**
     * 获取广告数据
     *
     * @param callback 回调接口
     */
    public void getAdvertInfo(DataCallBack<AdvertModel> callback) {
        JSONObject result = new JSONObject();
        try {
            // A JSONException is only printed, so the body may then lack these fields.
            result.put("pushToken", Constant.PUSH_TOKEN);
            result.put("openid", Constant.OPEN_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), result.toString());

        // The platform header is always "1".
        Call<AdvertModel> call = getGuessApi().getAdvertInfo(Constant.APP_ID, Constant.CHANNEL_ID, String.valueOf(AppInfoUtil.getVersionCode()), "1", body);
        // The call is registered before enqueue so that the callback's removal cannot run before
        // the entry exists.
        mCallList.put(AdvertModel.class, call);
        call.enqueue(new BaseCallBack<>(mCallList, AdvertModel.class, callback));
    }


    public void getWXToken(String code, DataCallBack<WXTokenModel> callback) {
        // The authorization code from the login broadcast is exchanged for a token with grant_type
        // authorization_code.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        Call<WXTokenModel> call = getGuessApi().getWxToken(url);
        mCallList.put(WXTokenModel.class, call);
        call.enqueue(new BaseCallBack<>(mCallList, WXTokenModel.class, callback));
    }

    public void getWXUserInfo(String token,String openid, DataCallBack<WXUserInfoModel> callback) {
        // The access token and openid from the token response identify the user.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openid;
        Call<WXUserInfoModel> call = getGuessApi().getWxUserInfo(url);
        mCallList.put(WXUserInfoModel.class, call);
        call.enqueue(new BaseCallBack<>(mCallList, WXUserInfoModel.class, callback));
    }

    public void getWbUserInfo(String token,String uid, DataCallBack<WBUserInfoModel> callback) {
        // Weibo profile lookup by access token and uid.
        String url = "https://api.weibo.com/2/users/show.json?access_token=" + token + "&uid=" + uid;
        Call<WBUserInfoModel> call = getGuessApi().getWbUserInfo(url);
        mCallList.put(WBUserInfoModel.class, call);
        call.enqueue(new BaseCallBack<>(mCallList, WBUserInfoModel.class, callback));
    }
}
