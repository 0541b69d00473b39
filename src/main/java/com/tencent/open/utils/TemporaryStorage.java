package com.tencent.open.utils;

import java.util.HashMap;

/**
 * Simple static key-value store; values are removed when read.
 */
public class TemporaryStorage {
    /** Map holding the temporary data. */
    private static HashMap<String, Object> storage = new HashMap<String, Object>();

    public static Object set(String key, Object value) {
        return storage.put(key, value);
    }

    /**
     * Reading removes the entry, so a second get for the same key returns null.
     */
    public static Object get(String key) {
        return storage.remove(key);
    }
}
