package com.fenranor.keyboards.android;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/** Helpers of the keyboard for the custom image background. */
public class SoftKeyboard {

    /**
     * Turns a decoded image upright as the EXIF orientation tag of its file says. An image whose
     * tag is normal or absent comes back unchanged.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String imageAbsolutePath) throws IOException {
        ExifInterface exif = new ExifInterface(imageAbsolutePath);
        Matrix matrix = new Matrix();
        // A missing tag reads as normal.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                // Turning about the origin is enough; createBitmap below shifts the result into
                // view, and a 30x20 image comes back 20x30.
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            default:
                // Normal, transpose, transverse and unknown tags land here and return the input
                // bitmap itself, not a copy.
                return bitmap;
        }
        // filter true smooths the resampling; the input bitmap is left as it was.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
