/*
 * Tests that SoftKeyboard.modifyOrientation returns the same bitmap for a JPEG whose orientation
 * EXIF tag is unset, and a quarter-turned copy once that tag is set to rotate 90 degrees.
 */
package com.fenranor.keyboards.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoftKeyboardTest {

    @Test
    public void turnsAnImageAsItsExifTagSaysAndLeavesAnUntaggedOneAlone() throws Exception {
        // The width and height differ, so a swapped size after rotation shows that a turn
        // happened.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        // This 4x4 red block marks the top left corner, so the turn's direction can be checked.
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                image.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // The JPEG is written without an orientation tag, so no turn is expected here.
        assertSame(image, SoftKeyboard.modifyOrientation(image, file.getPath()));

        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap upright = SoftKeyboard.modifyOrientation(image, file.getPath());

        // Turned a quarter clockwise: the top left corner is now the top right one.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        // A clockwise turn maps (x, y) to (20 - 1 - y, x), so the original (1, 1) lands at (18,
        // 1), inside the block, away from JPEG-blurred edges.
        assertEquals(Color.RED, upright.getPixel(18, 1));
        assertEquals(Color.WHITE, upright.getPixel(1, 1));
    }
}
