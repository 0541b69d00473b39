/*
 * Mirrors each log call to the platform logger and, when file output is on, hands the record to
 * one low-priority background thread that appends it to a text file per day. The static level
 * methods read the current Config, start the thread on first use and pass a pooled record whose
 * text is built later on that thread. Records collect in one of two string queues. Once a queue
 * holds more than 8192 chars, or five seconds pass with no new record, the queues swap and the
 * full one is written and cleared. Each write picks today's file in the configured directory and
 * deletes files older than the retention period.
 */
package com.tencent.isux.tonytony.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 有助于输出更安全可靠的日志(s)
 */
public class Log {

    /**
     * Created on the first file write and replaced if its thread has died. It is volatile so the
     * unlocked first check in ensureLogHandlerThread sees a fully built thread.
     */
    private static volatile LogHandlerThread mLogHandlerThread;
    /**
     * Read on every log call without locking, and setConfig only swaps this reference. The
     * defaults write to both logcat and file.
     */
    private static volatile Config sConfig = Config.getDefault();

    private Log() {
    }

    /**
     * Stamps this process's id into the config before publishing it, so records written afterwards
     * carry the real pid instead of PID_NONE. The caller's own object is stored, so setters called
     * on it later still take effect.
     */
    public static void setConfig(Config config) {
        if (config == null) {
            throw new NullPointerException("param Config can not be null !!!");
        }
        config.setProcessId(android.os.Process.myPid());
        Log.sConfig = config;
    }

    /**
     * Returns a separate Config holding the same five fields, so changing it does not alter
     * logging until it is passed back to setConfig. The clone shown never throws, so the null path
     * is not reached with it.
     */
    public static Config getConfigCopy() {
        Config config = null;
        try {
            config = sConfig.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Every level method follows this pattern. Logcat and file output are checked separately, so
     * either, both or neither may happen. The file path only enqueues and returns, without waiting
     * for disk I/O.
     */
    public static void v(String tag, String msg) {
        if (sConfig.isLogcatEnable()) {
            android.util.Log.v(tag, msg);
        }
        if (sConfig.isWriteLogToFileEnable()) {
            ensureLogHandlerThread();
            mLogHandlerThread.enqueue(android.util.Log.VERBOSE, tag, msg, null);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (sConfig.isLogcatEnable()) {
            android.util.Log.v(tag, msg, tr);
        }
        if (sConfig.isWriteLogToFileEnable()) {
            ensureLogHandlerThread();
            mLogHandlerThread.enqueue(android.util.Log.VERBOSE, tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (sConfig.isLogcatEnable()) {
            android.util.Log.d(tag, msg);
        }
        if (sConfig.isWriteLogToFileEnable()) {
            ensureLogHandlerThread();
            mLogHandlerThread.enqueue(android.util.Log.DEBUG, tag, msg, null);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sConfig.isLogcatEnable()) {
            android.util.Log.d(tag, msg, tr);
        }
        if (sConfig.isWriteLogToFileEnable()) {
            ensureLogHandlerThread();
            mLogHandlerThread.enqueue(android.util.Log.DEBUG, tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (sConfig.isLogcatEnable()) {
            android.util.Log.i(tag, msg);
        }
        if (sConfig.isWriteLogToFileEnable()) {
            ensureLogHandlerThread();
            mLogHandlerThread.enqueue(android.util.Log.INFO, tag, msg, null);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sConfig.isLogcatEnable()) {
            android.util.Log.i(tag, msg, tr);
        }
        if (sConfig.isWriteLogToFileEnable()) {
            ensureLogHandlerThread();
            mLogHandlerThread.enqueue(android.util.Log.INFO, tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (sConfig.isLogcatEnable()) {
            android.util.Log.w(tag, msg);
        }
        if (sConfig.isWriteLogToFileEnable()) {
            ensureLogHandlerThread();
            mLogHandlerThread.enqueue(android.util.Log.WARN, tag, msg, null);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sConfig.isLogcatEnable()) {
            android.util.Log.w(tag, msg, tr);
        }
        if (sConfig.isWriteLogToFileEnable()) {
            ensureLogHandlerThread();
            mLogHandlerThread.enqueue(android.util.Log.WARN, tag, msg, tr);
        }

    }

    /**
     * The file record gets a null message, which toString writes as the text "null" before the
     * stack trace.
     */
    public static void w(String tag, Throwable tr) {
        if (sConfig.isLogcatEnable()) {
            android.util.Log.w(tag, tr);
        }
        if (sConfig.isWriteLogToFileEnable()) {
            ensureLogHandlerThread();
            mLogHandlerThread.enqueue(android.util.Log.WARN, tag, null, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (sConfig.isLogcatEnable()) {
            android.util.Log.e(tag, msg);
        }
        if (sConfig.isWriteLogToFileEnable()) {
            ensureLogHandlerThread();
            mLogHandlerThread.enqueue(android.util.Log.ERROR, tag, msg, null);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sConfig.isLogcatEnable()) {
            android.util.Log.e(tag, msg, tr);
        }
        if (sConfig.isWriteLogToFileEnable()) {
            ensureLogHandlerThread();
            mLogHandlerThread.enqueue(android.util.Log.ERROR, tag, msg, tr);
        }
    }

    public static void wtf(String tag, String msg) {
        if (sConfig.isLogcatEnable()) {
            android.util.Log.wtf(tag, msg);
        }
        if (sConfig.isWriteLogToFileEnable()) {
            ensureLogHandlerThread();
            // The file record uses the ASSERT level name for wtf calls.
            mLogHandlerThread.enqueue(android.util.Log.ASSERT, tag, msg, null);
        }
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        if (sConfig.isLogcatEnable()) {
            android.util.Log.wtf(tag, msg, tr);
        }
        if (sConfig.isWriteLogToFileEnable()) {
            ensureLogHandlerThread();
            mLogHandlerThread.enqueue(android.util.Log.ASSERT, tag, msg, tr);
        }
    }

    public static void wtf(String tag, Throwable tr) {
        if (sConfig.isLogcatEnable()) {
            android.util.Log.wtf(tag, tr);
        }
        if (sConfig.isWriteLogToFileEnable()) {
            ensureLogHandlerThread();
            mLogHandlerThread.enqueue(android.util.Log.ASSERT, tag, null, tr);
        }
    }

    /**
     * A cheap unlocked test is made first, then repeated under the class lock, so callers racing
     * on first use start only one thread. A thread that is no longer alive is replaced with a
     * fresh one.
     */
    private static void ensureLogHandlerThread() {
        if (mLogHandlerThread == null || !mLogHandlerThread.isAlive()) {
            synchronized (Log.class) {
                if (mLogHandlerThread == null || !mLogHandlerThread.isAlive()) {
                    mLogHandlerThread = new LogHandlerThread();
                    mLogHandlerThread.start();
                }
            }
        }
    }

    private static class LogHandlerThread extends HandlerThread {
        private static final String TAG = "LogHandlerThread";
        private volatile LogHandler mHandler;

        public LogHandlerThread() {
            // Runs at the lowest thread priority so disk writes give way to the rest of the app.
            super(LogHandlerThread.class.getSimpleName(), android.os.Process.THREAD_PRIORITY_LOWEST);
        }

        /**
         * May be called from any thread. Time and pid are taken here, so the written timestamp
         * shows when the log was issued, not when it was formatted.
         */
        public void enqueue(int logLevel, String tag, String msg, Throwable tr) {
            ensureHandler();
            LogBean task = LogBean.acquire();
            task.fill(System.currentTimeMillis(), Log.sConfig.getProcessId(), logLevel, tag, msg, tr);
            // The record travels as msg.obj, and handleMessage casts it back to LogBean.
            Message enqueueMsg = mHandler.obtainMessage(LogHandler.MSG_ENQUEUE, task);
            mHandler.sendMessage(enqueueMsg);
            // flush buffered logs 5 seconds after the most recent one
            mHandler.removeMessages(LogHandler.MSG_FLUSH);
            // Removing the old flush before sending a new one keeps at most one flush pending.
            // Logs that keep arriving less than 5s apart push the timed flush back, which leaves
            // only the size threshold to trigger writes.
            Message flushMsg = mHandler.obtainMessage(LogHandler.MSG_FLUSH);
            mHandler.sendMessageDelayed(flushMsg, 5000);
        }

        /**
         * getLooper waits until this thread's looper is ready, so the handler is bound to the log
         * thread's queue. The lock guards against two callers each building a handler.
         */
        private void ensureHandler() {
            if (mHandler == null) {
                synchronized (LogHandler.class) {
                    if (mHandler == null) {
                        mHandler = new LogHandler(getLooper());
                    }
                }
            }
        }

        /**
         * Runs on the log thread and handles enqueue and flush messages one at a time, in the
         * order they were posted.
         */
        private static class LogHandler extends Handler {
            static final int MSG_ENQUEUE = 0;
            static final int MSG_FLUSH = 1;

            /**
             * Counted in String.length chars, not bytes. With 90-char records, 91 of them total
             * 8190 (not above the limit), and the 92nd brings it to 8280, which triggers a write.
             */
            private static final int MAX_BUFFER_SIZE_IN_CHARS = 8 * 1024;
            /**
             * These are static, so a handler created after the thread is replaced keeps using the
             * same buffers.
             */
            private static final StringQueue bufferA = new StringQueue(), bufferB = new StringQueue();
            /**
             * Double buffering: new records go into writeBuffer while readBuffer is drained to
             * disk.
             */
            private static volatile StringQueue writeBuffer = bufferA, readBuffer = bufferB;
            private static volatile boolean isWriting = false;

            LogHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_ENQUEUE) {
                    LogBean logBean = (LogBean) msg.obj;
                    // The record is turned into text and returned to the pool before buffering, so
                    // the next enqueue can reuse it.
                    String text = logBean.toString();
                    logBean.release();
                    int currentBufferLength = writeBuffer.add(text);
                    if (currentBufferLength > MAX_BUFFER_SIZE_IN_CHARS && !isWriting) {
                        swapAndWrite();
                    }
                } else if (msg.what == MSG_FLUSH) {
                    // A timed flush writes whatever is buffered, however small. An empty buffer
                    // still opens today's file and runs the old-file cleanup, but writes no lines.
                    swapAndWrite();
                }
            }

            /**
             * Swapping first makes readBuffer hold the collected records. Clearing in finally
             * leaves it empty before it becomes writeBuffer on the next swap. On an IOException
             * the trace is only printed, and that batch is dropped.
             */
            private void swapAndWrite() {
                isWriting = true;
                swapBuffers();
                try {
                    writeFile(readBuffer);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    readBuffer.clear();
                    isWriting = false;
                }
            }

            private void writeFile(Iterable<String> stringQueue) throws IOException {
                // The second FileWriter argument opens the file in append mode. Closing in finally
                // releases the file even if an append fails.
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(LogFileManager.getAvailableFile(), true));
                try {
                    for (String text : stringQueue) {
                        bufferedWriter.append(text);
                        bufferedWriter.newLine();
                    }
                    bufferedWriter.flush();
                } finally {
                    bufferedWriter.close();
                }
            }

            /**
             * Swaps the two references, so after each call writeBuffer and readBuffer point at
             * different queues.
             */
            private static void swapBuffers() {
                synchronized (LogHandler.class) {
                    if (writeBuffer == bufferA) {
                        writeBuffer = bufferB;
                        readBuffer = bufferA;
                    } else {
                        writeBuffer = bufferA;
                        readBuffer = bufferB;
                    }
                }
            }
        }

        /**
         * A lock-free queue paired with a running count of chars, so producers and the writer can
         * touch it without a shared lock.
         */
        private static class StringQueue implements Iterable<String> {
            private ConcurrentLinkedQueue<String> bufferQueue = new ConcurrentLinkedQueue<>();
            private AtomicInteger bufferSize = new AtomicInteger(0);

            /**
             * Returns the total length after this add, which the handler compares with
             * MAX_BUFFER_SIZE_IN_CHARS.
             */
            int add(String text) {
                bufferQueue.add(text);
                return bufferSize.addAndGet(text.length());
            }

            /**
             * Empties the queue and then resets the count, so the next add starts counting from
             * zero.
             */
            void clear() {
                bufferQueue.clear();
                bufferSize.set(0);
            }

            @Override
            public Iterator<String> iterator() {
                return bufferQueue.iterator();
            }
        }

        private static class LogBean {

            private static final String VERBOSE = "VERBOSE";
            private static final String DEBUG = "DEBUG";
            private static final String INFO = "INFO";
            private static final String WARN = "WARN";
            private static final String ERROR = "ERROR";
            private static final String ASSERT = "ASSERT";
            private static final String UNKNOWN_LOG_LEVEL = "UNKNOWN_LOG_LEVEL";
            private static final String LINE_BREAK = "\n";
            private static final String TAB = "\t";
            /**
             * Holds up to 128 idle records. A release beyond that returns false, and the record is
             * left for garbage collection.
             */
            private static Pools.SynchronizedPool<LogBean> sSynchronizedPool = new Pools.SynchronizedPool<>(128);
            /**
             * The builder, Date and formatter are shared and reused by every toString call to
             * avoid allocation. In the code shown, that call only happens on the log thread.
             */
            private static final StringBuilder sStringBuilder = new StringBuilder();
            private static final Date sDate = new Date();
            private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

            private int mLogLevel;
            private String mMsg;
            private String mTag;
            private Throwable mThrowable;
            private long mTime;
            private int mPid;

            /**
             * Returns a pooled record, or a new one when the pool is empty. fill then overwrites
             * every field, so values from earlier use do not carry over.
             */
            static LogBean acquire() {
                LogBean bean = sSynchronizedPool.acquire();
                return bean == null ? new LogBean() : bean;
            }

            /**
             * The record must not be used after release. Releasing one that is still pooled throws
             * IllegalStateException from SimplePool.
             */
            void release() {
                sSynchronizedPool.release(this);
            }

            void fill(long time, int pid, int logLevel, String tag, String msg, Throwable throwable) {
                this.mLogLevel = logLevel;
                this.mMsg = msg;
                this.mTag = tag;
                this.mThrowable = throwable;
                this.mTime = time;
                this.mPid = pid;
            }

            /**
             * Formats the time as yyyy-MM-dd HH:mm:ss.SSS in the default time zone.
             */
            private String getFormattedTimeString() {
                sDate.setTime(mTime);
                String result = sDateFormat.format(sDate);
                return result;
            }

            /**
             * Maps the platform level constants to names. Any other value gives UNKNOWN_LOG_LEVEL.
             */
            private String getLogLevel() {
                String level;
                switch (mLogLevel) {
                    case android.util.Log.VERBOSE:
                        level = VERBOSE;
                        break;
                    case android.util.Log.DEBUG:
                        level = DEBUG;
                        break;
                    case android.util.Log.INFO:
                        level = INFO;
                        break;
                    case android.util.Log.WARN:
                        level = WARN;
                        break;
                    case android.util.Log.ERROR:
                        level = ERROR;
                        break;
                    case android.util.Log.ASSERT:
                        level = ASSERT;
                        break;
                    default:
                        level = UNKNOWN_LOG_LEVEL;
                        break;
                }
                return level;
            }

            @Override
            public String toString() {
                // Resets the shared builder. The line is laid out as time, pid, level, tag and
                // message, separated by tabs, for example a time, then 1234, then WARN, then Net,
                // then timeout.
                sStringBuilder.delete(0, sStringBuilder.length());
                sStringBuilder.append(getFormattedTimeString());
                sStringBuilder.append(TAB);
                // The cast gives both branches a common type so append(Object) is used. The pid
                // reads "PID_NONE" when setConfig was never called.
                sStringBuilder.append(mPid == Config.PID_NONE ? "PID_NONE" : (Object) Integer.valueOf(mPid));
                sStringBuilder.append(TAB);
                sStringBuilder.append(getLogLevel());
                sStringBuilder.append(TAB);
                sStringBuilder.append(mTag);
                sStringBuilder.append(TAB);
                sStringBuilder.append(mMsg == null ? "null" : mMsg);
                // The stack trace follows on new lines, so one record can span several lines in
                // the file.
                if (mThrowable != null) {
                    sStringBuilder.append(LINE_BREAK);
                    sStringBuilder.append(android.util.Log.getStackTraceString(mThrowable));
                }
                return sStringBuilder.toString();
            }
        }
    }

    private static class LogFileManager {
        private static final SimpleDateFormat sDateFormatByDay = new SimpleDateFormat("yyyy-MM-dd");

        /**
         * Called once per write. It makes sure the directory exists, prunes old files and returns
         * the file for today named yyyy-MM-dd.txt. Refreshing the modification time matters
         * because deleteOldFiles uses that time as the file's age.
         */
        static File getAvailableFile() {
            File dir = new File(sConfig.getLogFilesDir());
            ensureDir(dir);
            deleteOldFiles(dir, sConfig.getLogFilesRetainTimeInMills());
            String fileNameByDay = sDateFormatByDay.format(new Date()) + ".txt";
            File logFile = new File(dir, fileNameByDay);
            logFile.setLastModified(System.currentTimeMillis());
            return logFile;
        }

        private static void ensureDir(File dir) {
            // A plain file sitting at the directory path is deleted so the directory can be
            // created in its place.
            if (dir.exists() && dir.isFile()) {
                dir.delete();
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        /**
         * Age is measured from lastModified. With the default 259,200,000 ms (3 days), a file last
         * touched 4 days ago is deleted. This covers every entry in the directory, not only .txt
         * files.
         */
        private static void deleteOldFiles(File dir, long retainTime) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if ((System.currentTimeMillis() - f.lastModified()) > retainTime) {
                        f.delete();
                    }
                }
            }
        }
    }

    static final class Pools {
        private Pools() {
        }

        public static interface Pool<T> {
            public T acquire();

            public boolean release(T instance);
        }

        /**
         * A fixed-size stack backed by an array. acquire pops the most recently released item, and
         * null means the pool is empty.
         */
        public static class SimplePool<T> implements Pool<T> {

            private final Object[] mPool;

            private int mPoolSize;

            public SimplePool(int maxPoolSize) {
                if (maxPoolSize <= 0) {
                    throw new IllegalArgumentException("The max pool size must be > 0");
                }
                mPool = new Object[maxPoolSize];
            }

            @SuppressWarnings("unchecked")
            @Override
            public T acquire() {
                if (mPoolSize > 0) {
                    final int lastPooledIndex = mPoolSize - 1;
                    T instance = (T) mPool[lastPooledIndex];
                    // Clearing the slot stops the array from keeping a handed-out object alive.
                    mPool[lastPooledIndex] = null;
                    mPoolSize--;
                    return instance;
                }
                return null;
            }

            @Override
            public boolean release(T instance) {
                // A linear scan over the pooled items, which throws if the same instance is
                // released twice.
                if (isInPool(instance)) {
                    throw new IllegalStateException("Already in the pool!");
                }
                // When the pool is full the instance is not kept, and the call returns false.
                if (mPoolSize < mPool.length) {
                    mPool[mPoolSize] = instance;
                    mPoolSize++;
                    return true;
                }
                return false;
            }

            private boolean isInPool(T instance) {
                for (int i = 0; i < mPoolSize; i++) {
                    if (mPool[i] == instance) {
                        return true;
                    }
                }
                return false;
            }
        }

        /**
         * Puts acquire and release under one private lock. Records are acquired on the caller's
         * threads in enqueue and released on the log thread.
         */
        public static class SynchronizedPool<T> extends SimplePool<T> {
            private final Object mLock = new Object();

            public SynchronizedPool(int maxPoolSize) {
                super(maxPoolSize);
            }

            @Override
            public T acquire() {
                synchronized (mLock) {
                    return super.acquire();
                }
            }

            @Override
            public boolean release(T element) {
                synchronized (mLock) {
                    return super.release(element);
                }
            }
        }
    }

    public static class Config implements Cloneable {

        private static final String TAG = "Config";
        /**
         * 86,400,000 ms. The default retention of three days is 259,200,000 ms.
         */
        private static final int ONE_DAY_IN_MILLS = 1000 * 60 * 60 * 24;
        private boolean mIsLogcatEnable = true;
        private boolean mIsWriteLogToFileEnable = true;
        private String mLogFilesDir = "/sdcard/log";
        private long mLogFilesRetainTimeInMills = 3 * ONE_DAY_IN_MILLS;
        /**
         * Stays -1 (PID_NONE) until setConfig stamps the real process id.
         */
        private int mProcessId = PID_NONE;
        static final int PID_NONE = -1;

        private Config() {
        }

        public static Config getDefault() {
            return new Config();
        }

        /**
         * Each setter returns this, so calls can be chained.
         */
        public Config setLogcatEnable(boolean isLogcatEnable) {
            this.mIsLogcatEnable = isLogcatEnable;
            return this;
        }

        public Config setWriteLogToFileEnable(boolean isWriteLogToFileEnable) {
            this.mIsWriteLogToFileEnable = isWriteLogToFileEnable;
            return this;
        }

        /**
         * Rejects anything under one day. For example, 3,600,000 (one hour) throws
         * IllegalArgumentException.
         */
        public Config setLogFilesRetainTimeInMills(long logFilesRetainTimeInMills) {
            if (logFilesRetainTimeInMills < ONE_DAY_IN_MILLS) {
                throw new IllegalArgumentException(logFilesRetainTimeInMills + " is shorter than one day !!");
            }
            this.mLogFilesRetainTimeInMills = logFilesRetainTimeInMills;
            return this;
        }

        /**
         * Checks that the directory is writable before storing it. On failure the
         * IllegalArgumentException propagates, and the previous directory stays.
         */
        public Config setLogFilesDir(String logFilesDir) {
            checkWritableAndThrowExceptionIfNeeded(logFilesDir);
            mLogFilesDir = logFilesDir;
            return this;
        }

        /**
         * Any RuntimeException from the check, including its IllegalArgumentException, makes this
         * fall back to the app's cache directory instead of throwing.
         */
        public Config setLogFilesDirWithCacheDirFallback(Context context, String logFilesDir) {
            try {
                checkWritableAndThrowExceptionIfNeeded(logFilesDir);
                this.mLogFilesDir = logFilesDir;
            } catch (RuntimeException e) {
                e.printStackTrace();
                this.mLogFilesDir = context.getCacheDir().getAbsolutePath();
            }
            return this;
        }

        public boolean isLogcatEnable() {
            return mIsLogcatEnable;
        }

        public boolean isWriteLogToFileEnable() {
            return mIsWriteLogToFileEnable;
        }

        public long getLogFilesRetainTimeInMills() {
            return mLogFilesRetainTimeInMills;
        }

        public String getLogFilesDir() {
            return mLogFilesDir;
        }

        /**
         * Package-private, and set only through setConfig.
         */
        int getProcessId() {
            return mProcessId;
        }

        void setProcessId(int processId) {
            this.mProcessId = processId;
        }

        /**
         * If the test file already exists, the directory counts as writable only if the file can
         * be deleted. Otherwise parent directories are created, then the file is created and
         * deleted. An IOException is reported through Log.w, which uses the config currently
         * installed, not this one, and the existence check then decides.
         */
        private void checkWritableAndThrowExceptionIfNeeded(String logFilesDir) {
            File file = new File(logFilesDir, "test_writable.temp");
            if (file.exists()) {
                file.delete();
                if (file.exists()) {
                    throw new IllegalArgumentException("Directory " + logFilesDir + " NOT writable !!!");
                }
            } else {
                file.getParentFile().mkdirs();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.w(TAG, "can not create file " + file.getAbsolutePath());
                }
                if (!file.exists()) {
                    throw new IllegalArgumentException("Directory " + logFilesDir + " NOT writable !!!");
                }
                file.delete();
            }
        }

        @Override
        protected Config clone() throws CloneNotSupportedException {
            // Builds the copy from getDefault and copies each field by hand rather than calling
            // Object.clone.
            Config clone = getDefault();
            clone.mLogFilesDir = this.mLogFilesDir;
            clone.mIsWriteLogToFileEnable = this.mIsWriteLogToFileEnable;
            clone.mIsLogcatEnable = this.mIsLogcatEnable;
            clone.mLogFilesRetainTimeInMills = this.mLogFilesRetainTimeInMills;
            clone.mProcessId = this.mProcessId;
            return clone;
        }
    }
}
