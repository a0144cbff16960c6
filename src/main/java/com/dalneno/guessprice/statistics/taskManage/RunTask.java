/*
 * Base for work run by TaskThread: subclasses supply run(), and runTask() wraps it to move the
 * state from ready to running to finished. A task stays alive until it is invalidated or finished.
 */
package com.dalneno.guessprice.statistics.taskManage;

/**
 * 描述:
 *
 * 统计任务抽象类，子类实现run方法
 *
 **/
public abstract class RunTask {
    // 任务尚未执行
    public final static int STATE_READY = 0;
    // 任务正在被执行
    public final static int STATE_RUNNING = 1;
    // 任务已经执行完成
    public final static int STATE_FINISH = 2;
    private boolean isAlive = true;
    private int mState = STATE_READY;

    public int getCurrState() {
        return mState;
    }


    protected abstract void run();

    /**
     * If run() throws, the state stays STATE_RUNNING; runTask itself ignores invalidation, so
     * callers check isTaskAlive first.
     */
    public void runTask() {
        mState = STATE_RUNNING;
        run();
        mState = STATE_FINISH;
    }

    public void invalidateTask() {
        isAlive = false;
    }

    /**
     * 判定任务是否一直处于存活状态
     *
     * @return 是否依然保活
     */
    public boolean isTaskAlive() {
        return isAlive && mState != STATE_FINISH;
    }
}
