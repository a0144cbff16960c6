/*
 * Thin wrapper that logs each call and forwards it to the Umeng MobclickAgent: customClick for
 * custom events, and enterApp and exitApp for an activity's resume and pause.
 */
package com.dalneno.guessprice.statistics.um;

import android.app.Activity;
import android.util.Log;

import com.dalneno.guessprice.CustomApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计调用工具类
 */
public class UmStatisticsUtil {

    private static final String TAG = "UmStatistics";

    /**
     * 自定义事件统计
     *
     * @param eventId   ID
     * @param eventName 事件名称
     */
    public static void customClick(String eventId, String eventName) {
        Log.e(TAG, "customClick = " + eventId + "_" + eventName);
        // The event name goes in as the third argument of onEvent, and the context comes from
        // CustomApplication, so no Activity is required.
        MobclickAgent.onEvent(CustomApplication.getContext(), eventId, eventName);
    }

    /**
     * 进入APP
     *
     * @param activity 当前Activity
     */
    public static void enterApp(Activity activity) {
        Log.e(TAG, "enterApp = " + activity);
        MobclickAgent.onResume(activity);
    }

    /**
     * 退出APP
     *
     * @param activity 当前Activity
     */
    public static void exitApp(Activity activity) {
        Log.e(TAG, "exitApp = " + activity);
        MobclickAgent.onPause(activity);
    }



}
