/*
 * Checks that LatinKeyboardView paints each key kind from the stored first theme and switches a
 * key to its pressed values when it is touched. It draws the preview keyboard of
 * TH_ColorThemesActivity into a bitmap and samples two points per key: one on the drawable frame
 * and one on the coloured face.
 */
package com.fenranor.keyboards.android;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenranor.keyboards.activities.TH_ColorThemesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LatinKeyboardViewTest {

    private static Bitmap draw(LatinKeyboardView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Keyboard.Key key(LatinKeyboardView view, int code) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // Matches only a key's first code and throws AssertionError when the layout has no key
            // with that code.
            if (key.codes[0] == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /** The key's frame shows its stored drawable, its face the stored background colour. */
    private static void assertPainted(Bitmap bitmap, Keyboard.Key key, String drawableColor, String faceColor) {
        // Offset 1 falls before the face inset and offset 5 after it whenever round(3 × density)
        // is between 2 and 5. The two pixels therefore test the frame and the face separately.
        assertEquals(Color.parseColor(drawableColor), bitmap.getPixel(key.x + 1, key.y + 1));
        assertEquals(Color.parseColor(faceColor), bitmap.getPixel(key.x + 5, key.y + 5));
    }

    @Test
    public void eachKeyTypePaintsItsOwnStoredThemeAndAPressedKeyItsPressedOne() {
        LatinKeyboardView view = Robolectric.buildActivity(TH_ColorThemesActivity.class).setup().get().latinKeyboardView;
        // code: drawable colour of the first theme's key drawable, the first theme's key colour
        Map<Integer, String[]> themes = new HashMap<>();
        // The codes cover a letter, -1 and -5 (Keyboard's KEYCODE_SHIFT and KEYCODE_DELETE), and
        // 32, the space code that keyTheme checks first.
        themes.put((int) 'q', new String[]{"#9E9E9E", "#455A64"});
        themes.put(-1, new String[]{"#26A69A", "#00897B"});
        themes.put(-5, new String[]{"#8D6E63", "#37474F"});
        themes.put(32, new String[]{"#7986CB", "#546E7A"});

        Bitmap bitmap = draw(view);
        for (Map.Entry<Integer, String[]> theme : themes.entrySet()) {
            assertPainted(bitmap, key(view, theme.getKey()), theme.getValue()[0], theme.getValue()[1]);
        }

        Keyboard.Key space = key(view, 32);
        long now = SystemClock.uptimeMillis();
        // A touch-down at the space key's centre marks the key as pressed, so the next draw uses
        // the space key's pressed drawable and colour.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, space.x + space.width / 2f, space.y + space.height / 2f, 0));
        assertPainted(draw(view), space, "#1A237E", "#78909C");
    }
}
