/*
 * Stores and fetches files in TFS directly through one TfsClient built from the configured
 * tfsServer, with no cache in between. Local names are resolved under the configured home by
 * FsManager before they are read or written. Saving returns the key the client creates. A missing
 * key comes back as false or null from the take methods and from deleteFile, while appendFile
 * throws through IpuUtility.error.
 */
package com.ai.ipu.fs.impl;

import com.ai.ipu.basic.file.FileUtil;
import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.fs.IBaseFs;
import com.ai.ipu.fs.util.FsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FilenameUtils;

import tfs.TfsClient;

/**
 * 基础实现类，直接存取TFS文件系统，不做缓存
 */
public class BaseFs implements IBaseFs {

	/**
	 * Read once when the instance is built, so later changes to the tfsFileHome property do not
	 * reach this instance.
	 */
	protected String tfsFileHome = FsManager.getTfsFileHome();

	/**
	 * Parsed once at construction. A missing property gives false, and a system property of the
	 * same name overrides tfs.properties (see FsManager.getProperty).
	 */
	protected boolean needLocalFileCache = Boolean.parseBoolean(FsManager.getProperty("needLocalFileCache"));

	private TfsClient tfsClient = new TfsClient(FsManager.getProperty("tfsServer"));

	public String saveFile(String fileName) throws Exception {
		try (FileInputStream fis = new FileInputStream(FsManager.getLocalFileName(fileName))) {
			return tfsClient.saveFile(fis, null);
		}
	}

	/**
	 * No deduplication happens here: this is the same as saveFile, so each call stores a new copy
	 * under a new key.
	 */
	public String saveUniqueFile(String fileName) throws Exception {
		return saveFile(fileName);
	}

	public String saveFile(FileInputStream fis) throws Exception {
		return tfsClient.saveFile(fis, null);
	}

	public boolean takeFile(String tfsFileHashCode, String takeFileName) throws Exception {
		String takeFilePath = FsManager.getLocalFileName(takeFileName);
		// Makes the target's parent folders first, so taking into a new folder such as
		// base/copy/a.txt works even when no file comes back.
		FileUtil.initDirectory(takeFilePath);
		return tfsClient.fetchFile(tfsFileHashCode, takeFilePath);
	}

	public boolean takeFile(String tfsFileHashCode, OutputStream fos) throws Exception {
		return tfsClient.fetchFile(tfsFileHashCode, fos);
	}

	/**
	 * TFS中没有该文件时返回null
	 */
	public InputStream takeFile(String tfsFileHashCode) throws Exception {
		// The whole file is buffered in memory before a stream over the bytes is returned, so its
		// full size is held on the heap.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!tfsClient.fetchFile(tfsFileHashCode, out)) {
			return null;
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	public boolean deleteFile(String tfsFileHashCode) throws Exception {
		return tfsClient.unlinkFile(tfsFileHashCode);
	}

	/**
	 * TFS文件存入后不能修改：取出fileId的内容，在末尾接上content，整体存为新文件并返回新文件名，fileId不动。
	 * remoteFileName只用其扩展名，作为新文件名的后缀（如"a.txt"得到".txt"）。
	 */
	public String appendFile(String fileId, String remoteFileName, byte[] content) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!tfsClient.fetchFile(fileId, out)) {
			// IpuUtility.error throws, so a missing fileId never reaches the write or the save
			// below.
			IpuUtility.error("文件" + fileId + "在TFS中不存在，无法追加");
		}
		out.write(content);
		String extension = FilenameUtils.getExtension(remoteFileName);
		// Example: "remote/log.txt" gives the extension "txt" and so the suffix ".txt". A name
		// without an extension gives "" and therefore a null suffix.
		return tfsClient.saveFile(new ByteArrayInputStream(out.toByteArray()), extension.isEmpty() ? null : "." + extension);
	}
}
