/*
 * Writes a bitmap to a path as a full-quality JPEG and reports success as a boolean.
 */
package com.ixvovo.application.i4seasonUtil;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    public static boolean bytesToImageBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Returns compress's result; a failure opening, writing or closing the stream is
            // caught and gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
