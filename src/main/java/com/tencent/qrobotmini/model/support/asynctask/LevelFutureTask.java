/*
 * Wraps a Callable or Runnable in a FutureTask that carries an int level and compares by it
 * ascending, so a priority queue of these tasks yields the lowest level first, for example 0
 * before 10.
 */
package com.tencent.qrobotmini.model.support.asynctask;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class LevelFutureTask<Result> extends FutureTask<Result> implements Comparable<LevelFutureTask> {

    private int mLevel;

    public LevelFutureTask(Callable c, int level) {
        super(c);
        mLevel = level;
    }

    public LevelFutureTask(Runnable runnable, Result result, int level) {
        super(runnable, result);
        mLevel = level;
    }

    public int getTaskLevel() {
        return mLevel;
    }

    @Override
    public int compareTo(LevelFutureTask o) {
        return this.mLevel > o.getTaskLevel() ? 1 : (this.mLevel < o.getTaskLevel() ? -1 : 0);
    }

}
