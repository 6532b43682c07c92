/*
 * Computes MD5 digests by reading input in 8 KB chunks, then writes the 16-byte digest as a
 * 32-character lower-case hex string. The file variant opens a FileInputStream and hands it to the
 * stream variant, which reads it to the end and closes it even when a read fails.
 */
package com.telledex.tvguotools.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 checksums of files and streams, as lower-case hex.
 */
public class MD5Utils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String getFileMD5String(File file) throws IOException {
        return getInputStreamMD5String(new FileInputStream(file));
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static String getInputStreamMD5String(InputStream is) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is reported as IOException, so callers handle one checked
            // exception type.
            throw new IOException(e);
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        byte[] md5 = digest.digest();
        char[] out = new char[md5.length * 2];
        for (int i = 0; i < md5.length; i++) {
            // High nibble first: for byte 0xA3 the shift sign-extends to 0xFFFFFFFA, but & 0xf
            // keeps 0xA, so the pair is "a3".
            out[i * 2] = HEX[(md5[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[md5[i] & 0xf];
        }
        return new String(out);
    }
}
