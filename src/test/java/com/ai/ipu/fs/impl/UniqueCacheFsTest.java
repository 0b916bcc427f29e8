/*
 * Runs against the uniqueCacheFs bean from one shared context, using baseFs to look into TFS. The
 * tests show UniqueCacheFs deduplicating by content md5, so equal content gets the first key back
 * whether it is saved from a path or a stream. A take leaves a copy named after the key under
 * FsConstant.CACHE_DIRECTORY and later takes are served from it, unless local copies are off.
 * Deleting by key removes the stored file, its local copy and its md5 record.
 */
package com.ai.ipu.fs.impl;

import static com.ai.ipu.fs.TestFiles.file;
import static com.ai.ipu.fs.TestFiles.read;
import static com.ai.ipu.fs.TestFiles.take;
import static com.ai.ipu.fs.TestFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.basic.file.FileUtil;
import com.ai.ipu.fs.Example;
import com.ai.ipu.fs.IBaseFs;
import com.ai.ipu.fs.util.FsConstant;
import com.ai.ipu.fs.util.FsFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class UniqueCacheFsTest {

    private static AnnotationConfigApplicationContext context;
    private static IBaseFs fs;
    private static IBaseFs baseFs;

    @BeforeClass
    public static void start() {
        context = Example.start();
        fs = context.getBean("uniqueCacheFs", IBaseFs.class);
        baseFs = context.getBean("baseFs", IBaseFs.class);
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    /**
     * Location of the local copy kept for a key; the key itself is the file name.
     */
    private static File cached(String key) {
        return new File(FileUtil.connectFilePath(FsConstant.CACHE_DIRECTORY, key));
    }

    @Test
    public void givesTheFirstKeyForTheSameContent() throws Exception {
        write("ufs/a.txt", "same");
        write("ufs/b.txt", "same");
        write("ufs/c.txt", "other");
        String key = fs.saveFile("ufs/a.txt");
        // b.txt holds the same bytes as a.txt, so no new file is stored, and the same holds when
        // saving from the stream.
        assertEquals(key, fs.saveFile("ufs/b.txt"));
        try (FileInputStream fis = new FileInputStream(file("ufs/b.txt"))) {
            assertEquals(key, fs.saveFile(fis));
        }
        String other;
        try (FileInputStream fis = new FileInputStream(file("ufs/c.txt"))) {
            other = fs.saveFile(fis);
        }
        assertNotEquals(key, other);
        // The different content really is stored in TFS under the new key.
        assertEquals("other", take(baseFs, other));
    }

    @Test
    public void fillsTheCacheDirectoryAndServesLaterCallsFromIt() throws Exception {
        write("ufs/d.txt", "cached");
        String key = fs.saveFile("ufs/d.txt");
        // The first take fetches from TFS and leaves a copy in the cache directory.
        assertTrue(fs.takeFile(key, "ufs/d-copy.txt"));
        assertTrue(cached(key).exists());
        // With the TFS file gone, the three takes below can only succeed from the cached copy.
        baseFs.deleteFile(key);
        assertEquals("cached", take(fs, key));
        try (InputStream in = fs.takeFile(key)) {
            assertEquals("cached", IOUtils.toString(in, StandardCharsets.UTF_8));
        }
        assertTrue(fs.takeFile(key, "ufs/d-copy2.txt"));
        assertEquals("cached", read("ufs/d-copy2.txt"));
    }

    @Test
    public void takesStraightFromTfsWhenLocalCopiesAreOff() throws Exception {
        write("ufs/e.txt", "direct");
        String key = fs.saveFile("ufs/e.txt");
        // An instance built while the flag is false takes straight from TFS and writes no cached
        // copy. Afterwards the context's bean, built with copies on, fetches and fills the cache.
        System.setProperty("needLocalFileCache", "false");
        try {
            IBaseFs off = FsFactory.getUniqueCacheFs();
            assertEquals("direct", take(off, key));
            assertTrue(off.takeFile(key, "ufs/e-copy.txt"));
            assertEquals("direct", read("ufs/e-copy.txt"));
            assertFalse(cached(key).exists());
        } finally {
            System.clearProperty("needLocalFileCache");
        }
        assertEquals("direct", take(fs, key));
        assertTrue(cached(key).exists());
    }

    @Test
    public void deletesTheStoredFileAndItsMd5Record() throws Exception {
        write("ufs/g.txt", "again");
        String key = fs.saveFile("ufs/g.txt");
        assertTrue(fs.deleteFile(key));
        assertFalse(fs.takeFile(key, new ByteArrayOutputStream()));
        assertFalse(cached(key).exists());
        // The md5 record was removed, so the same content is stored again under a new key.
        assertNotEquals(key, fs.saveFile("ufs/g.txt"));
    }
}
