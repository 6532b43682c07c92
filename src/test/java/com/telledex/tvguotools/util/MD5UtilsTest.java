/*
 * Checks that MD5Utils returns 32-character lower-case hex for a file and for a stream, using the
 * known digests of "abc" and of empty input.
 */
package com.telledex.tvguotools.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

public class MD5UtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileAndStreamGiveLowerCaseHex() throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), "abc".getBytes("UTF-8"));

        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.getFileMD5String(f));
        // An empty stream still yields the digest of zero bytes, not null or an empty string.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e",
                MD5Utils.getInputStreamMD5String(new ByteArrayInputStream(new byte[0])));
    }
}
