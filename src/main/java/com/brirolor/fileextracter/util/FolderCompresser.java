package com.brirolor.fileextracter.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive of a folder, with entry paths relative to the folder, or of a single file.
 */
public class FolderCompresser {

    private static final int BUFFER = 8192;

    /**
     * @return true when the archive was written completely
     */
    public static boolean zipFolder(String srcPath, String zipPath) {
        File source = new File(srcPath);
        try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipPath))) {
            if (source.isDirectory()) {
                addFolder(zipOut, source, "");
            } else {
                addFile(zipOut, source, source.getName());
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds every file below folder, and an entry for each subfolder so that empty ones are kept.
     */
    private static void addFolder(ZipOutputStream zipOut, File folder, String prefix) throws IOException {
        File[] children = folder.listFiles();
        if (children == null) {
            throw new IOException("Unable to list " + folder);
        }
        for (File child : children) {
            String entryName = prefix + child.getName();
            if (child.isDirectory()) {
                zipOut.putNextEntry(new ZipEntry(entryName + "/"));
                zipOut.closeEntry();
                addFolder(zipOut, child, entryName + "/");
            } else {
                addFile(zipOut, child, entryName);
            }
        }
    }

    private static void addFile(ZipOutputStream zipOut, File file, String entryName) throws IOException {
        zipOut.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[BUFFER];
            int count;
            while ((count = in.read(data)) != -1) {
                zipOut.write(data, 0, count);
            }
        }
        zipOut.closeEntry();
    }
}
