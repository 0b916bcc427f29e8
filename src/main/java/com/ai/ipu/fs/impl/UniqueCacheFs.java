/*
 * Deduplicates uploads by content and caches downloads on local disk. Saving hashes the file with
 * MD5 and asks IFsUnique whether that digest already has a remote key. If it does, the key is
 * returned without uploading; otherwise the file is uploaded and the digest-to-key pair is
 * recorded. Downloads use a copy named by the remote key under FsConstant.CACHE_DIRECTORY, filling
 * it from the remote store when missing, and deletes clear the dedup record after a successful
 * remote delete.
 */
package com.ai.ipu.fs.impl;

import com.ai.ipu.basic.cipher.MD5;
import com.ai.ipu.basic.file.FileUtil;
import com.ai.ipu.fs.unique.IFsUnique;
import com.ai.ipu.fs.util.FsConstant;
import com.ai.ipu.fs.util.FsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class UniqueCacheFs extends BaseFs {

	@Resource
	private IFsUnique defaultFsUnique;

	public UniqueCacheFs() throws Exception {

	}

	/**
	 * 保存文件，如果有重复，则不保存，直接返回查重校验时的文件key
	 */
	@Override
	public String saveFile(String fileName) throws Exception {
		String filePath = FsManager.getLocalFileName(fileName);
		String md5 = MD5.hexDigestByFilePath(filePath);
		// Example: two different names with identical bytes give the same digest, so the second
		// call returns the first upload's key.
		if (defaultFsUnique.checkExists(md5)) {
			return defaultFsUnique.getFileKey(md5);
		} else {
			String tfsFileHashCode = super.saveFile(filePath);
			defaultFsUnique.recordUnique(md5, tfsFileHashCode);
			return tfsFileHashCode;
		}
	}

	public String saveFile(FileInputStream fis) throws Exception {
		String md5 = MD5.hexDigest(fis);
		if (defaultFsUnique.checkExists(md5)) {
			return defaultFsUnique.getFileKey(md5);
		} else {
			// Hashing read the stream to its end. Rewinding the channel lets the upload read the
			// whole content rather than nothing.
			fis.getChannel().position(0);
			String tfsFileHashCode = super.saveFile(fis);
			defaultFsUnique.recordUnique(md5, tfsFileHashCode);
			return tfsFileHashCode;
		}
	}

	@Override
	public boolean takeFile(String tfsFileHashCode, String takeFileName) throws Exception {
		String cacheFileName = FileUtil.connectFilePath(FsConstant.CACHE_DIRECTORY, tfsFileHashCode);
		File cacheFile = new File(cacheFileName);
		String takeFilePath = FsManager.getLocalFileName(takeFileName);
		if (needLocalFileCache&&cacheFile.exists()) {
			// An existing target is not overwritten, and the method still reports success.
			if (!FileUtil.checkFile(takeFilePath)) {
				FileUtil.initDirectory(takeFilePath);
				FileUtil.writeFile(new FileInputStream(cacheFile), takeFilePath);
			}
			return true;
		} else {
			boolean bo = false;
			// With caching on, the remote file is first stored under the cache name and then
			// copied, so later calls for the same key hit the cache.
			if (needLocalFileCache){
				FileUtil.initDirectory(cacheFileName);
				bo = super.takeFile(tfsFileHashCode, cacheFileName);
				if (bo) {
					FileUtil.copyFile(cacheFileName, takeFilePath);
				}
			}else{
				bo = super.takeFile(tfsFileHashCode, takeFilePath);
			}
			return bo;
		}
	}

	@Override
	public boolean takeFile(String tfsFileHashCode, OutputStream out) throws Exception {
		String cacheFileName = FileUtil.connectFilePath(FsConstant.CACHE_DIRECTORY, tfsFileHashCode);
		File cacheFile = new File(cacheFileName);
		if (needLocalFileCache&&cacheFile.exists()) {
			FileUtil.writeFile(new FileInputStream(cacheFile), out);
			return true;
		} else {
			boolean bo = false;
			if (needLocalFileCache){
				FileUtil.initDirectory(cacheFileName);
				bo = super.takeFile(tfsFileHashCode, cacheFileName);
				if (bo) {
					FileUtil.writeFile(new FileInputStream(cacheFileName), out);
				}
			}else{
				bo = super.takeFile(tfsFileHashCode, out);
			}
			return bo;
		}
	}

	@Override
	public InputStream takeFile(String tfsFileHashCode) throws Exception {
		String cacheFileName = FileUtil.connectFilePath(FsConstant.CACHE_DIRECTORY, tfsFileHashCode);
		File cacheFile = new File(cacheFileName);
		if (needLocalFileCache&&cacheFile.exists()) {
			return new FileInputStream(cacheFile);
		} else {
			// This branch downloads into the cache directory whatever needLocalFileCache is, and
			// returns null when the remote fetch reports failure.
			FileUtil.initDirectory(cacheFileName);
			boolean bo = super.takeFile(tfsFileHashCode, cacheFileName);
			FileInputStream fis = null;
			if (bo) {
				fis = new FileInputStream(cacheFileName);
			}
			return fis;
		}
	}

	@Override
	public boolean deleteFile(String tfsFileHashCode) throws Exception {
		// The dedup record is cleared only after the remote delete succeeds, so a later save of
		// the same content uploads again.
		boolean bo = super.deleteFile(tfsFileHashCode);
		if (bo) {
			defaultFsUnique.cleanUnique(tfsFileHashCode);
		}
		return bo;
	}

}
