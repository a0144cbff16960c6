/*
 * Worker thread that pulls tasks from its ThreadCallback, runs each one still alive and reports
 * every task back through runTaskDone. It stops once no live task is available or the stop flag is
 * set, then calls threadFinished. Because stopThread also calls threadFinished, the callback can
 * receive it twice.
 */
package com.dalneno.guessprice.statistics.taskManage;

/**
 * 描述:
 * 循环线程类
 **/
public class TaskThread extends Thread {
    private RunTask mCurrTask;
    private ThreadCallback mMyCallback;
    private volatile boolean mStopFlag = false;
    private boolean mIsStarted = false;

    public TaskThread(ThreadCallback callback) {
        mMyCallback = callback;
    }

    public RunTask getCurrRunTask() {
        return mCurrTask;
    }

    public void stopThread() {
        mStopFlag = true;
        if (mCurrTask != null) {
            mCurrTask.invalidateTask();
        }
        if (mMyCallback != null) {
            mMyCallback.threadFinished(this);
        }
    }

    public boolean isThreadAlive() {
        // True before start, so a new thread counts as alive; after start it needs a clear stop
        // flag and a live underlying thread.
        return !mIsStarted || (!mStopFlag && isAlive());
    }

    public synchronized void stopThreadIfHasBeenBlocked() {

        if (mCurrTask == null || !mCurrTask.isTaskAlive()) {
            mStopFlag = true;
        }

    }

    private void nextRunTask() {

        RunTask topTask = null;

        // Dead tasks go to runTaskDone; this loop only advances if that call removes the task from
        // what getTopRunTask returns next.
        while ((topTask = mMyCallback.getTopRunTask()) != null) {
            if (topTask.isTaskAlive()) {
                break;
            } else
                mMyCallback.runTaskDone(topTask);
        }
        mCurrTask = topTask;
    }

    private boolean isContinueRunning() {
        nextRunTask();
        stopThreadIfHasBeenBlocked();
        return isThreadAlive();
    }


    @Override
    public void run() {
        mIsStarted = true;
        while (isContinueRunning()) {
            // Rechecked because stopThread may invalidate the task after it was fetched; the task
            // is reported done either way.
            if (mCurrTask.isTaskAlive()) {
                mCurrTask.runTask();
            }
            mMyCallback.runTaskDone(mCurrTask);
        }
        mStopFlag = true;
        if (mMyCallback != null) {
            mMyCallback.threadFinished(this);
        }
    }

    @Override
    public synchronized void start() {
        if (mStopFlag) {
            return;
        }
        super.start();
    }


    /**
     * 循环开线程回调接口
     */
    public interface ThreadCallback {

        /**
         * 获取下一个任务
         *
         * @return NULL 暂时拿不到下一个任务对象
         */
        RunTask getTopRunTask();

        /**
         * 通知当前任务完成
         *
         * @param finishedTask 已完成的任务
         */
        void runTaskDone(RunTask finishedTask);

        /**
         * 当前线程结束通知
         */
        void threadFinished(TaskThread finishedTH);
    }
}
