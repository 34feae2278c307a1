/*
 * A singleton that asks the system media scanner to index a saved file so that galleries can list
 * it.
 */
package com.ixvovo.application.i4seasonUtil.media;

import android.content.Context;
import android.media.MediaScannerConnection;

public class OperateLocalMedia {
    private static final OperateLocalMedia INSTANCE = new OperateLocalMedia();

    public static OperateLocalMedia getInstance() {
        return INSTANCE;
    }

    // Adds the file to the device's media index
    public void updateMediaSqlite(Context context, String path) {
        // Runs asynchronously; the null MIME type lets the scanner infer it from the extension,
        // and no completion listener is set.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
