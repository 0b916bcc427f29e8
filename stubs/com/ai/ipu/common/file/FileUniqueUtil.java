/*
 * Stand-in for the file md5 helper of the outside com.ai.ipu.common package, which no registry serves.
 */
package com.ai.ipu.common.file;

import com.ai.ipu.basic.cipher.MD5;

import java.io.IOException;

public class FileUniqueUtil {

    /** Hex md5 of the file's content; IOException when the file isn't there. */
    public static String md5HexDigest(String filePath) throws IOException {
        return MD5.hexDigestByFilePath(filePath);
    }
}
