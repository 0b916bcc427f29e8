/*
 * Stand-in for the cache type of the outside com.ai.ipu.cache package, which no registry serves.
 * Only the members this library calls.
 */
package com.ai.ipu.cache;

public interface ICache {

    /** The value, or null when the key isn't there. */
    Object get(String key) throws Exception;

    boolean put(String key, Object value) throws Exception;

    boolean keyExists(String key) throws Exception;

    /** True when the key was there. */
    boolean remove(String key) throws Exception;
}
