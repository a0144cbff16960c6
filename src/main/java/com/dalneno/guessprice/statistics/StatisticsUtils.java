/*
 * Defines the event type codes and Intent extra keys shared with StatisticsRunTask, plus static
 * entry points that record events. Page entry and page exit start StatisticsService with an Intent
 * carrying the type, the current time in milliseconds as a string, the page tag and the name. The
 * other entry points log the current time with their arguments.
 */
package com.dalneno.guessprice.statistics;

import android.content.Intent;
import android.util.Log;

import com.dalneno.guessprice.CustomApplication;

/**
 * 上传统计数据
 */

public class StatisticsUtils {

    // 默认
    public static final int STATISTICS_DEFAULT = 0;
    // 启动
    public static final int STATISTICS_ENTRY = 1;
    // 退出
    public static final int STATISTICS_EXIT = 2;
    // 页面进入
    public static final int STATISTICS_PAGE_ENTRY = 3;
    // 页面退出
    public static final int STATISTICS_PAGE_EXIT = 4;
    // 按钮点击
    public static final int STATISTICS_BTN_CLICK = 5;
    // 推送
    public static final int STATISTICS_PUSH = 11;

    /**
     * Extra keys that StatisticsRunTask.run reads back. Push events use the literal keys "type"
     * and "messageId" instead.
     */
    public static final String STATISTICS_TYPE_KEY = "type_key";
    public static final String STATISTICS_TIME_KEY = "time_key";

    public static final String STATISTICS_TAG_KEY = "tag_key";
    public static final String STATISTICS_NAME_KEY = "name_key";
    public static final String STATISTICS_EXTRA_KEY = "extra_key";

    public static void statisticsEntry() {
        // 统计，应用启动
        long time = System.currentTimeMillis();
        Log.e("StatisticsUtils", "App entry time = " + time);
    }

    public static void statisticsExit() {
        // 统计，应用退出
        long time = System.currentTimeMillis();
        Log.e("StatisticsUtils", "App exit time = " + time);
    }

    /**
     * @param tag  页面标识
     * @param name 页面名称
     */
    public static void statisticsPageEntry(String tag, String name) {
        long time = System.currentTimeMillis();
        Log.e("StatisticsUtils", "Page tag = " + tag + " name = " + name + " entry time = " + time);

        // An explicit Intent addressed to StatisticsService inside this app.
        Intent intent = new Intent(CustomApplication.getContext(), StatisticsService.class);
        intent.putExtra(STATISTICS_TYPE_KEY, STATISTICS_PAGE_ENTRY);
        // The time goes in as a String because run() reads it with getStringExtra, which returns
        // null for a long extra.
        intent.putExtra(STATISTICS_TIME_KEY, time + "");
        intent.putExtra(STATISTICS_TAG_KEY, tag);
        intent.putExtra(STATISTICS_NAME_KEY, name);
        CustomApplication.getContext().startService(intent);
    }

    /**
     * @param tag  页面标识
     * @param name 页面名称
     */
    public static void statisticsPageExit(String tag, String name) {
        long time = System.currentTimeMillis();
        Log.e("StatisticsUtils", "Page tag = " + tag + " name = " + name + " exit time = " + time);

        Intent intent = new Intent(CustomApplication.getContext(), StatisticsService.class);
        // Same extras as page entry; only the type code differs.
        intent.putExtra(STATISTICS_TYPE_KEY, STATISTICS_PAGE_EXIT);
        intent.putExtra(STATISTICS_TIME_KEY, time + "");
        intent.putExtra(STATISTICS_TAG_KEY, tag);
        intent.putExtra(STATISTICS_NAME_KEY, name);
        CustomApplication.getContext().startService(intent);
    }

    /**
     * @param tag   页面标识
     * @param name  按钮名称
     * @param extra 按钮扩展信息
     */
    public static void statisticsBtnClick(String tag, String name, String extra) {
        // Click details are written to the log here; nothing in this method fills
        // STATISTICS_EXTRA_KEY.
        long time = System.currentTimeMillis();
        Log.e("StatisticsUtils", "Btn tag = " + tag + " name = " + name + " extra = " + extra + " click time = " +
                time);
    }

    public static void statisticsPush(String pushType, String pushMessage) {
        // 统计，推送
        long time = System.currentTimeMillis();
        Log.e("StatisticsUtils", "App push time = " + time);
    }
}
