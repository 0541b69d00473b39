/*
 * Single background thread that advances playback progress on its own. Once started and enabled,
 * it adds one to the current length about every second and reports (total, current) to a weakly
 * held observer until current reaches total. resetPlayLength sets a new total and zeroes current,
 * and setCurrentLength jumps to a seek point. setRefreshStatus pushes a given pair straight to the
 * observer.
 */
package com.tencent.qrobotmini.model.bridge.remote;

import java.lang.ref.WeakReference;

// 刷新Service的进度监听器,单例
class RefreshServiceThread extends Thread {
    private static volatile RefreshServiceThread mRefreshService = null;
    private static final boolean InfiniteLoopValue = true;// 持续刷新的值
    /**
     * The observer is held weakly so the thread does not keep it alive; once it has been
     * collected, each tick skips the callback.
     */
    private WeakReference<OnRefreshServiceThreadObserver> mRefreshObserver;
    private int mTotalLength;//播放总长
    private Integer mCurrentLength;//当前播放长度
    private static final int SLEEP_VALUE = 1000;// 两次更新时间差为1000毫秒,也就是1秒刷新一次
    private volatile boolean isStartServiceThread;// 如果为开始计时器,则持续刷新

    public static RefreshServiceThread getInstance() {
        if (mRefreshService == null) {
            synchronized (RefreshServiceThread.class) {
                if (mRefreshService == null) {
                    mRefreshService = new RefreshServiceThread();
                }
            }
        }
        return mRefreshService;
    }

    @Override
    public void run() {
        while (InfiniteLoopValue) {
            if (mCurrentLength != null) {// 有时候会是空的
                OnRefreshServiceThreadObserver ob = null;
                if (mRefreshObserver != null && (ob = mRefreshObserver.get()) != null && isStartServiceThread) {
                    int total;
                    Integer current = null;
                    synchronized (this) {
                        total = mTotalLength;
                        // Counting stops at the total: after resetPlayLength(3) the ticks report
                        // 1, 2 and 3, then stay silent until the length is reset or moved back.
                        if (mCurrentLength < mTotalLength) {// 当前进度值小于总进度值,则更新
                            current = ++mCurrentLength;
                        }
                    }
                    if (current != null && mRefreshObserver != null) {
                        // The callback runs after the lock is released, so other threads calling
                        // the synchronized setters are not blocked while the observer works.
                        ob.onRefreshService(total, current);
                    }
                }
            }
            try {
                Thread.sleep(SLEEP_VALUE);
            } catch (InterruptedException e) {
                // An interrupt does not end the loop; it is printed and the next pass runs, so the
                // loop never exits on its own.
                e.printStackTrace();
            }
        }
    }

    public void setRefreshStatus(int totalLength, int currentLength) {
        OnRefreshServiceThreadObserver ob = null;
        if (mRefreshObserver != null && (ob = mRefreshObserver.get()) != null) {
            // Reports the given pair once, without touching mTotalLength or mCurrentLength.
            ob.onRefreshService(totalLength, currentLength);
        }
    }

    public synchronized void setOnRefreshServiceThreadObserver(OnRefreshServiceThreadObserver observer) {
        mRefreshObserver = new WeakReference<>(observer);
    }

    /**
     * Thread.start may be called only once, so callers must start the shared instance a single
     * time.
     */
    @Override
    public synchronized void start() {
        super.start();
    }

    public synchronized void resetPlayLength(int totalLength) {
        mTotalLength = totalLength;
        mCurrentLength = 0;
    }

    public synchronized boolean isStartServiceThread() {
        return isStartServiceThread;
    }

    public synchronized void setStartServceThread(boolean isStartServiceThread) {
        this.isStartServiceThread = isStartServiceThread;
    }

    public synchronized void setCurrentLength(int seek) {
        synchronized (mCurrentLength) {
            mCurrentLength = seek;
        }
    }

    public int getCurrentLength() {
        return mCurrentLength;
    }

    public interface OnRefreshServiceThreadObserver {
        void onRefreshService(int totalLength, int currentLength);
    }
}
