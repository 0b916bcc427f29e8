/*
 * Wraps BaseFs with a cache keyed by local file name. Uploads record the remote hash code and file
 * MD5 through CacheFsHelper. Downloads serve the local file directly when needLocalFileCache is
 * set, the file exists and its MD5 still matches the cached one; otherwise they fetch from the
 * remote store using the cached hash code. Deletes remove the local file, the remote file and, on
 * success, the cache entries.
 */
package com.ai.ipu.fs.impl;

import com.ai.ipu.basic.file.FileUtil;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.fs.helper.CacheFsHelper;
import com.ai.ipu.fs.util.FsManager;
import com.ailk.org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 缓存实现类
 * 缓存上传文件和下载文件
 *
 */
@Component
public class CacheFs extends BaseFs  {
	
	private static final transient ILogger logger = IpuLoggerFactory.getLogger(CacheFs.class);
	@Autowired
	CacheFsHelper cacheFsHelper;

	/**
	 * Re-uploads only when the file's MD5 differs from the cached one or cannot be compared, first
	 * deleting the stale remote copy and its cache entries. An unchanged file returns the cached
	 * hash code without uploading.
	 */
	public String saveUniqueFile(String fileName) throws Exception {
		String fileHashCode = null;

		// A missing hash code is only logged and left null, so the MD5 check below still decides
		// the path.
		try {
			fileHashCode = cacheFsHelper.takeFileHashCode(fileName);
		} catch (Exception e) {
			logger.debug("获取文件hashcode失败", e);
		}

		if (cacheFsHelper.isFsMd5Changed(tfsFileHome, fileName)) {
			if (!StringUtils.isEmpty(fileHashCode)) {
				super.deleteFile(fileHashCode);
				cacheFsHelper.deleteFileCache(fileName);
			}
			return saveFileByCache(fileName);
		}

		return fileHashCode;
	}
	
	private String saveFileByCache(String fileName) throws Exception{
		String filePath = FsManager.getLocalFileName(fileName);
		// Cache entries are written only for a non-empty hash code, so after a failed upload the
		// file still counts as changed.
		String tfsFileHashCode = super.saveFile(filePath);
		if (!StringUtils.isEmpty(tfsFileHashCode)) {
			// 存hash code到cache中
			cacheFsHelper.saveFileHashCode(fileName, tfsFileHashCode);
			// 存md5值到cache中
			cacheFsHelper.saveFileMd5(tfsFileHome, fileName);
		}
		return tfsFileHashCode;
	}

	/**
	 * 从TFS文件系统中读去文件到输出流，根据是否启用本地缓存判断走的流程
	 * 
	 * @param fileName
	 *            需要下载tfs文件的文件名
	 * @param out
	 *            目的输出流
	 * @return 如果文件转储失败返回false
	 */
	public boolean takeFile(String fileName, OutputStream out) throws Exception {
		String filePath = FsManager.getLocalFileName(fileName);
		File file = new File(filePath);
		// The local copy is served only while its MD5 matches the one recorded at upload;
		// otherwise the remote file under the cached hash code is streamed instead.
		if (needLocalFileCache&&file.exists()
				&&!cacheFsHelper.isFsMd5Changed(tfsFileHome, fileName)) {
			InputStream in = null;// 建立文件输入流对象
			try {
				in = new FileInputStream(filePath); // 打开出需要转储的文件
				int len = 0;
				byte[] buffer = new byte[1024]; // 建立转储缓冲区
				// Copies in 1024-byte chunks. Only the input is closed below; out stays open for
				// the caller.
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len); // 执行文件转储操作
				}
				return true;
			} catch (FileNotFoundException e) {
				logger.error("文件" + filePath + "不存在，无法下载", e);
				IpuUtility.error("文件" + filePath + "不存在，无法下载");
				return false;
			} catch (IOException e) {
				logger.error("打开文件" + filePath + "时出错，无法下载", e);
				IpuUtility.error("打开文件" + filePath + "时出错，无法下载");
				return false;
			} finally {
				if (in != null) {
					// 关闭文件句柄
					try {
						in.close();
					} catch (IOException e) {
						logger.error("关闭文件句柄出错", e);
					}
				}
			}
		} else {
			return super.takeFile(cacheFsHelper.takeFileHashCode(fileName), out);
		}
	}

	/**
	 * 读取文件到指定位置，本地文件可用且未改变时直接拷贝，否则从TFS文件系统中取
	 * 
	 * @param fileName
	 *            需要下载的文件名
	 * @param takeFileName
	 *            目的文件名
	 * @return 如果文件转储成功返回true 失败返回false
	 */
	public boolean takeFile(String fileName, String takeFileName) throws Exception {
		String filePath = FsManager.getLocalFileName(fileName);
		// The destination name is resolved the same way as the source name before copying or
		// downloading.
		String takeFilePath = FsManager.getLocalFileName(takeFileName);
		File file = new File(filePath);
		if (needLocalFileCache&&file.exists()
				&&!cacheFsHelper.isFsMd5Changed(tfsFileHome, fileName)) {
			FileUtil.copyFile(filePath, takeFilePath);
			return true;
		} else {
			return super.takeFile(cacheFsHelper.takeFileHashCode(fileName), takeFilePath);
		}
	}

	@Override
	public boolean deleteFile(String fileName) throws Exception {
		// 如果本地有文件，则删除
		File file = new File(FsManager.getLocalFileName(fileName));
		if (file.exists()) {
			try {
				file.delete();
			} catch (Exception e) {
				logger.debug("删除文件" + fileName + "时出错", e);
			}
		}
		// Cache entries are dropped only when the remote delete succeeds, so a failed delete keeps
		// the name-to-hash-code mapping.
		boolean bo = super.deleteFile(cacheFsHelper.takeFileHashCode(fileName));

		if (bo) {
			cacheFsHelper.deleteFileCache(fileName);
		}
		return bo;
	}

}
