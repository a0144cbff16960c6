/*
 * Builds and caches one shared OkHttp client and Retrofit instance, and keeps a map of in-flight
 * calls keyed by response model class. Subclasses register each call in mCallList before
 * enqueueing it, BaseCallBack removes the entry when the call finishes, and the cancel and query
 * methods read the same map. The HTTP cache lets responses come from disk when the network is
 * unavailable.
 */
package com.dalneno.guessprice.net;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.utils.common.NetworkUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseClient {
    /**
     * Joined with MAX_CACHE_TIME it forms public, only-if-cached, max-stale=86400, which accepts
     * cached data up to one day old.
     */
    private static final String CACHE_CONTROL_VALUE = "public, only-if-cached, max-stale=";
    //缓存时间
    private static final int MAX_CACHE_TIME = 60 * 60 * 24;

    private static final String MAIN_HOST = "main";
    private static final String WX_HOST = "wx";
    private static final String WB_HOST = "wb";

    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;

    /**
     * Holds one slot per response class, so a second request of the same type overwrites the first
     * one's entry.
     */
    Map<Class<?>, Call<?>> mCallList = new HashMap<>();

    private void initHttpClient() {
        File cacheFile = new File(CustomApplication.getContext().getExternalCacheDir(), "response");
        //缓存大小为10M
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 10);

        Interceptor cacheInterceptor = chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            if (NetworkUtil.isNetworkAvailable(CustomApplication.getContext())) {
                request = builder.header("Cache-Control", request.cacheControl().toString())
                        //清除头部不正确的命令
                        .removeHeader("Pragma").build();
            } else {
                request = builder
                        //离线缓存控制
                        .header("Cache-Control", CACHE_CONTROL_VALUE + MAX_CACHE_TIME)
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .removeHeader("Pragma")
                        .build();
            }
            return chain.proceed(request);
        };
        //网络请求日志
        HttpLoggingInterceptor log = new HttpLoggingInterceptor();
        log.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The same cache interceptor is added both as a network interceptor and as an application
        // interceptor, and the logger records full request and response bodies.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(log)
                .retryOnConnectionFailure(true)
                .addInterceptor(cacheInterceptor)
                .cache(cache).build();
    }

    public final void cancelRequest(Class<?> clazz) {
        if (mCallList == null || mCallList.size() == 0) {
            return;
        }
        Call<?> call = mCallList.get(clazz);
        if (call == null) {
            return;
        }
        // Only cancels; the entry stays until BaseCallBack removes it in its callback.
        call.cancel();
    }

    public final void cancelAll() {
        if (mCallList == null || mCallList.size() == 0) {
            return;
        }
        Set<Class<?>> keys = mCallList.keySet();
        for (Class<?> clazz : keys) {
            Call<?> call = mCallList.get(clazz);
            if (call == null) {
                continue;
            }
            call.cancel();
        }
    }

    public final boolean isReqRunning(Class<?> clazz) {
        if (mCallList == null || mCallList.size() == 0) {
            return false;
        }
        Call<?> call = mCallList.get(clazz);
        // True from registration until the call's callback runs.
        return call != null;
    }

    private Retrofit getRetrofit(String url) {
        // The client and Retrofit are built once; the base URL of the first call is kept, and
        // later URLs are ignored.
        if (mRetrofit == null) {
            if (mOkHttpClient == null) {
                initHttpClient();
            }
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    //添加了对json的解析数据
                    .addConverterFactory(GsonConverterFactory.create())
                    //添加rxjava进行网络编程
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mOkHttpClient).build();
        }
        return mRetrofit;
    }

    <T> T getApi(Class<T> tClass, String url) {
        // url only matters on the first call, while mRetrofit is still null.
        if (mRetrofit == null) {
            mRetrofit = getRetrofit(url);
        }
        return mRetrofit.create(tClass);
    }
}
