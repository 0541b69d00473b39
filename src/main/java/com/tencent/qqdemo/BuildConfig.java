package com.tencent.qqdemo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
