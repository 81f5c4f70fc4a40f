/*
 * Drives TH_ColorThemesActivity under Robolectric and checks what it paints and stores. The tests
 * cover the default theme on first start, the full theme written when a swatch is picked, each
 * background type restored at start, the theme resource arrays, and the back, ad-free and policy
 * paths. Tests seed preferences with store before building the activity, so start reads the seeded
 * values as the stored theme.
 */
package com.fenranor.keyboards.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenranor.keyboards.R;
import com.fenranor.keyboards.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TH_ColorThemesActivityTest {

    /**
     * Throws ClassCastException if the background is any other drawable, so it also checks that
     * the view was painted with a plain colour.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static TH_ColorThemesActivity start() {
        return Robolectric.buildActivity(TH_ColorThemesActivity.class).setup().get();
    }

    /** Stores values through the preferences SessionManager reads, as an earlier run would have. */
    static void store(String key, Object value) {
        // The file name and mode must match SessionManager's PREF_NAME; otherwise the activity
        // would read a different file and ignore the seeded values.
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("keyboard_theme", Context.MODE_PRIVATE).edit();
        // Booleans and ints keep their own types because SessionManager reads remove_ads with
        // getBoolean and background_opecity with getInt. Any other value is cast to String, so
        // passing a Long would throw ClassCastException.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes synchronously, so the value is already stored when the calling test builds
        // the activity.
        editor.commit();
    }

    @Test
    public void firstStartPaintsTheDefaultThemeAndShowsTheBanner() {
        TH_ColorThemesActivity activity = start();

        GridView grid = activity.findViewById(R.id.gv_colors);
        // Expected first-start state: a grid of three swatches, the background and top bar in the
        // default colours, one banner view, and the loading text hidden.
        assertEquals(3, grid.getAdapter().getCount());
        assertFalse(activity.latinKeyboardView.getKeyboard().getKeys().isEmpty());
        assertEquals(Color.parseColor("#263238"), color(activity.findViewById(R.id.iv_background)));
        assertEquals(Color.parseColor("#37474F"), color(activity.findViewById(R.id.top_bar)));

        ViewGroup banner = activity.findViewById(R.id.native_banner_ad_container);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_loading).getVisibility());
    }

    @Test
    public void pickingASwatchStoresItsThemeAndRepaints() {
        TH_ColorThemesActivity activity = start();
        GridView grid = activity.findViewById(R.id.gv_colors);

        // performItemClick with a null view fires the grid's item click listener for position 1,
        // the second swatch, as a tap would.
        grid.performItemClick(null, 1, 1);

        SessionManager session = new SessionManager(activity);
        assertEquals("color_background", session.getBackgroundType());
        // 200 is also SessionManager's default, so this line passes whether or not the pick writes
        // the opacity.
        assertEquals(200, session.getBackgroundOpecity());
        assertEquals("#E3F2FD", session.getBackgroundColor());
        assertEquals("#1976D2", session.getBannerColor());
        assertEquals("#E1F5FE", session.getSpaceKeyBgColor());
        assertEquals("#0D47A1", session.getModifierKeyTextColor());
        assertEquals(Color.parseColor("#E3F2FD"), color(activity.findViewById(R.id.iv_background)));
        for (int bar : new int[]{R.id.top_bar, R.id.rl_buttons, R.id.bottom_bar}) {
            assertEquals(Color.parseColor("#1976D2"), color(activity.findViewById(bar)));
        }
        // getView with a null convertView inflates a fresh cell, so its mark reflects the newly
        // stored colour: the type is color_background and "#E3F2FD" matches position 1 only.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_selected).getVisibility());

        // The preview's normal keys now paint in the picked theme's key colour.
        View keyboard = activity.latinKeyboardView;
        Bitmap bitmap = Bitmap.createBitmap(keyboard.getWidth(), keyboard.getHeight(), Bitmap.Config.ARGB_8888);
        keyboard.draw(new Canvas(bitmap));
        android.inputmethodservice.Keyboard.Key q = activity.latinKeyboardView.getKeyboard().getKeys().get(0);
        // Samples the first key 5 pixels below its top, at its horizontal centre. That point is
        // inside the face LatinKeyboardView fills past its inset of round(3 × density) whenever
        // that inset is at most 5.
        assertEquals(Color.parseColor("#FFFFFF"), bitmap.getPixel(q.x + q.width / 2, q.y + 5));
    }

    @Test
    public void startPaintsAStoredFancyBackgroundByItsName() {
        // For the fancy type the stored value is a drawable name. The second half checks that an
        // unknown name leaves the background image empty instead of crashing start.
        store("background_type", "fancy_background");
        store("background_color", "fancy_background_2");
        ImageView background = start().findViewById(R.id.iv_background);
        assertEquals(Color.parseColor("#A5D6A7"), ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0));

        store("background_color", "no_such_drawable");
        background = start().findViewById(R.id.iv_background);
        assertNull(background.getDrawable());
    }

    @Test
    public void startPaintsAStoredCustomImageAtItsOpacity() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "custom.png");
        Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        store("background_type", "custom_background");
        store("background_color", file.getPath());
        store("background_opecity", 120);

        ImageView background = start().findViewById(R.id.iv_background);

        // The host decodes any image as a blank bitmap; the file's orientation is still read.
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
        // The stored opacity of 120 must show up as the ImageView's image alpha.
        assertEquals(120, background.getImageAlpha());
    }

    @Test
    public void everyThemeArrayHoldsOneValidEntryPerTheme() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int colorThemes = resources.getStringArray(R.array.colorThemeBackground).length;
        int fancyThemes = resources.getStringArray(R.array.image_theme_samples).length;
        for (Field field : R.array.class.getFields()) {
            String name = field.getName();
            // Only arrays whose names start with key, color or image_theme_ are checked; every
            // other string array in R.array is skipped.
            if (!name.startsWith("key") && !name.startsWith("color") && !name.startsWith("image_theme_")) {
                continue;
            }
            String[] values = resources.getStringArray(field.getInt(null));
            // The array name is the assertion message, so a failure names the array with the wrong
            // length. For example, with three colour themes every key array needs exactly three
            // entries.
            assertEquals(name, name.startsWith("image_theme_") ? fancyThemes : colorThemes, values.length);
            for (String value : values) {
                if (value.startsWith("#")) {
                    // parseColor throws IllegalArgumentException for a malformed colour, which
                    // fails the test without an explicit assert.
                    Color.parseColor(value);
                } else {
                    // Any entry that does not start with # must name a drawable in the app
                    // package; getIdentifier returns 0 when no such drawable exists.
                    assertNotEquals(name, 0, resources.getIdentifier(value, "drawable", "com.fenranor.keyboards"));
                }
            }
        }
    }

    @Test
    public void backShowsTheLoadingDialogThenTheInterstitialWhoseDismissalCloses() {
        TH_ColorThemesActivity activity = start();

        activity.onBackPressed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        assertFalse(activity.isFinishing());
        // With ads on, back first shows a ProgressDialog and the activity stays open. After the
        // main looper advances 300 ms, the test expects the dialog to be gone and the activity to
        // be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withAdsRemovedNoAdIsBuiltAndTheBackIconClosesAtOnce() {
        store("remove_ads", true);
        TH_ColorThemesActivity activity = start();

        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_banner_ad_container)).getChildCount());
        activity.findViewById(R.id.iv_back).performClick();

        // null because no dialog was shown at any point in this test: with ads removed, the back
        // icon finishes the activity directly.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePolicyIconOpensThePrivacyScreen() {
        TH_ColorThemesActivity activity = start();

        activity.findViewById(R.id.iv_policy).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TH_PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        TH_PrivacyActivity privacy = Robolectric.buildActivity(TH_PrivacyActivity.class, intent).setup().get();
        // Reaches the policy text as the first child of the first child of the content frame. Any
        // change to the nesting in activity_privacy breaks these casts.
        TextView policy = (TextView) ((ViewGroup) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(privacy.getString(R.string.privacy_policy), policy.getText().toString());
    }
}
