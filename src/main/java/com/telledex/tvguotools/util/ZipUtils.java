/*
 * Extracts zip archives from a stream or file into a directory, recreating folders and writing
 * each file entry. Entries whose canonical path falls outside the target directory are skipped.
 * The result reports whether reading finished without an IOException.
 */
package com.telledex.tvguotools.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    /**
     * Size of the single copy buffer reused for every entry.
     */
    private static final int BUFFEREDSIZE = 1024;

    /**
     * Extracts a zip input stream
     */
    public static boolean unzip(InputStream dataStream, File dir) {
        if (!dir.exists()) {
            // If the directory cannot be made, the later file write throws and the method returns
            // false.
            dir.mkdirs();
        }

        ZipInputStream zipIn = null;

        try {
            byte[] buff = new byte[BUFFEREDSIZE];
            zipIn = new ZipInputStream(new BufferedInputStream(dataStream));
            ZipEntry zipEntry = null;
            // The trailing separator makes the prefix test require a child path, so a sibling such
            // as /out2 does not pass for /out, and an entry resolving to the directory itself is
            // skipped.
            String dirPrefix = dir.getCanonicalPath() + File.separator;

            String strEntry = null;
            while ((zipEntry = zipIn.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    strEntry = zipEntry.getName();
                    // Drops the trailing slash of a directory entry name, so "a/b/" becomes "a/b".
                    strEntry = strEntry.substring(0, strEntry.length() - 1);

                    File f = new File(dir.getPath() + File.separator + strEntry);
                    // skip entries that point outside the target directory
                    if (!f.getCanonicalPath().startsWith(dirPrefix)) {
                        // Closed here because continue skips the closeEntry at the end of the
                        // loop.
                        zipIn.closeEntry();
                        continue;
                    }
                    f.mkdirs();
                } else {
                    strEntry = dir.getPath() + File.separator + zipEntry.getName();

                    File f = new File(strEntry);
                    // skip entries that point outside the target directory
                    if (!f.getCanonicalPath().startsWith(dirPrefix)) {
                        zipIn.closeEntry();
                        continue;
                    }
                    if (!f.exists()) {
                        // Builds the parent path from the entry name: "a/b/c.txt" gives "a/b/"
                        // under dir, so files can be written even when the archive has no
                        // directory entries.
                        String[] arrFolderName = zipEntry.getName().split("/");
                        String strRealFolder = "";
                        for (int i = 0; i < (arrFolderName.length - 1); i++) {
                            strRealFolder += arrFolderName[i] + File.separator;
                        }
                        strRealFolder = dir.getPath() + File.separator + strRealFolder;
                        File tempDir = new File(strRealFolder);
                        tempDir.mkdirs();
                    }

                    // An existing file at this path is overwritten.
                    OutputStream out = new FileOutputStream(f);

                    try {
                        int len = 0;
                        // read stops at the end of the current entry, so each file gets only its
                        // own bytes.
                        while ((len = zipIn.read(buff)) != -1) {
                            out.write(buff, 0, len);
                        }
                        out.flush();
                    } catch (IOException e) {
                        throw e;
                    } finally {
                        out.close();
                    }
                }

                zipIn.closeEntry();
            }

            // Reached only after every entry was processed. An IOException midway returns false
            // but leaves the files already written.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipIn != null) {
                try {
                    // Closing the zip stream also closes dataStream, so callers need not close it.
                    zipIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Extracts a zip file to specified directory.
     */
    public static boolean unzip(File zipFile, File dir) {
        boolean result = false;
        try {
            // The stream opened here is closed by the stream overload; a missing file returns
            // false.
            result = unzip(new FileInputStream(zipFile), dir);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }
}
