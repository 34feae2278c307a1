/*
 * Bitmap helpers: decode bytes, scale to a size, and rotate by the global dial angle in Constant.
 */
package com.ixvovo.application.pdfmake.thumbnails;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.ixvovo.application.i4seasonUtil.Constant;

public class ImgUtil {
    public static Bitmap byteToBitmap(byte[] data) {
        // Returns null when the bytes aren't a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    // Scaled copy, the source is not recycled
    public static Bitmap zoomBitmapNoRecyled(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // Turned by the angle the rotation dial shows
    public static Bitmap rotateBitmap(Bitmap bitmap) {
        if (Constant.CURRENT_ROTATE_DEGREE == 0) {
            // At zero the same object is returned, so callers can't count on getting a new bitmap.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(Constant.CURRENT_ROTATE_DEGREE);
        // At 90 or 270 degrees width and height swap, so 64×48 becomes 48×64.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
