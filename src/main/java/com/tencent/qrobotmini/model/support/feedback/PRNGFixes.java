package com.tencent.qrobotmini.model.support.feedback;

import android.os.Build;

/**
 * SecureRandom 修复入口
 *
 * The weak default seeding of SecureRandom concerned Android 4.1 to 4.3 (API 16 to 18) only; on
 * those the OpenSSL PRNG is seeded here from /dev/urandom. Later platforms need nothing.
 */
public final class PRNGFixes {

    private static final int VERSION_CODE_JELLY_BEAN = 16;
    private static final int VERSION_CODE_JELLY_BEAN_MR2 = 18;

    private PRNGFixes() {
    }

    public static void apply() {
        if (Build.VERSION.SDK_INT < VERSION_CODE_JELLY_BEAN || Build.VERSION.SDK_INT > VERSION_CODE_JELLY_BEAN_MR2) {
            return;
        }
        try {
            // org.apache.harmony.xnet.provider.jsse.NativeCrypto.RAND_load_file("/dev/urandom", 1024)
            Class.forName("org.apache.harmony.xnet.provider.jsse.NativeCrypto")
                    .getMethod("RAND_load_file", String.class, long.class)
                    .invoke(null, "/dev/urandom", 1024L);
        } catch (Exception e) {
            throw new SecurityException("Failed to seed OpenSSL PRNG", e);
        }
    }
}
