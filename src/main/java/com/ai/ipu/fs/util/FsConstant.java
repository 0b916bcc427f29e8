/*
 * Resolved once, when the class loads, against the home configured at that moment.
 */
package com.ai.ipu.fs.util;

public class FsConstant {

    /**
     * UniqueCacheFs按TFS文件名保存本地副本的目录（根目录下的cache）
     */
    public static final String CACHE_DIRECTORY = FsManager.getLocalFileName("cache");
}
