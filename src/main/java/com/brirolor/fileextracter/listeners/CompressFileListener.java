/*
 * Callback with the source and the archive made from it once compression completes.
 */
package com.brirolor.fileextracter.listeners;

import java.io.File;

public interface CompressFileListener {

    void onCompressionCompleted(File srcFile, File zipFile);
}
