/*
 * Exercises BaseFs obtained from FsFactory, with no Spring context. It covers round trips by path,
 * by stream and into memory, appending under a new key, the false, null and exception outcomes for
 * a deleted key, a local file that does not exist, and content-type lookup by name.
 */
package com.ai.ipu.fs.impl;

import static com.ai.ipu.fs.TestFiles.file;
import static com.ai.ipu.fs.TestFiles.read;
import static com.ai.ipu.fs.TestFiles.take;
import static com.ai.ipu.fs.TestFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.fs.IBaseFs;
import com.ai.ipu.fs.util.FsFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class BaseFsTest {

    private final IBaseFs fs = FsFactory.getBaseFs();

    @Test
    public void storesAndTakesBackEachWay() throws Exception {
        write("base/a.txt", "hello");
        // The copy goes into a folder that does not exist yet, so this also relies on takeFile
        // creating parent folders.
        assertTrue(fs.takeFile(fs.saveFile("base/a.txt"), "base/copy/a.txt"));
        assertEquals("hello", read("base/copy/a.txt"));
        try (FileInputStream fis = new FileInputStream(file("base/a.txt"))) {
            assertEquals("hello", take(fs, fs.saveFile(fis)));
        }
        // Here saveUniqueFile stores yet another copy; only the content is checked.
        try (InputStream in = fs.takeFile(fs.saveUniqueFile("base/a.txt"))) {
            assertEquals("hello", IOUtils.toString(in, StandardCharsets.UTF_8));
        }
    }

    @Test
    public void appendsUnderANewKeyWithTheRemoteNamesSuffix() throws Exception {
        write("base/log.txt", "one");
        // Appending stores "one" followed by " two" under a new key whose suffix comes from the
        // remote name's extension.
        String key = fs.appendFile(fs.saveFile("base/log.txt"), "remote/log.txt", " two".getBytes(StandardCharsets.UTF_8));
        assertTrue(key.endsWith(".txt"));
        assertEquals("one two", take(fs, key));
    }

    @Test
    public void deletesAndRefusesAKeyItDoesNotHold() throws Exception {
        write("base/b.txt", "gone");
        String key = fs.saveFile("base/b.txt");
        assertTrue(fs.deleteFile(key));
        // The second delete returns false because the key is gone.
        assertFalse(fs.deleteFile(key));
        assertFalse(fs.takeFile(key, "base/b-copy.txt"));
        // A failed take must leave no file at the target, even though its folders may have been
        // made.
        assertFalse(file("base/b-copy.txt").exists());
        assertFalse(fs.takeFile(key, new ByteArrayOutputStream()));
        assertNull(fs.takeFile(key));
        // Unlike the take methods, appendFile throws when the key is missing.
        assertThrows(RuntimeException.class, () -> fs.appendFile(key, "b.txt", new byte[1]));
    }

    @Test(expected = FileNotFoundException.class)
    public void refusesALocalFileThatIsNotThere() throws Exception {
        fs.saveFile("base/none.txt");
    }

    @Test
    public void guessesTheContentTypeFromTheName() {
        // The type comes from the name alone; no file a.pdf is stored.
        assertEquals("application/pdf", fs.takeContentType("a.pdf"));
    }
}
