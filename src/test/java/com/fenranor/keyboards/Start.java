/*
 * Renders each launcher activity off-device and saves what it shows. start builds the activity
 * through its lifecycle, draws its window's decor view into an ARGB_8888 bitmap and writes that
 * bitmap as a PNG under target/screens. The two tests contain no asserts, so they fail only if
 * building, drawing or writing throws.
 */
package com.fenranor.keyboards;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenranor.keyboards.activities.TH_ColorThemesActivity;
import com.fenranor.keyboards.activities.TH_FancyThemesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start: Robolectric is the Android host here. Starts each launcher activity and writes what
 * it shows to target/screens/<Activity>.png. Run by name: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void colorThemes() throws IOException {
        start(TH_ColorThemesActivity.class);
    }

    @Test
    public void fancyThemes() throws IOException {
        start(TH_FancyThemesActivity.class);
    }

    private void start(Class<? extends Activity> type) throws IOException {
        // setup() runs create, start, post-create and resume, then makes the activity visible,
        // which gives the decor view a size. Bitmap.createBitmap throws IllegalArgumentException
        // if the width or height is zero.
        View screen = Robolectric.buildActivity(type).setup().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + type.getSimpleName() + ".png");
        // mkdirs creates target/screens relative to the working directory; without it,
        // FileOutputStream throws FileNotFoundException on a first run. Its false result when the
        // folder already exists is ignored.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect. try-with-resources closes
            // the stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
