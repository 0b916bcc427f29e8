/*
 * Loads tfs.properties from the classpath root once, in the static initializer, and answers each
 * lookup with a same-named system property taking precedence. The home and local-name helpers
 * build on that lookup at every call, so they do see system-property changes. A read failure
 * surfaces as IllegalStateException during class initialization.
 */
package com.ai.ipu.fs.util;

import com.ai.ipu.basic.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 文件系统配置（tfs.properties，只加载一次），同名的系统属性优先
 */
public class FsManager {

    private static final Properties config = new Properties();

    static {
        try (InputStream in = FsManager.class.getResourceAsStream("/tfs.properties")) {
            config.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("读取tfs.properties出错", e);
        }
    }

    public static String getProperty(String key) {
        return System.getProperty(key, config.getProperty(key));
    }

    /**
     * 本地文件根目录（绝对路径）
     */
    public static String getTfsFileHome() {
        return new File(getProperty("tfsFileHome")).getAbsolutePath();
    }

    /**
     * 获取文件在根目录下的路径，已在根目录下的路径原样返回
     */
    public static String getLocalFileName(String fileName) {
        String home = getTfsFileHome();
        // The trailing separator matters. With home /data/fs, "/data/fs/a.txt" is returned
        // unchanged, but "/data/fs2/a.txt" does not match and is joined under the home.
        if (fileName.startsWith(home + File.separator)) {
            return fileName;
        }
        return FileUtil.connectFilePath(home, fileName);
    }
}
