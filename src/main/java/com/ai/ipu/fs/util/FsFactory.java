/*
 * Hands out file-system implementations. The plain one is built directly, while the cache-backed
 * and uniqueness-tracking ones pass through IpuTfsUtil.autowire before use. Each call constructs a
 * new instance.
 */
package com.ai.ipu.fs.util;

import com.ai.ipu.fs.IBaseFs;
import com.ai.ipu.fs.impl.BaseFs;
import com.ai.ipu.fs.impl.CacheFs;
import com.ai.ipu.fs.impl.UniqueCacheFs;

/**
 * 文件系统工厂类（通过这个工厂类获取文件接口）
 */
public class FsFactory {

    /**
     * 获取基础（原始）文件接口
     */
    public static IBaseFs getBaseFs() {
        return new BaseFs();
    }

    /**
     * 获取带缓存的文件接口
     */
    public static IBaseFs getCacheFs() {
        return IpuTfsUtil.autowire(new CacheFs());
    }

    /**
     * 获取带唯一性记录的缓存文件接口
     */
    public static IBaseFs getUniqueCacheFs() throws Exception {
        return IpuTfsUtil.autowire(new UniqueCacheFs());
    }
}
