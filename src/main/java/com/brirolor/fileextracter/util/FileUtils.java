package com.brirolor.fileextracter.util;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

/**
 * Utility to provide various methods to operate on files.
 */
public class FileUtils {

    /**
     * Method to copy one file to another file.
     * This method check for api level.
     *
     * @param src  source file
     * @param dest destination file
     */
    public static void copyFile(File src, File dest) {
        try {
            // On API 26+, Files.copy throws if the target exists or its folder is missing. The
            // catch then falls back to a channel copy that creates folders and overwrites the
            // target.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Files.copy(src.toPath(), dest.toPath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                copyV19(src, dest);
            } else {
                copy(src, dest);
            }
        } catch (Exception e) {
            // This method never throws, and failures of both copy paths are only printed.
            e.printStackTrace();
            try {
                copyFileWithChannel(src, dest);
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    private static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read reports the end of the stream.
                while ((length = in.read(buf)) > 0) {
                    out.write(buf, 0, length);
                }
            }
        }
    }

    private static void copyV19(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[1024];
                int length;
                while ((length = in.read(buf)) > 0) {
                    out.write(buf, 0, length);
                }
            }
        }
    }

    /**
     * To copy any file or folder and subfolders to another location
     *
     * @param fromPath : absolute source file path
     * @param toPath   : absolute destination file path
     */
    public static void copyFileOrDirectory(String fromPath, String toPath) {
        try {
            File source = new File(fromPath);
            // The target keeps the source name, so copying "/a/dir" to "/b" yields "/b/dir/...".
            // Empty folders are not recreated, because only copied files create their parent
            // folders.
            File target = new File(toPath, source.getName());
            if (source.isDirectory()) {
                // list() gives null for an unreadable folder, and the resulting exception is
                // caught, which stops the copy at that point.
                for (String child : source.list()) {
                    copyFileOrDirectory(new File(source, child).getPath(), target.getPath());
                }
            } else {
                copyFileWithChannel(source, target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To copy any file to another location via FileChannel
     *
     * @param src : absolute source file path
     * @param dst : absolute destination file path
     * @throws IOException: exception
     */
    public static void copyFileWithChannel(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();
        if (!dst.exists()) {
            dst.createNewFile();
        }
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            // FileOutputStream truncates an existing destination before the transfer.
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }
}
