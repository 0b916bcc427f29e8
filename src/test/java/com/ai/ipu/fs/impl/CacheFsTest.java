/*
 * Runs against the cacheFs bean from one shared context, using baseFs to look into TFS and
 * CacheFsHelper to read the cache entries. The tests show CacheFs keying files by their
 * home-relative name. saveUniqueFile returns the stored key while the file's md5 is unchanged, and
 * stores a changed file anew, removing the old key from TFS. Takes serve the local file while its
 * md5 matches and otherwise fetch from TFS. Deleting by name removes the local file, the stored
 * file and both cache entries.
 */
package com.ai.ipu.fs.impl;

import static com.ai.ipu.fs.TestFiles.file;
import static com.ai.ipu.fs.TestFiles.read;
import static com.ai.ipu.fs.TestFiles.take;
import static com.ai.ipu.fs.TestFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.fs.Example;
import com.ai.ipu.fs.IBaseFs;
import com.ai.ipu.fs.helper.CacheFsHelper;
import com.ai.ipu.fs.util.FsFactory;
import com.ai.ipu.fs.util.FsManager;

import java.io.ByteArrayOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class CacheFsTest {

    private static AnnotationConfigApplicationContext context;
    private static IBaseFs fs;
    private static IBaseFs baseFs;
    private static CacheFsHelper helper;

    @BeforeClass
    public static void start() {
        context = Example.start();
        fs = context.getBean("cacheFs", IBaseFs.class);
        baseFs = context.getBean("baseFs", IBaseFs.class);
        helper = context.getBean(CacheFsHelper.class);
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    @Test
    public void reusesTheKeyUntilTheFileChanges() throws Exception {
        write("cfs/a.txt", "v1");
        write("cfs/b.txt", "v1");
        String key = fs.saveUniqueFile("cfs/a.txt");
        // Unchanged content under the same name gives the same key back. b.txt has equal content
        // but a different name, so it gets its own key: keys follow names, not content.
        assertEquals(key, fs.saveUniqueFile("cfs/a.txt"));
        assertNotEquals(key, fs.saveUniqueFile("cfs/b.txt"));
        write("cfs/a.txt", "v2");
        String changed = fs.saveUniqueFile("cfs/a.txt");
        assertNotEquals(key, changed);
        // Once a.txt changed, its first key no longer exists in TFS.
        assertFalse(baseFs.takeFile(key, new ByteArrayOutputStream()));
        assertEquals("v2", take(baseFs, changed));
        // The helper now holds the md5 of "v2", so it reports no change.
        assertFalse(helper.isFsMd5Changed(FsManager.getTfsFileHome(), "cfs/a.txt"));
    }

    @Test
    public void takesTheLocalCopyWhileItsMd5Matches() throws Exception {
        write("cfs/c.txt", "local");
        // Deleting the stored copy leaves only the local file, so a successful take below can only
        // come from it.
        baseFs.deleteFile(fs.saveUniqueFile("cfs/c.txt"));
        assertEquals("local", take(fs, "cfs/c.txt"));
        assertTrue(fs.takeFile("cfs/c.txt", "cfs/c-copy.txt"));
        assertEquals("local", read("cfs/c-copy.txt"));
    }

    @Test
    public void takesTheStoredFileOnceTheLocalOneChanges() throws Exception {
        write("cfs/d.txt", "stored");
        fs.saveUniqueFile("cfs/d.txt");
        write("cfs/d.txt", "edited");
        // The edit changes the md5, so the take falls back to TFS and yields the saved "stored".
        assertEquals("stored", take(fs, "cfs/d.txt"));
        assertTrue(fs.takeFile("cfs/d.txt", "cfs/d-copy.txt"));
        assertEquals("stored", read("cfs/d-copy.txt"));
    }

    @Test
    public void takesTheStoredFileWhenLocalCopiesAreOff() throws Exception {
        write("cfs/e.txt", "e");
        baseFs.deleteFile(fs.saveUniqueFile("cfs/e.txt"));
        // The flag is read at construction, so the instance from FsFactory is built while it is
        // false. With the stored file deleted, its take returns false; the property is cleared in
        // finally for the other tests.
        System.setProperty("needLocalFileCache", "false");
        try {
            assertFalse(FsFactory.getCacheFs().takeFile("cfs/e.txt", new ByteArrayOutputStream()));
        } finally {
            System.clearProperty("needLocalFileCache");
        }
    }

    @Test
    public void refusesANameNeverSaved() {
        // A name never saved has no md5 entry, which counts as changed; the take then has no key
        // to fetch and throws.
        assertTrue(helper.isFsMd5Changed(FsManager.getTfsFileHome(), "cfs/never.txt"));
        assertThrows(RuntimeException.class, () -> fs.takeFile("cfs/never.txt", new ByteArrayOutputStream()));
    }

    @Test
    public void deletesTheLocalFileTheStoredFileAndTheCacheEntries() throws Exception {
        write("cfs/f.txt", "f");
        String key = fs.saveUniqueFile("cfs/f.txt");
        assertTrue(fs.deleteFile("cfs/f.txt"));
        assertFalse(file("cfs/f.txt").exists());
        assertFalse(baseFs.takeFile(key, new ByteArrayOutputStream()));
        // Both cache lookups throw once the name's entries are removed.
        assertThrows(RuntimeException.class, () -> helper.takeFileHashCode("cfs/f.txt"));
        assertThrows(RuntimeException.class, () -> helper.takeFileMd5("cfs/f.txt"));
    }
}
