// Stand-in for the QQ AV engine's thread factory: names each thread after the pool and runs it at
// the given Android thread priority (e.g. 10, background).
package com.tencent.av.task;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

    private final String mName;
    private final int mPriority;
    private final AtomicInteger mNumber = new AtomicInteger();

    public PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(mPriority);
                r.run();
            }
        }, mName + '-' + mNumber.incrementAndGet());
    }
}
