/*
 * Maps model interfaces, optionally qualified by a string tag, to implementation classes, and
 * lazily creates and caches one instance per key. One process-wide holder, kept through a weak
 * static reference, owns the Application and a registry of factory instances. Each factory
 * constructor registers itself with that holder and then fills its class map through the subclass
 * hook. DefaultFactoriesHolder.init scans the app's dex entries for concrete AbsFactory subclasses
 * in the app package and invokes their one-argument constructors, so it must run before getContext
 * or getFactoriesHolder, which throw IllegalStateException until then.
 */
package com.tencent.isux.tonytony.factory;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.os.Bundle;

import com.tencent.isux.tonytony.util.Log;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * 模型工厂的抽象类，用于把模型接口映射为模型实现类
 */
public abstract class AbsFactory {

    private static final String TAG = "AbsFactory";
    /**
     * Cache of created implementation instances per TagKey, written only by getImplFor after
     * creation succeeds, so a stored value is never null.
     */
    private final TagKeyMap                mImplInstanceMap = new TagKeyMap<>();
    /**
     * Interface-to-implementation class table, filled once by
     * onMapInterfaceAndImplForSupportedModels while the constructor runs.
     */
    private final TagKeyMap<Class>         mImplClassMap    = new TagKeyMap<>();
    /**
     * 工厂类全局 manager
     */
    protected static volatile WeakReference<IFactoriesHolder> sFactoriesHolderRef;

    /**
     * 必须为带用一个参数的构造方法才能被自动调用.
     */
    protected AbsFactory(IFactoriesHolder factories) {
        // Double-checked init under the class lock: the first factory built installs the shared
        // holder. Later factories must pass that same holder instance, or construction fails with
        // IllegalStateException.
        if (needInit()) {
            synchronized (AbsFactory.class) {
                if (needInit()) {
                    sFactoriesHolderRef = new WeakReference<>(factories);
                    Log.d(TAG, "init sFactoriesHolderRef");
                }
            }
        } else if (factories != sFactoriesHolderRef.get()) {
            throw new IllegalStateException("A different one IFactoriesHolder Impl already reg!!!");
        }
        sFactoriesHolderRef.get().storeFactory(this);
        // This runs inside the superclass constructor, so the subclass's own field initializers
        // have not run yet and the hook must not rely on them.
        onMapInterfaceAndImplForSupportedModels(mImplClassMap);
    }

    /**
     * True when no holder was ever set or when the weakly held holder has been collected; in the
     * latter case the next factory constructor installs whatever holder it is given.
     */
    private static boolean needInit() {
        return sFactoriesHolderRef == null
                || sFactoriesHolderRef.get() == null;
    }

    /**
     * Returns the holder's Application and throws IllegalStateException before init.
     */
    protected static Context getContext() {
        return getFactoriesHolder().getApplication();
    }

    protected static IFactoriesHolder getFactoriesHolder() {
        if (needInit()) {
            throw new IllegalStateException("Have you impl and invoke IFactoriesHolder#prepareInstancesOfAbsFactorySubClasses() ?");
        }
        return sFactoriesHolderRef.get();
    }

    /**
     * Equivalent to a null tag, which matches only entries stored without a tag.
     */
    protected final <T> T getImplFor(Class<T> interfacee) {
        return getImplFor(interfacee, null);
    }

    protected final <T> T getImplFor(Class<T> interfacee, String tag) {
        // A new key is built on every call; lookups work because TagKey compares class and tag by
        // value.
        final TagKey key = TagKey.obtain(interfacee, tag);
        T instance = (T) mImplInstanceMap.get(key);
        if (instance == null) {
            final Class implClass = mImplClassMap.get(key);
            if (implClass == null) {
                String msg = String.format("Impl class for %s not found,\n" +
                        "have you override %s.mapInterfaceAndImplForSupportedModels(TagKeyMap) correctly?", key, getClass());
                throw new RuntimeException(msg);
            }
            // Example: for an implementation that has only a (Context) constructor, the no-arg
            // attempt hits NoSuchMethodException silently, and the second attempt passes the
            // Application.
            instance = (T) onNewModelInstanceAuto(implClass);
            if (instance == null) {
                // Fallback for classes neither constructor shape can build; the default hook
                // returns null, which leads to the exception below.
                instance = (T) onNewModelInstanceManual(implClass);
            }
            if (instance == null) {
                throw new RuntimeException("无法实例化类: " + implClass.getName()
                        + "\n请 Override " + getClass().getSimpleName() + "#onNewInstanceManual() 方法, 在其中返回 " + implClass.getSimpleName() + " 实例");
            }
            // Later calls with an equal key return this same object.
            mImplInstanceMap.put(key, instance);
        }
        return instance;
    }

    /**
     * Tries a no-arg constructor, then a (Context) constructor, making each accessible so private
     * constructors also work. A missing constructor is skipped silently, exceptions thrown by a
     * constructor are logged, and both cases leave null.
     */
    private <T> T onNewModelInstanceAuto(final Class<T> impl) {
        Object instance = null;
        try {
            Constructor<T> constructor = impl.getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = constructor.newInstance();
        } catch (NoSuchMethodException ignore) {
        } catch (InvocationTargetException e) {
            logOnNewModelInstanceAuto(impl, e);
        } catch (InstantiationException e) {
            logOnNewModelInstanceAuto(impl, e);
        } catch (IllegalAccessException e) {
            logOnNewModelInstanceAuto(impl, e);
        }
        // Reached only when the no-arg constructor is absent or failed.
        if (instance == null) {
            try {
                Constructor<T> constructor = impl.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                // getFactoriesHolder throws IllegalStateException here if the holder has been
                // collected.
                instance = constructor.newInstance(getFactoriesHolder().getApplication());
            } catch (NoSuchMethodException ignore) {
            } catch (InvocationTargetException e) {
                logOnNewModelInstanceAuto(impl, e);
            } catch (InstantiationException e) {
                logOnNewModelInstanceAuto(impl, e);
            } catch (IllegalAccessException e) {
                logOnNewModelInstanceAuto(impl, e);
            }
        }
        return (T) instance;
    }

    private void logOnNewModelInstanceAuto(Class aClass, Exception e) {
        Log.w(TAG, "Exception occur while onNewModelInstanceAuto() for " + aClass, e);
    }

    /**
     * 由子类实现. 当反射方式创建失败时由这个方法构建实例
     */
    protected <T> T onNewModelInstanceManual(Class<T> modelImplClass) {
        return null;
    }

    /**
     * Must put an implementation class for every interface and tag pair the factory serves;
     * getImplFor throws RuntimeException for any key left out.
     */
    protected abstract void onMapInterfaceAndImplForSupportedModels(TagKeyMap<Class> map);

    /**
     * 定义 TagKeyMap 是为了支持 (interface, tag) -> value 的模式
     */
    public static class TagKeyMap<V> extends HashMap<TagKey, V> {

        protected TagKeyMap() {
        }

        /**
         * Stores the value under a null tag, so getImplFor(interface) finds it.
         */
        public V put(Class key, V value) {
            return put(TagKey.obtain(key, null), value);
        }

        /**
         * The tag comes last here, whereas get takes it as the second argument.
         */
        public V put(Class key, V value, String tag) {
            return put(TagKey.obtain(key, tag), value);
        }

        public V get(Class key, String tag) {
            return get(TagKey.obtain(key, tag));
        }
    }

    /**
     * Value key over an interface class and a tag; either part may be null, and two keys are equal
     * only when both parts are equal.
     */
    private static class TagKey {

        private Class  mInterfaceClass = null;
        private String mDescription    = null;

        protected static TagKey obtain(Class interfaceClass, String description) {
            return new TagKey(interfaceClass, description);
        }

        private TagKey(Class interfaceClass, String description) {
            mInterfaceClass = interfaceClass;
            mDescription = description;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TagKey that = (TagKey) o;

            if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null)
                return false;
            return mInterfaceClass != null ? mInterfaceClass.equals(that.mInterfaceClass) : that.mInterfaceClass == null;

        }

        @Override
        public int hashCode() {
            // Example: with a null tag and a class hash h, the result is 31 * 0 + h = h.
            int result = mDescription != null ? mDescription.hashCode() : 0;
            result = 31 * result + (mInterfaceClass != null ? mInterfaceClass.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("TagKey{");
            sb.append("mInterfaceClass=").append(mInterfaceClass);
            sb.append(", mDescription='").append(mDescription).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public static class DefaultFactoriesHolder implements IFactoriesHolder {

        private static final String                   TAG         = DefaultFactoriesHolder.class.getSimpleName();
        /**
         * Registry keyed by each factory's runtime class, filled through storeFactory from
         * AbsFactory's constructor.
         */
        private              HashMap<Class<? extends AbsFactory>, AbsFactory> mFactories  = new HashMap<>();
        private              Application              mApplication;
        /**
         * The callbacks do nothing. Because the anonymous class is created in an instance context,
         * it references this holder, and registering it with the Application keeps the holder
         * reachable despite AbsFactory's weak reference.
         */
        private final        ActivityLifecycleCallbacks mEmptyActivityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };

        /**
         * Builds the holder and runs the scan; any exception from the scan propagates to the
         * caller.
         */
        public static void init(Application application) throws Exception {
            new DefaultFactoriesHolder(application).prepareInstancesOfAbsFactorySubClasses();
        }

        private DefaultFactoriesHolder(Application application) {
            mApplication = application;
            regActivityLifecycleCallbacks(mApplication, mEmptyActivityLifecycleCallbacks);
            Log.d(TAG, "new DefaultFactoriesHolder(Application): " + application);
        }

        @Override
        public void prepareInstancesOfAbsFactorySubClasses() throws Exception {
            new ClassScanner(getApplication()) {

                @Override
                protected boolean isTargetClassName(String className) {
                    // getContext resolves to ClassScanner's inherited method and returns the
                    // Application. Example: "pkg.UserFactory" passes when the package is "pkg",
                    // while "pkg.UserFactory$1" is rejected by the '$' check, which excludes
                    // nested and anonymous classes.
                    return className.startsWith(getContext().getPackageName()) &&
                            className.contains("Factory") &&
                            !className.contains("$");
                }

                @Override
                protected boolean isTargetClass(Class clazz) {
                    // Keeps only concrete subclasses, so AbsFactory and abstract intermediates are
                    // never constructed.
                    return AbsFactory.class.isAssignableFrom(clazz)
                            && !Modifier.isAbstract(clazz.getModifiers());
                }

                @Override
                protected void onScanResult(Class clazz) {
                    try {
                        // Reflection failures are printed and that factory is skipped, so a later
                        // getFactory for it throws NullPointerException. A holder-mismatch
                        // IllegalStateException arrives wrapped in InvocationTargetException and
                        // is only printed.
                        Constructor constructor = clazz.getDeclaredConstructor(IFactoriesHolder.class);
                        constructor.setAccessible(true);
                        constructor.newInstance(DefaultFactoriesHolder.this);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }.scan();
        }

        @Override
        public Application getApplication() {
            return mApplication;
        }

        @Override
        public void storeFactory(AbsFactory factory) {
            // A second instance of the same class replaces the first.
            mFactories.put(factory.getClass(), factory);
        }

        @Override
        public <T extends AbsFactory> T getFactory(Class<T> factoryClass) {
            // Matches the exact registered class only; asking with a superclass of a factory finds
            // nothing.
            Object o = mFactories.get(factoryClass);
            if (o == null) {
                throw new NullPointerException(factoryClass.getSimpleName() + " not init");
            }
            return (T) o;
        }

        @Override
        public void regActivityLifecycleCallbacks(Application application, ActivityLifecycleCallbacks callbacks) {
            application.registerActivityLifecycleCallbacks(callbacks);
        }

        protected abstract static class ClassScanner {

            private static final String TAG = "ClassScanner";
            private Context mContext;

            public ClassScanner(Context context) {
                mContext = context;
            }

            public Context getContext() {
                return mContext;
            }

            /**
             * Enumerates every class name in the package's dex file, loads only the names accepted
             * by isTargetClassName, and passes the accepted classes to onScanResult. The cast
             * throws ClassCastException if the context's loader is not a PathClassLoader.
             */
            void scan() throws IOException, ClassNotFoundException, NoSuchMethodException {
                final long timeBegin = System.currentTimeMillis();
                PathClassLoader classLoader = (PathClassLoader) getContext().getClassLoader();
                @SuppressWarnings("deprecation")
                final DexFile dexFile = new DexFile(getContext().getPackageCodePath());
                try {
                    final Enumeration<String> classNames = dexFile.entries();
                    while (classNames.hasMoreElements()) {
                        String className = classNames.nextElement();
                        if (isTargetClassName(className)) {
                            // A ClassNotFoundException here aborts the whole scan, but the finally
                            // block still closes the dex file.
                            Class<?> aClass = classLoader.loadClass(className);
                            if (isTargetClass(aClass)) {
                                onScanResult(aClass);
                            }
                        }
                    }
                } finally {
                    dexFile.close();
                }
                // The elapsed time is logged only when the scan completes without an exception.
                long timeEnd = System.currentTimeMillis();
                long timeElapsed = timeEnd - timeBegin;
                Log.d(TAG, "scan() cost " + timeElapsed + "ms");
            }

            /**
             * 根据类名判断是否需要管理
             *
             * @param className 类名（包路径）
             * @return <code>true</code> 需要管理
             */
            protected abstract boolean isTargetClassName(String className);

            /**
             * 判断该类是否需要管理
             *
             * @param clazz 要判断的类
             * @return <code>true</code> 需要管理
             */
            protected abstract boolean isTargetClass(Class clazz);

            /**
             * 扫描到指定类后的处理
             *
             * @param clazz 扫描到的类
             */
            protected abstract void onScanResult(Class clazz);

        }

    }

    public interface IFactoriesHolder {

        void prepareInstancesOfAbsFactorySubClasses() throws Exception;

        Application getApplication();

        void storeFactory(AbsFactory factory);

        <T extends AbsFactory> T getFactory(Class<T> factoryClass);

        void regActivityLifecycleCallbacks(Application application, ActivityLifecycleCallbacks callbacks);

    }

}
