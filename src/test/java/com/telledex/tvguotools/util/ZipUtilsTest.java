/*
 * Builds a zip in memory with normal entries and with entries whose names climb out through "../",
 * unzips it into tmp/out, and checks where the files land. Each file entry holds its own name as
 * content, so the extracted file can be matched to its entry. The test expects unzip to return
 * true even though it skips entries, to create out and the nested a/b folders, and to write
 * nothing beside out.
 */
package com.telledex.tvguotools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipsAndSkipsEntriesOutsideTheTarget() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // "a/" and "../out2/" are directory entries with no data; the two "../" names would
            // resolve to the temporary root if they were extracted.
            for (String name : new String[] {"a/", "a/b/c.txt", "../evil.txt", "../out2/", "../out2/x.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    zip.write(name.getBytes("UTF-8"));
                }
            }
        }
        // The out folder does not exist yet; reading a/b/c.txt below relies on unzip creating it.
        File out = new File(tmp.getRoot(), "out");

        assertTrue(ZipUtils.unzip(new ByteArrayInputStream(bytes.toByteArray()), out));
        assertEquals("a/b/c.txt", new String(Files.readAllBytes(new File(out, "a/b/c.txt").toPath()), "UTF-8"));
        // "../evil.txt" taken relative to out would be this path in the temporary root.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(tmp.getRoot(), "out2").exists());
    }
}
