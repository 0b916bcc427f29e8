/*
 * Stand-in for the file helper of the outside com.ai.ipu.basic package, which no registry serves.
 * Only the members this library calls; the work is handed on to commons-io.
 */
package com.ai.ipu.basic.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class FileUtil {

    public static String connectFilePath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /** Copies the file, making the target's folders. */
    public static void copyFile(String from, String to) throws IOException {
        FileUtils.copyFile(new File(from), new File(to));
    }

    /** True when the file is there. */
    public static boolean checkFile(String path) {
        return new File(path).isFile();
    }

    /** Makes the folders that the file's path needs. */
    public static void initDirectory(String filePath) throws IOException {
        FileUtils.forceMkdirParent(new File(filePath));
    }

    /** Writes the stream to the file and closes the stream. */
    public static void writeFile(InputStream in, String path) throws IOException {
        FileUtils.copyInputStreamToFile(in, new File(path));
    }

    /** Writes the stream into out and closes the stream; out stays open. */
    public static void writeFile(InputStream in, OutputStream out) throws IOException {
        try {
            IOUtils.copy(in, out);
        } finally {
            in.close();
        }
    }
}
