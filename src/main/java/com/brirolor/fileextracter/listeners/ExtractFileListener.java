/*
 * Callback with the file entry and the archive once extraction completes.
 */
package com.brirolor.fileextracter.listeners;

import com.brirolor.fileextracter.model.FileCls;

import java.io.File;

public interface ExtractFileListener {

    void onExtractionCompleted(FileCls fileCls, File zipFile);
}
