/*
 * Stand-in for the TFS client and the TFS server behind it, which no registry serves. It keeps each
 * stored file on this machine, in a folder under java.io.tmpdir named after the server address,
 * under a fresh key. A key ends with the suffix given when the file was stored.
 */
package tfs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public class TfsClient {

    private final File dir;

    public TfsClient(String serverAddress) {
        dir = new File(System.getProperty("java.io.tmpdir"), "tfs-" + serverAddress.replaceAll("[^\\w.-]", "_"));
        dir.mkdirs();
    }

    /** Stores the rest of the stream and returns its new key; suffix may be null. */
    public String saveFile(InputStream in, String suffix) throws IOException {
        String key = "T" + UUID.randomUUID().toString().replace("-", "") + (suffix == null ? "" : suffix);
        Files.copy(in, new File(dir, key).toPath());
        return key;
    }

    /** Writes the stored file to localFileName; false, leaving it untouched, when the key isn't held. */
    public boolean fetchFile(String key, String localFileName) throws IOException {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return false;
        }
        Files.copy(file.toPath(), Paths.get(localFileName), StandardCopyOption.REPLACE_EXISTING);
        return true;
    }

    /** Writes the stored file into out; false when the key isn't held. */
    public boolean fetchFile(String key, OutputStream out) throws IOException {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return false;
        }
        Files.copy(file.toPath(), out);
        return true;
    }

    /** True when the stored file was removed. */
    public boolean unlinkFile(String key) {
        return new File(dir, key).delete();
    }
}
