/*
 * Keeps a two-way cache mapping between a content MD5 and a stored file key, writing both
 * directions together so that either can be found from the other. Lookups by MD5 back the
 * existence check, and cleanup starts from the file key to reach and remove the MD5 entry.
 */
package com.ai.ipu.fs.unique.impl;

import com.ai.ipu.cache.ICache;
import com.ai.ipu.fs.unique.IFsUnique;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class DefaultFsUnique implements IFsUnique {

    @Resource
    private ICache icache;

    @Override
    public boolean checkExists(String md5) {
        // A failed lookup also counts as absent, since getFileKey swallows the exception and
        // returns null.
        return getFileKey(md5) != null;
    }

    @Override
    public void recordUnique(String md5, String tfsFileHashCode) {
        try {
            icache.put(md5, tfsFileHashCode);
            icache.put(tfsFileHashCode, md5);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean cleanUnique(String tfsFileHashCode) {
        try {
            String md5 = (String) icache.get(tfsFileHashCode);
            icache.remove(tfsFileHashCode);
            return icache.remove(md5);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getFileKey(String md5) {
        String tfsFileHashCode = null;
        try {
            tfsFileHashCode = (String) icache.get(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tfsFileHashCode;
    }
}
