package com.pridelio.video.status;

import androidx.core.content.FileProvider;

/**
 * Extension to {@link FileProvider}.
 */
public class GenericFileProvider extends FileProvider{

}
