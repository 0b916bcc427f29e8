/*
 * Stand-in for the md5 helper of the outside com.ai.ipu.basic package, which no registry serves.
 * The work is handed on to commons-codec.
 */
package com.ai.ipu.basic.cipher;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {

    /** Hex md5 of the file's content. */
    public static String hexDigestByFilePath(String filePath) throws IOException {
        try (InputStream in = new FileInputStream(filePath)) {
            return hexDigest(in);
        }
    }

    /** Hex md5 of the rest of the stream, which is read to its end and left open. */
    public static String hexDigest(InputStream in) throws IOException {
        return DigestUtils.md5Hex(in);
    }
}
