/*
 * Callback for a file download: success gives the file, failure the thrown error.
 */
package edu.dorreria.utils.network.file;

import java.io.File;

public interface DownloadCallback {
    void loadSuccess(File file);

    void loadFailed(Throwable err);
}
