package com.dalneno.guessprice.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 数据统计服务
 */
public class StatisticsService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each start hands its intent to StatisticsManage, which queues it and stops this service
     * once the queue is done.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StatisticsManage.get().submitStatistics(this, intent);
        return START_NOT_STICKY;
    }
}
