/*
 * Declares the file-store contract. Uploads from a local name or a stream return a remote key, and
 * that key is later used to download to a local file, an output stream or an input stream, to
 * delete, or to append. A default method guesses a MIME type from a file name with Apache Tika.
 */
package com.ai.ipu.fs;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.tika.Tika;

public interface IBaseFs {
  
  /**
    * 根据传过来的文件名，从预先设定的临时文件目录下取到tfs文件二进制字节数组，将其存储到tfs文件系统中
    * 
    * @param fileName 需要上传文件的文件名
    * @return 上传文件在TFS中的文件名
    * 
    */
  public String saveFile(String fileName) throws Exception;
  
  public String saveUniqueFile(String fileName) throws Exception;
  
  public String saveFile(FileInputStream fis) throws Exception;
  
  /**
    * 从TFS文件系统中读去文件到本地目录下
    * @param tfsFileHashCode TFS文件名
    * @param takeFileName  本地需要转储的文件名
    * @return 如果文件转储成功返回true 失败返回false
    */
  public boolean takeFile(String tfsFileHashCode, String takeFileName) throws Exception;
  
  public boolean takeFile(String tfsFileHashCode, OutputStream fos) throws Exception;
  
  public InputStream takeFile(String tfsFileHashCode) throws Exception;
  
  /**
    * 删除tfs上的文件
    * @param tfsFileHashCode
    * @return 删除成功返回true 失败返回false
    * @throws Exception
    */
  public boolean deleteFile(String tfsFileHashCode) throws Exception;


  public String appendFile(String fileId, String remoteFileName, byte[] content) throws Exception;
  
  /**
   * Tika.detect on a bare name judges by the name's extension, so no file is opened. A new Tika is
   * built on each call.
   */
  default String takeContentType(String filename) {
    Tika tika = new Tika();
    return tika.detect(filename);
  }
}
