/*
 * Test helpers that write and read UTF-8 text files resolved under the configured home, and read
 * back what a store writes into a stream.
 */
package com.ai.ipu.fs;

import static org.junit.Assert.assertTrue;

import com.ai.ipu.fs.util.FsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * Files under the home for the tests.
 */
public class TestFiles {

    public static File file(String name) {
        return new File(FsManager.getLocalFileName(name));
    }

    public static void write(String name, String text) throws IOException {
        // commons-io creates missing parent folders, so names such as "base/a.txt" need no setup.
        FileUtils.writeStringToFile(file(name), text, StandardCharsets.UTF_8);
    }

    public static String read(String name) throws IOException {
        return FileUtils.readFileToString(file(name), StandardCharsets.UTF_8);
    }

    /** What fs.takeFile(key, OutputStream) writes; it must succeed. */
    public static String take(IBaseFs fs, String key) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A false return fails the calling test here, before any bytes are decoded.
        assertTrue(fs.takeFile(key, out));
        return out.toString("UTF-8");
    }
}
