/*
 * Hands the app context a PathClassLoader with an empty path on top of Robolectric's loader,
 * reused while that parent stays the same and rebuilt when it changes.
 */
package com.tencent.qrobotmini.start;

import dalvik.system.PathClassLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowAppContextImpl extends ShadowContextImpl {
    private static PathClassLoader loader;

    @Implementation
    @Override
    protected ClassLoader getClassLoader() {
        if (loader == null || loader.getParent() != super.getClassLoader()) loader = new PathClassLoader("", super.getClassLoader());
        return loader;
    }
}
