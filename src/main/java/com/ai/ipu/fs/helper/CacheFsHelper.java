/*
 * Keeps two ICache entries for each local file name: the remote hash code under the name plus
 * "|hashcode", and the file's MD5 hex digest under the name plus "|md5". CacheFs writes both after
 * an upload. It compares the stored MD5 with a freshly computed one to decide whether a local file
 * has changed, and removes both entries together on delete.
 */
package com.ai.ipu.fs.helper;

import com.ai.ipu.basic.file.FileUtil;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.cache.ICache;
import com.ai.ipu.common.file.FileUniqueUtil;

import java.io.IOException;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class CacheFsHelper
{
  private static final transient ILogger logger = IpuLoggerFactory.getLogger(CacheFsHelper.class);

  private static final String SUFFIX_MD5 = "|md5";

  private static final String SUFFIX_HASHCODE = "|hashcode";

  @Resource
  private ICache icache;

  /**
   * 判断fs文件的md5是否已经改变
   * @param tfsUploadFileHome 文件根目录
   * @param fileName 取得文件名
   * @return 如果改变返回true (不管是生成文件md5出错，还是从缓存中取文件md5值出错，均认为改变了)
   */
  public boolean isFsMd5Changed(String tfsUploadFileHome, String fileName)
  {
    // Defaults to changed, so a failed cache read below leaves true and the caller re-uploads or
    // fetches remotely.
    boolean ret = true;
    String md5 = "";
    try
    {
      md5 = FileUniqueUtil.md5HexDigest(FileUtil.connectFilePath(tfsUploadFileHome, fileName));
    }
    catch (IOException e)
    {
      logger.debug("生成文件" + fileName + "md5出错，", e);
      return ret;
    }
    try
    {
      // Example: for a.txt the key is a.txt|md5. A missing entry either compares unequal to the
      // computed digest or throws, and in both cases the result stays true.
      if (!md5.equals(icache.get(fileName + SUFFIX_MD5)))
      {
        ret = true;
      }else{
    	  ret = false;
      }
    }
    catch (Exception e)
    {
      logger.debug("获取" + fileName + "md5出错，", e);
    }
    return ret;
  }

  /**
   * 根据文件名从cache中获取文件对应tfs的hashcode
   * @param fileName
   * @return
   * @throws Exception
   */
  public String takeFileHashCode(String fileName) throws Exception
  {
    if (icache.keyExists(fileName + SUFFIX_HASHCODE))
    {
      return (String) icache.get(fileName + SUFFIX_HASHCODE);
    }
    else
    {
      // Reports the missing key through IpuUtility.error. The null return is reached only if that
      // call returns normally.
      IpuUtility.error("文件" + fileName + "没有在cache里保存hashcode，根据文件名获取hashcode失败！");
    }
    return null;
  }

  /**
   * 存文件对应tfs文件hashcode到cache
   * @param fileName
   * @param tfsFileHashCode
   * @return cache写入结果
   */
  public boolean saveFileHashCode(String fileName, String tfsFileHashCode) throws Exception
  {
    logger.debug(fileName + SUFFIX_HASHCODE + ":" + tfsFileHashCode);
    return icache.put(fileName + SUFFIX_HASHCODE, tfsFileHashCode);
  }

  /**
   * 根据文件名从cache中获取文件对应tfs文件的md5
   * @param fileName
   * @return
   * @throws Exception
   */
  public String takeFileMd5(String fileName) throws Exception
  {
    if (icache.keyExists(fileName + SUFFIX_MD5))
    {
      return (String) icache.get(fileName + SUFFIX_MD5);
    }
    else
    {
      IpuUtility.error("文件" + fileName + "没有在cache里保存md5，根据文件名获取md5失败！");
    }
    return null;
  }

  /**
   * 存文件md5到cache
   * @param fileName
   * @return
   * @throws Exception 
   */
  public boolean saveFileMd5(String tfsUploadFileHome, String fileName) throws Exception
  {
    // The digest is taken from the file on disk at call time, so it matches the upload only when
    // called right after uploading that same file.
    String md5 = FileUniqueUtil.md5HexDigest(FileUtil.connectFilePath(tfsUploadFileHome, fileName));
    logger.debug(fileName + SUFFIX_MD5 + ":" + md5);
    return icache.put(fileName + SUFFIX_MD5, md5);
  }

  /**
   * Removing both keys makes a later isFsMd5Changed report a change and leaves takeFileHashCode
   * without a value.
   */
  public void deleteFileCache(String fileName) throws Exception
  {
    icache.remove(fileName + SUFFIX_MD5);
    icache.remove(fileName + SUFFIX_HASHCODE);
  }
}
