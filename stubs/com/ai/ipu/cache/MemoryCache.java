/*
 * Stand-in: an in-memory ICache, which an application hands in as the Spring bean named "icache".
 */
package com.ai.ipu.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryCache implements ICache {

    private final Map<String, Object> map = new ConcurrentHashMap<String, Object>();

    public Object get(String key) {
        return map.get(key);
    }

    public boolean put(String key, Object value) {
        map.put(key, value);
        return true;
    }

    public boolean keyExists(String key) {
        return map.containsKey(key);
    }

    public boolean remove(String key) {
        return map.remove(key) != null;
    }
}
