package com.brirolor.fileextracter.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Utility class to unzip zipped file / folder.
 */
public class FileExtractor {

    /**
     * @param fileZip: absolute path of zip file
     * @return true if the zip file was extracted, false otherwise
     */
    public static boolean unzipTheFile(String fileZip) {
        if (fileZip == null || fileZip.equals("")) {
            System.out.println("Invalid source file");
            return false;
        }
        if (unzip(fileZip)) {
            return true;
        }
        System.out.println("Zip file extracted!");
        return false;
    }

    /*
     * Extracts all file entries of the zip file into a folder named after the zip file
     */
    private static boolean unzip(String _zipFile) {
        String outputFolder;
        ZipFile zip;
        // The output folder is the zip path minus its last four characters, so "/x/docs.zip" gives
        // "/x/docs". mkdirs() returns false when the folder already exists, which is not treated
        // as an error here.
        try {
            //create file descriptor for source zip file
            File zipFileDescriptor = new File(_zipFile);

            //create parent directory name same as zip file name
            outputFolder = _zipFile.substring(0, _zipFile.length() - 4);

            //create directory to extract the zip file into
            boolean doneCreatingParentDIrs = new File(outputFolder).mkdirs();

            if (doneCreatingParentDIrs) {
                System.out.println(outputFolder + " CREATED ===========");
            }

            //create zip object to iterate through the entries
            zip = new ZipFile(zipFileDescriptor);
        } catch (Exception ex) {
            System.out.println("IOError :" + ex);
            ex.printStackTrace();
            return false;
        }

        //Iterate through the elements of a zip file, closing it on every way out
        try {
            for (Enumeration<? extends ZipEntry> list = zip.entries(); list.hasMoreElements(); ) {
                ZipEntry entry = list.nextElement();
                System.out.println(entry.getName() + " : zip entry");

                //entries are extracted flat, by their name after the last separator
                File destFile = new File(outputFolder, entry.getName().substring(entry.getName().lastIndexOf("/") + 1));
                // Entry names are flattened to the part after the last '/', so "a/b/c.txt" becomes
                // "c.txt" and entries with the same file name overwrite each other. A directory entry
                // such as "a/b/" yields an empty name and maps to the output folder itself.
                destFile.getParentFile().mkdirs();
                //check if the current zipped entry is a Directory or a File.
                if (entry.isDirectory()) {
                    //if its a directory create the directory in the file system
                    destFile.mkdirs();
                    System.out.println("isDirectory created " + destFile);

                } else {
                    //if its a file create it
                    System.out.println("Extracting " + destFile);

                    //read out the file
                    InputStream in = null;
                    // Any failure returns false at once, and files already written stay in the output
                    // folder.
                    try {
                        in = new BufferedInputStream(zip.getInputStream(entry));
                    } catch (Exception ex) {
                        System.out.println("IOError :" + ex);
                        ex.printStackTrace();
                        return false;
                    }
                    // The same 1024 bytes size both the read buffer and the output buffer.
                    int BUFFER = 1024;
                    int count;

                    byte[] data = new byte[BUFFER];
                    FileOutputStream fosZip = null;
                    try {
                        fosZip = new FileOutputStream(destFile);
                    } catch (FileNotFoundException ex) {
                        System.out.println("IOError :" + ex);
                        ex.printStackTrace();
                        return false;
                    }

                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(fosZip, BUFFER);
                    } catch (Exception ex) {
                        System.out.println("IOError :" + ex);
                        ex.printStackTrace();
                        return false;
                    }

                    try {
                        // read returns -1 at the end of this entry's data.
                        while ((count = in.read(data, 0, BUFFER)) != -1) {
                            bos.write(data, 0, count);
                        }
                    } catch (IOException ex) {
                        System.out.println("IOError :" + ex);
                        ex.printStackTrace();
                        try {
                            in.close();
                            bos.close();
                        } catch (IOException closeEx) {
                            closeEx.printStackTrace();
                        }
                        return false;
                    }
                    try {
                        bos.flush();
                    } catch (IOException ex) {

                        System.out.println("IOError :" + ex);
                        ex.printStackTrace();
                        try {
                            in.close();
                            bos.close();
                        } catch (IOException closeEx) {
                            closeEx.printStackTrace();
                        }
                        return false;
                    }
                    try {
                        bos.close();
                    } catch (IOException ex) {
                        System.out.println("IOError :" + ex);
                        ex.printStackTrace();
                        return false;
                    }
                    try {
                        in.close();
                    } catch (IOException ex) {
                        System.out.println("IOError :" + ex);
                        ex.printStackTrace();
                        return false;
                    }
                }
            }
            // Reached only when every entry was written.
            return true;
        } finally {
            try {
                zip.close();
            } catch (IOException ex) {
                System.out.println("IOError :" + ex);
                ex.printStackTrace();
            }
        }
    }
}
