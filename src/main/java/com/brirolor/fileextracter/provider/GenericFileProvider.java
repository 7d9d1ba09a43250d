package com.brirolor.fileextracter.provider;

import androidx.core.content.FileProvider;

/**
 * File Provider class to provide content uri of a file.
 * This needs to be registered in the manifest as a provider which is responsible for providing working content provider.
 */
public class GenericFileProvider extends FileProvider {
}
