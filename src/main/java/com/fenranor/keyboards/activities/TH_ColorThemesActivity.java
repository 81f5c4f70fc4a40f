/*
 * Lets the user pick a preset color theme for the keyboard and previews it live. onCreate loads
 * twenty-six parallel string arrays from resources and shows the theme backgrounds in a grid.
 * Tapping a cell copies the entry at that position from every array into SessionManager, then
 * repaints the preview background, the three bars and the keyboard. init applies whatever
 * background type was already saved when the screen opens. Unless ads were removed, a native
 * banner and an interstitial are loaded, and on back the interstitial is shown after a short
 * countdown before the activity finishes.
 */
package com.fenranor.keyboards.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.fenranor.keyboards.R;
import com.fenranor.keyboards.adapter.ColorThemeAdapter;
import com.fenranor.keyboards.android.LatinKeyboard;
import com.fenranor.keyboards.android.LatinKeyboardView;
import com.fenranor.keyboards.android.SoftKeyboard;
import com.fenranor.keyboards.utils.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles clicks for the back and policy icons itself; grid and keyboard listeners are set inline
 * in onCreate.
 */
public class TH_ColorThemesActivity extends AppCompatActivity implements View.OnClickListener {
    private GridView gv_colors;
    public LatinKeyboardView latinKeyboardView;

    /**
     * The theme lists are parallel: index i of every list describes the same theme, so each must
     * hold at least as many entries as colorThemeBackground, the list the grid shows, or a click
     * throws IndexOutOfBoundsException.
     */
    private ArrayList<String> colorThemeBackground;
    private ArrayList<String> colorBannerBackground;

    /**
     * Each key group (normal, modifier, sticky, space) carries six values under the same index:
     * background, pressed background, their colors, and idle and pressed text colors.
     */
    private ArrayList<String> keyNormalBg;
    private ArrayList<String> keyNormalPressedBg;
    private ArrayList<String> keyNormalBgColor;
    private ArrayList<String> keyNormalPressedBgColor;
    private ArrayList<String> keyNormalTextColor;
    private ArrayList<String> keyNormalTextPressedColor;

    private ArrayList<String> keyModifierBg;
    private ArrayList<String> keyModifierPressedBg;
    private ArrayList<String> keyModifierBgColor;
    private ArrayList<String> keyModifierPressedBgColor;
    private ArrayList<String> keyModifierTextColor;
    private ArrayList<String> keyModifierTextPressedColor;

    private ArrayList<String> keyStickyBg;
    private ArrayList<String> keyStickyPressedBg;
    private ArrayList<String> keyStickyBgColor;
    private ArrayList<String> keyStickyPressedBgColor;
    private ArrayList<String> keyStickyTextColor;
    private ArrayList<String> keyStickyTextPressedColor;

    private ArrayList<String> keySpaceBg;
    private ArrayList<String> keySpacePressedBg;
    private ArrayList<String> keySpaceBgColor;
    private ArrayList<String> keySpacePressedBgColor;
    private ArrayList<String> keySpaceTextColor;
    private ArrayList<String> keySpaceTextPressedColor;

    SessionManager sessionManager;
    private ImageView iv_background;
    private LinearLayout ll_keyboard;
    ImageView iv_back;
    ImageView iv_policy;
    private View top_bar, bottom_bar;
    private RelativeLayout rl_buttons;
    Ad adfacebook;

    /***************
     *   Ad Plugin
     ********************/

    private InterstitialAd mInterstitialAd;
    private LinearLayout adView;
    private NativeAdLayout nativeAdLayout;
    private NativeBannerAd nativeBannerAd;
    /**
     * Progress dialog shown during the back-press countdown; it is built once in initInterstitial
     * and is not cancelable.
     */
    ProgressDialog TempDialog;
    CountDownTimer CDT;
    /**
     * Starts at 3, is passed to the dialog once when it is built, and is decremented on each
     * countdown tick.
     */
    int progress = 3;
    private final String TAG = TH_ColorThemesActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_themes);

        sessionManager = new SessionManager(TH_ColorThemesActivity.this);
        // When ads are removed, neither ad object is created, so mInterstitialAd and
        // nativeBannerAd stay null; onBackPressed checks this flag before it touches
        // mInterstitialAd.
        if (sessionManager.getRemoveAds()) {

        } else {
            initInterstitial();
            refreshAd();
        }

        // The arrays must be loaded before the adapter is built and before any grid click reads
        // them by position.
        colorThemeBackground = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.colorThemeBackground)));
        colorBannerBackground = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.colorBannerBackground)));
        keyNormalBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalBg)));
        keyNormalPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalPressedBg)));
        keyNormalBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalBgColor)));
        keyNormalPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalPressedBgColor)));
        keyNormalTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalTextColor)));
        keyNormalTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalTextPressedColor)));
        keyModifierBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierBg)));
        keyModifierPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierPressedBg)));
        keyModifierBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierBgColor)));
        keyModifierPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierPressedBgColor)));
        keyModifierTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierTextColor)));
        keyModifierTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierTextPressedColor)));
        keyStickyBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyBg)));
        keyStickyPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyPressedBg)));
        keyStickyBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyBgColor)));
        keyStickyPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyPressedBgColor)));
        keyStickyTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyTextColor)));
        keyStickyTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyTextPressedColor)));
        keySpaceBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceBg)));
        keySpacePressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpacePressedBg)));
        keySpaceBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceBgColor)));
        keySpacePressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpacePressedBgColor)));
        keySpaceTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceTextColor)));
        keySpaceTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceTextPressedColor)));

        gv_colors = findViewById(R.id.gv_colors);
        latinKeyboardView = findViewById(R.id.keyboard);
        iv_background = findViewById(R.id.iv_background);
        ll_keyboard = findViewById(R.id.ll_keyboard);
        top_bar = findViewById(R.id.top_bar);
        rl_buttons = findViewById(R.id.rl_buttons);
        bottom_bar = findViewById(R.id.bottom_bar);
        iv_back = findViewById(R.id.iv_back);
        iv_policy = findViewById(R.id.iv_policy);

        // The adapter gets only the background list; the other arrays are read solely in the click
        // handler below.
        final ColorThemeAdapter adapter = new ColorThemeAdapter(this, colorThemeBackground);
        gv_colors.setAdapter(adapter);
        // The keyboard is display-only: key previews are off and every action callback below is
        // empty, so taps on it change nothing.
        latinKeyboardView.setPreviewEnabled(false);
        // Lays out the preview keyboard from the R.xml.other layout so the chosen colors can be
        // seen on real keys.
        latinKeyboardView.setKeyboard(new LatinKeyboard(this, R.xml.other, R.integer.keyboard_normal));

        latinKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onPress(int i) {

            }

            @Override
            public void onRelease(int i) {

            }

            @Override
            public void onKey(int i, int[] ints) {

            }

            @Override
            public void onText(CharSequence charSequence) {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeUp() {

            }
        });

        gv_colors.setOnItemClickListener((parent, view, position, id) -> {

            // Marks the saved background as a plain color so init, and any other reader of the
            // type, takes the color branch.
            sessionManager.setBackgroundType("color_background");
            // The same stored opacity is later passed to setAlpha in init's custom-image branch,
            // where the range is 0 to 255.
            sessionManager.setBackgroundOpecity(200);
            // Example: tapping position 2 stores element 2 of each of the 26 arrays, so all saved
            // values describe the same theme.
            sessionManager.setBackgroundColor(colorThemeBackground.get(position));
            sessionManager.setBannerColor(colorBannerBackground.get(position));

            sessionManager.setNormalKeyBg(keyNormalBg.get(position));
            sessionManager.setNormalKeyPressedBg(keyNormalPressedBg.get(position));
            sessionManager.setNormalKeyBgColor(keyNormalBgColor.get(position));
            sessionManager.setNormalKeyPressedBgColor(keyNormalPressedBgColor.get(position));
            sessionManager.setNormalKeyTextColor(keyNormalTextColor.get(position));
            sessionManager.setNormalKeyPressedTextColor(keyNormalTextPressedColor.get(position));

            sessionManager.setModifierKeyBg(keyModifierBg.get(position));
            sessionManager.setModifierKeyPressedBg(keyModifierPressedBg.get(position));
            sessionManager.setModifierKeyBgColor(keyModifierBgColor.get(position));
            sessionManager.setModifierKeyPressedBgColor(keyModifierPressedBgColor.get(position));
            sessionManager.setModifierKeyTextColor(keyModifierTextColor.get(position));
            sessionManager.setModifierKeyPressedTextColor(keyModifierTextPressedColor.get(position));

            sessionManager.setStickyKeyBg(keyStickyBg.get(position));
            sessionManager.setStickyKeyPressedBg(keyStickyPressedBg.get(position));
            sessionManager.setStickyKeyBgColor(keyStickyBgColor.get(position));
            sessionManager.setStickyKeyPressedBgColor(keyStickyPressedBgColor.get(position));
            sessionManager.setStickyKeyTextColor(keyStickyTextColor.get(position));
            sessionManager.setStickyKeyPressedTextColor(keyStickyTextPressedColor.get(position));

            sessionManager.setSpaceKeyBg(keySpaceBg.get(position));
            sessionManager.setSpaceKeyPressedBg(keySpacePressedBg.get(position));
            sessionManager.setSpaceKeyBgColor(keySpaceBgColor.get(position));
            sessionManager.setSpaceKeyPressedBgColor(keySpacePressedBgColor.get(position));
            sessionManager.setSpaceKeyTextColor(keySpaceTextColor.get(position));
            sessionManager.setSpaceKeyPressedTextColor(keySpaceTextPressedColor.get(position));

            // Redraws the grid cells after the new theme has been saved.
            adapter.notifyDataSetChanged();
            // Clears any bitmap left over from a fancy or custom background so the new color is
            // not hidden behind it. Color.parseColor throws IllegalArgumentException on a
            // malformed string, so the arrays must hold #RRGGBB or #AARRGGBB values.
            iv_background.setImageBitmap(null);
            iv_background.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
            top_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            bottom_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            // Forces every key to be drawn again so the keyboard reflects the newly saved
            // settings.
            latinKeyboardView.invalidateAllKeys();
        });

        // Runs after all views are found, since init writes to iv_background and the bars.
        init();
        iv_back.setOnClickListener(this);
        iv_policy.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back icon goes through onBackPressed so it follows the same ad-then-finish
                // path as the system back key.
                onBackPressed();
                break;
            case R.id.iv_policy:
                Intent intent = new Intent(TH_ColorThemesActivity.this, TH_PrivacyActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Applies the saved background, whose stored value means something different for each type: a
     * color string for color_background, a drawable resource name for fancy_background and a file
     * path for custom_background. For any other type the image is left as it is, but the bars are
     * still colored.
     */
    public void init() {
        // getBackgroundType must not return null, since equals is called on its result.
        if (sessionManager.getBackgroundType() == "color_background" || sessionManager.getBackgroundType().equals("color_background")) {
            iv_background.setImageResource(0);
            iv_background.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        } else if (sessionManager.getBackgroundType() == "fancy_background" || sessionManager.getBackgroundType().equals("fancy_background")) {
            iv_background.setImageBitmap(null);
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            // getIdentifier returns 0 when no drawable has that name, and setImageResource(0) then
            // leaves the view with no image.
            iv_background.setImageResource(getResources().getIdentifier(sessionManager.getBackgroundColor(), "drawable", getPackageName()));
        } else if (sessionManager.getBackgroundType() == "custom_background" || sessionManager.getBackgroundType().equals("custom_background")) {
            try {
                // The stored value is treated as a file path, and the bitmap is decoded from a
                // file URI through the content resolver before SoftKeyboard.modifyOrientation is
                // given the same path.
                File imgFile = new File(sessionManager.getBackgroundColor());
                Uri uri = Uri.fromFile(imgFile);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                bitmap = SoftKeyboard.modifyOrientation(bitmap, uri.getPath());
                iv_background.setImageBitmap(null);
                // A fully transparent background color is set first so getBackground() below
                // returns a drawable whose alpha can be set; both it and the image take the stored
                // opacity, which for 200 means about 78 percent opaque.
                iv_background.setBackgroundColor(Color.parseColor("#00ffffff"));
                iv_background.getBackground().setAlpha(sessionManager.getBackgroundOpecity());
                iv_background.setImageBitmap(bitmap);
                iv_background.setAlpha(sessionManager.getBackgroundOpecity());
                rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            } catch (IOException e) {
                // On a read failure the background is left as it was; the bar colors below are
                // still applied.
                e.printStackTrace();
            }
        }
        // The bars are colored after the branch so every background type, including an unknown
        // one, ends with the saved banner color.
        top_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        bottom_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
    }

    /***************
     *   Ad Plugin
     ********************/

    private void refreshAd() {
        // The SDK is initialized before the banner is created; the placement id comes from string
        // resources.
        AudienceNetworkAds.initialize(TH_ColorThemesActivity.this);
        nativeBannerAd = new NativeBannerAd(TH_ColorThemesActivity.this, getString(R.string.native_banner_id2));
        final TextView tv_loading = findViewById(R.id.tv_loading);

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad object other than the current banner, so only the
                // ad this call created is shown.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // The loading text is hidden only once an ad has arrived; on error it stays
                // visible.
                tv_loading.setVisibility(View.GONE);
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // Loading is asynchronous; inflateAd runs later from onAdLoaded, not from here.
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    private void inflateAd(NativeBannerAd nativeBannerAd) {

        // Drops any earlier view binding before this banner is bound to a newly inflated layout.
        nativeBannerAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(TH_ColorThemesActivity.this);
        // Inflated with attachToRoot false, so the view is added to the container explicitly on
        // the next line.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(TH_ColorThemesActivity.this, nativeBannerAd, nativeAdLayout);
        // The container is cleared first so it holds exactly one options view, placed at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Only the title and the call-to-action button are made clickable; the icon is passed
        // separately as the media view.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Builds the countdown dialog up front and starts loading the interstitial now, so it may be
     * ready by the time the user presses back.
     */
    private void initInterstitial() {

        TempDialog = new ProgressDialog(this);
        TempDialog.setMessage("Ad loading Please wait...");
        TempDialog.setCancelable(false);
        TempDialog.setProgress(progress);

        mInterstitialAd = new InterstitialAd(TH_ColorThemesActivity.this, getString(R.string.interstitial_id2));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Dismissing the ad is what finishes the activity when the back path showed an
                // interstitial.
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // The loaded ad is stored here, but onBackPressed decides by calling isAdLoaded on
                // mInterstitialAd.
                adfacebook = ad;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

    }

    @Override
    public void onBackPressed() {
        // Three paths: ads removed, finish at once; interstitial ready, count down and then show
        // it; otherwise, for example after a load error, finish at once.
        if (sessionManager.getRemoveAds()){
            finish();
        }else if (mInterstitialAd.isAdLoaded()){
            TempDialog.show();
            // 300 ms in total with a 200 ms interval: onTick typically runs once at the start, and
            // onFinish arrives at about 300 ms.
            CDT = new CountDownTimer(300, 200) {
                @Override
                public void onTick(long l) {
                    TempDialog.setMessage("Ad Loading Please wait..");
                    progress--;
                }
                @Override
                public void onFinish() {
                    TempDialog.dismiss();
                    // The activity does not finish here; it finishes later in
                    // onInterstitialDismissed.
                    mInterstitialAd.show();
                }
            }.start();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The ads and the back countdown hold this activity; with ads removed they were never made.
        if (CDT != null) {
            // Cancelling stops onFinish from showing the interstitial after this activity has been
            // destroyed.
            CDT.cancel();
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }
}
