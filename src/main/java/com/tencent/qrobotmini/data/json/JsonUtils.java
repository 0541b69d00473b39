/*
 * Wraps one Gson in a lazily created singleton that converts objects to JSON and back. Every
 * method catches any exception, prints its stack trace and returns a fallback: an empty string
 * from getJson and null from the three parse methods. getEntityMap builds its own
 * ParameterizedType, so a map can be parsed from a key class and a value class.
 */
package com.tencent.qrobotmini.data.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Json解析工具类
 */
public class JsonUtils
{

    private static final String TAG = "JsonUtils";
    private static JsonUtils instance;
    private final Gson mGson = new Gson();

    public static JsonUtils getInstance()
    {
        if (instance == null)
        {
            instance = new JsonUtils();
        }
        return instance;
    }

    private JsonUtils()
    {
    }

    /**
     * 获取 JSON 串
     */
    public <T> String getJson(T entity)
    {
        String mJson = "";
        try
        {
            mJson = mGson.toJson(entity);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return mJson;
    }

    /**
     * 获取entity
     */
    public <T> T getEntity(String result, Class<T> clazz)
    {
        T t = null;
        try
        {
            t = mGson.fromJson(result, clazz);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return t;
    }

    /**
     * @param type   // 需传入的类型type,集合使用时使用：new TypeToken<T>(){}.getType() 泛型使用时：new TypeToken<List<T>>(){}.getType() 可根据自己需要变化
     */
    @SuppressWarnings("unchecked")
    public List<Object> getEntitys(String result, Type type)
    {
        List<Object> t = null;
        try
        {
            // If Gson returns something that is not a List, the cast throws ClassCastException
            // inside the try, and the method returns null.
            t = (List<Object>) mGson.fromJson(result, type);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return t;
    }

    public <K, V> Map<K, V> getEntityMap(String result, Class<K> kclass, Class<V> vclass)
    {
        final Type[] args = new Type[]{kclass, vclass};
        // For String.class and Integer.class this describes Map<String, Integer>. The clone keeps
        // callers from changing the shared args array.
        Type type = new ParameterizedType()
        {
            public Type[] getActualTypeArguments() { return args.clone(); }
            public Type getRawType() { return Map.class; }
            public Type getOwnerType() { return null; }
        };
        Map<K, V> t = null;
        try
        {
            t = mGson.fromJson(result, type);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return t;
    }
}
