/*
 * Retrofit service definitions: the advert call is a JSON POST relative to the base URL, with app
 * details sent as headers.
 */
package com.dalneno.guessprice.net;

import com.dalneno.guessprice.model.AdvertModel;
import com.dalneno.guessprice.model.account.WBUserInfoModel;
import com.dalneno.guessprice.model.account.WXTokenModel;
import com.dalneno.guessprice.model.account.WXUserInfoModel;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface GuessApi {

    /**
     * 获取广告数据
     * @param appId 应用id
     * @param channel  channel
     * @param version  version
     * @param platform platform
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("priceguess/v1/startup")
    Call<AdvertModel> getAdvertInfo(@Header("appId") String appId,
                                    @Header("channel") String channel,
                                    @Header("version") String version,
                                    @Header("platform") String platform,
                                    @Body RequestBody body);

    /**
     * 获取微信用户token
     */
    @GET
    Call<WXTokenModel> getWxToken(@Url String url);

    /**
     * 获取微信用户信息
     */
    @GET
    Call<WXUserInfoModel> getWxUserInfo(@Url String url);

    /**
     * 获取微博用户信息
     */
    @GET
    Call<WBUserInfoModel> getWbUserInfo(@Url String url);
}
