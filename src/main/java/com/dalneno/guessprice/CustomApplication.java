/*
 * Application entry point that keeps a static handle to itself, records the resumed activity, and
 * at startup copies resource strings and saved login ids into Constant fields before setting up
 * WeChat, UmUtil and MmyxUtil. Other classes reach the context through getContext() or
 * getInstance(), so both return null until onCreate has run. ForeGroundCallbacks is registered
 * first thing in onCreate and keeps the foreground activity up to date.
 */
package com.dalneno.guessprice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.constants.SpConfig;
import com.dalneno.guessprice.utils.common.AppInfoUtil;
import com.dalneno.guessprice.utils.common.FileUtil;
import com.dalneno.guessprice.utils.common.SpUtil;
import com.dalneno.guessprice.utils.others.MmyxUtil;
import com.dalneno.guessprice.utils.others.UmUtil;
import com.dalneno.guessprice.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 类名：CustomApplication
 * <p>Description: 应用入口，读取配置并初始化各sdk</p>
 */
public class CustomApplication extends Application {

    private static CustomApplication mInstance;

    public static IWXAPI mWXApi;// 微信api

    private Activity mForeGroundActivity;// 前台activity

    public static Context getContext() {
        return mInstance;
    }

    public static CustomApplication getInstance() {
        return mInstance;
    }

    public Activity getForeGroundActivity() {
        return mForeGroundActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before the helper calls below, because AppInfoUtil and SpUtil get their
        // context through getContext().
        mInstance = this;
        registerActivityLifecycleCallbacks(new ForeGroundCallbacks());

        Constant.MAIN_HOST = getString(R.string.main_host);
        Constant.STATISTICS_URL = getString(R.string.statistics_url);
        Constant.APP_ID = getString(R.string.app_id);
        Constant.CHANNEL_ID = getString(R.string.channel_id);
        Constant.VERSION_CODE = AppInfoUtil.getVersionCode();
        AppInfoUtil.initUUID();

        // The empty default gives a user who has never logged in empty OPEN_ID and USER_ID rather
        // than null.
        Constant.OPEN_ID = (String) SpUtil.getValue(SpConfig.SP_USER, SpConfig.OPEN_ID, "");
        Constant.USER_ID = (String) SpUtil.getValue(SpConfig.SP_USER, SpConfig.USER_ID, "");

        // It is called only to create the image cache directory; the returned File is not kept.
        FileUtil.getImageFile();// 图片缓存目录

        mWXApi = WXEntryActivity.Companion.initWeChat(this);
        UmUtil.init(this);
        MmyxUtil.init(this);
    }

    /**
     * 记录前台activity
     */
    private class ForeGroundCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            mForeGroundActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // It clears only when the paused activity is the one recorded, so a pause that arrives
            // after another activity has resumed does not wipe that newer one.
            if (mForeGroundActivity == activity) {
                mForeGroundActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
