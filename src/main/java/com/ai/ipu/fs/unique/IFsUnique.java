/*
 * Contract that maps a content md5 to the TFS key stored for that content, so that equal content
 * can share one key.
 */
package com.ai.ipu.fs.unique;

/**
 * 文件唯一性记录：文件内容md5与TFS文件名的对应
 */
public interface IFsUnique {

    boolean checkExists(String md5);

    void recordUnique(String md5, String tfsFileHashCode);

    boolean cleanUnique(String tfsFileHashCode);

    String getFileKey(String md5);
}
