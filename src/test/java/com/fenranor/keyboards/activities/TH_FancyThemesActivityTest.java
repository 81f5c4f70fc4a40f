/*
 * Drives TH_FancyThemesActivity under Robolectric. The tests cover the sample grid and banner on
 * open, the full theme stored and previewed in a bottom sheet after a tap, and an immediate close
 * on back when ads are removed. Preferences are seeded with the colour-theme test's store helper,
 * which is package-private and writes to the same preferences file.
 */
package com.fenranor.keyboards.activities;

import static com.fenranor.keyboards.activities.TH_ColorThemesActivityTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenranor.keyboards.R;
import com.fenranor.keyboards.android.LatinKeyboardView;
import com.fenranor.keyboards.utils.SessionManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TH_FancyThemesActivityTest {

    private static TH_FancyThemesActivity start() {
        return Robolectric.buildActivity(TH_FancyThemesActivity.class).setup().get();
    }

    private static int pixel(ImageView view) {
        // Reads the corner pixel of the view's bitmap. It throws if the view holds no
        // BitmapDrawable, so it also checks that a bitmap was set.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void opensWithOneSamplePerThemeAndTheBanner() {
        TH_FancyThemesActivity activity = start();

        GridView grid = activity.findViewById(R.id.theme_palette);
        assertEquals(3, grid.getAdapter().getCount());
        // getView(2) builds the third cell, whose sample drawable's corner pixel must be the
        // expected colour.
        assertEquals(Color.parseColor("#5E35B1"), pixel(grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_theme)));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.native_banner_ad_container)).getChildCount());
    }

    @Test
    public void tappingASampleStoresItsThemeAndOpensThePreviewSheet() {
        TH_FancyThemesActivity activity = start();
        GridView grid = activity.findViewById(R.id.theme_palette);

        // Taps position 1, the second sample. Afterwards the stored background value is the
        // drawable name fancy_background_2, which is what makes FancyThemesAdapter mark that cell.
        grid.performItemClick(null, 1, 1);

        SessionManager session = new SessionManager(activity);
        assertEquals("fancy_background", session.getBackgroundType());
        // 250 differs from the default of 200, so this line shows that the tap actually writes the
        // opacity.
        assertEquals(250, session.getBackgroundOpecity());
        assertEquals("fancy_background_2", session.getBackgroundColor());
        assertEquals("#2E7D32", session.getBannerColor());
        assertEquals("#E8F5E9", session.getNormalKeyBgColor());
        assertEquals("#43A047", session.getStickyKeyBgColor());
        assertEquals(ViewGroup.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_selected).getVisibility());

        // The newest dialog must be a showing BottomSheetDialog that holds the preview: the
        // background image, the coloured top bar and a keyboard with keys.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertEquals(Color.parseColor("#A5D6A7"), pixel(sheet.findViewById(R.id.iv_background)));
        assertEquals(Color.parseColor("#2E7D32"), ((ColorDrawable) sheet.findViewById(R.id.top_bar).getBackground()).getColor());
        assertFalse(((LatinKeyboardView) sheet.findViewById(R.id.keyboard)).getKeyboard().getKeys().isEmpty());
    }

    @Test
    public void withAdsRemovedNoAdIsBuiltAndTheBackKeyClosesAtOnce() {
        store("remove_ads", true);
        TH_FancyThemesActivity activity = start();

        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_banner_ad_container)).getChildCount());
        // The back key is sent as a down and up pair, as a device would send it; Activity turns
        // the up event into onBackPressed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
    }
}
