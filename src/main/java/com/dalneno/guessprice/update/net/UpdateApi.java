/*
 * Retrofit declaration of the two calls the update flow makes: a signed version check and a raw
 * file download.
 */
package com.dalneno.guessprice.update.net;

import com.dalneno.guessprice.update.bean.UpdateBodyInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface UpdateApi {

    @GET("api/sjupdate/check")
    Observable<UpdateBodyInfo> checkUpdate(
            @Header("common") String commonParams,
            @Query("versioncode") String versionCode,
            @Query("packagename") String packageName
            );

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

}
