/*
 * unzip walks the archive's entries in order, creating folders as needed and copying each file in
 * 8192-byte blocks. An IOException stops the walk at that entry and leaves already written files
 * in place. unzip returns normally even then, so callers must check isZipError afterwards. The
 * flag is never cleared, so once set it stays true for later calls on the same helper.
 */
package com.brirolor.fileextracter.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts every entry of an archive into a target folder, keeping the entries' folders. A file
 * that is not an archive, or any failure while writing, sets the zip error.
 */
public class ZipHelper {

    private static final int BUFFER = 8192;

    private boolean zipError = false;

    public void unzip(String zipPath, File targetDir) {
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names can contain folders; "docs/a.txt" becomes targetDir/docs/a.txt.
                File destination = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    destination.mkdirs();
                    continue;
                }
                // Parents are created here because a file entry can come before its folder's
                // entry, or have no folder entry at all.
                destination.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream out = new FileOutputStream(destination)) {
                    byte[] data = new byte[BUFFER];
                    int count;
                    // read returns -1 at the end of the entry; only count bytes are written,
                    // because the last read can fill the buffer only partly.
                    while ((count = in.read(data)) != -1) {
                        out.write(data, 0, count);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            zipError = true;
        }
    }

    public boolean isZipError() {
        return zipError;
    }
}
