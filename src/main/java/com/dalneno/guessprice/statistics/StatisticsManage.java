/*
 * Queues statistics work coming in as Service intents and drains it on a single worker thread.
 * submitStatistics wraps each non-null intent in a StatisticsRunTask, appends it to a synchronized
 * list and starts a TaskThread if none is alive. The callback hands that thread the head of the
 * list and removes the head when a task is reported done. The Service is stopped and forgotten
 * when the thread reports it has finished, or when a submit finds nothing queued and no live
 * thread.
 */
package com.dalneno.guessprice.statistics;

import android.app.Service;
import android.content.Intent;

import com.dalneno.guessprice.statistics.taskManage.RunTask;
import com.dalneno.guessprice.statistics.taskManage.TaskThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class:StatisticsManage Description:数据统计处理
 */
public class StatisticsManage {

    /**
     * Created on the first get() call and reused by later calls.
     */
    private static StatisticsManage mSelf = null;
    /**
     * The Service from the latest submit. It is cleared after stopSelf so that it is stopped just
     * once.
     */
    private Service mService = null;
    private List<StatisticsRunTask> mStatisticsRunTaskList = null;
    private StatisticsThreadCallback mStatisticsThreadCallback = null;
    private TaskThread mStatisticsTaskThread = null;

    /**
     * 构造函数
     */
    public StatisticsManage() {
        // Both submitStatistics and the worker-thread callbacks touch this list, so it is wrapped
        // as synchronized.
        mStatisticsRunTaskList = Collections.synchronizedList(new ArrayList<StatisticsRunTask>());
        mStatisticsThreadCallback = new StatisticsThreadCallback();
    }

    /**
     * 获得管理类
     */
    static public StatisticsManage get() {
        if (mSelf == null) {
            mSelf = new StatisticsManage();
        }
        return mSelf;
    }

    /*
     * 提交数据统计
     *
     * @param svr
     * @param intent
     */
    public void submitStatistics(Service svr, Intent intent) {
        mService = svr;
        if (intent != null) {
            StatisticsRunTask packsTask = new StatisticsRunTask(intent);
            mStatisticsRunTaskList.add(packsTask);
        }
        startStatisticsTaskThread();
    }

    /**
     * 开启数据统计工作线程
     */
    private void startStatisticsTaskThread() {
        if (mStatisticsRunTaskList.size() > 0) {
            // A new worker is started only when none exists or the last one has died, so one
            // worker at a time drains the list.
            if ((mStatisticsTaskThread == null) || (mStatisticsTaskThread.isThreadAlive() == false)) {
                mStatisticsTaskThread = new TaskThread(mStatisticsThreadCallback);
                mStatisticsTaskThread.start();
            }
        } else {
            // This case is reached by a submit with a null intent and an empty queue. The Service
            // is then stopped at once, provided no worker is alive.
            if ((mStatisticsTaskThread == null) || (mStatisticsTaskThread.isThreadAlive() == false)) {
                if (mService != null) {
                    mService.stopSelf();
                    mService = null;
                }
            }
        }
    }

    /*
     * 线程接口回调
     */
    private class StatisticsThreadCallback implements TaskThread.ThreadCallback {

        @Override
        public RunTask getTopRunTask() {
            if (mStatisticsRunTaskList.size() > 0) {
                // The head is only looked at here, not removed. It stays queued until runTaskDone,
                // so a task is not lost if it never completes.
                return mStatisticsRunTaskList.get(0);
            }
            return null;
        }

        @Override
        public void threadFinished(TaskThread thread) {
            if (mService != null) {
                mService.stopSelf();
                mService = null;
            }
        }

        @Override
        public void runTaskDone(RunTask task) {
            if (mStatisticsRunTaskList.size() > 0) {
                // This always removes index 0 and does not check the passed task, on the
                // assumption that the finished task is the head.
                mStatisticsRunTaskList.remove(0);
            }
        }
    }
}
