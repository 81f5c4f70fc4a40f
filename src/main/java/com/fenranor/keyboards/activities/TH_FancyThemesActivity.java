/*
 * Shows a grid of prebuilt keyboard themes. When one is tapped, it writes every colour and
 * drawable name for that theme into SessionManager and opens a bottom sheet that previews a
 * keyboard styled from those stored values. Theme data sits in parallel string-array resources
 * loaded in onCreate, and grid position i takes entry i from each list. Unless ads were removed,
 * onCreate starts a native banner load and an interstitial load. Back navigation shows the loaded
 * interstitial after a short countdown and finishes when it is dismissed, and onDestroy releases
 * the timer and both ads.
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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenranor.keyboards.R;
import com.fenranor.keyboards.adapter.FancyThemesAdapter;
import com.fenranor.keyboards.android.LatinKeyboard;
import com.fenranor.keyboards.android.LatinKeyboardView;
import com.fenranor.keyboards.android.SoftKeyboard;
import com.fenranor.keyboards.utils.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TH_FancyThemesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preference store shared with the keyboard: the grid click handler writes theme values into
     * it and KeyboardDialog reads them back, so the preview shows exactly what was saved rather
     * than what the lists hold.
     */
    SessionManager sessionManager;
    /**
     * Non-cancelable waiting dialog built in initInterstitial and shown by onBackPressed during
     * the countdown; it stays null when ads are removed, and only the ad path touches it.
     */
    ProgressDialog TempDialog;
    /**
     * Stays null when ads are removed; onBackPressed relies on the getRemoveAds check
     * short-circuiting before isAdLoaded is called on it, and onDestroy null-checks it.
     */
    private InterstitialAd mInterstitialAd;
    Ad adfacebook;
    /**
     * Countdown started by onBackPressed before the interstitial is shown, kept in a field so
     * onDestroy can cancel it.
     */
    CountDownTimer CDT;
    int progress = 3;

    /**
     * The banner requested in refreshAd; onAdLoaded compares the delivered ad with this field so
     * only the current request is inflated.
     */
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;

    private LinearLayout adView;

    private final String TAG = TH_FancyThemesActivity.class.getSimpleName();

    ImageView iv_back;
    ImageView iv_policy;
    private GridView themesPalate;

    /**
     * Preview entries the grid adapter shows, paired by index with image_theme_background; every
     * other theme list must have an entry at each position the grid can offer, or the click
     * handler's get(i) calls run past the end.
     */
    private ArrayList<String> image_theme_samples;
    private ArrayList<String> image_theme_background;
    /**
     * Colour strings for a theme's top bar, button row and bottom bar, later passed to
     * Color.parseColor, so each entry must be a colour string that method accepts.
     */
    private ArrayList<String> image_theme_banner_background;

    /**
     * The four key groups (normal, sticky, modifier, space) each have six parallel lists:
     * background, pressed background, their colours, and text colours for the normal and pressed
     * states, all indexed by theme position.
     */
    private ArrayList<String> image_theme_keyNormalBg;
    private ArrayList<String> image_theme_keyNormalPressedBg;
    private ArrayList<String> image_theme_keyNormalBgColor;
    private ArrayList<String> image_theme_keyNormalPressedBgColor;
    private ArrayList<String> image_theme_keyNormalTextColor;
    private ArrayList<String> image_theme_keyNormalPressedTextColor;

    private ArrayList<String> image_theme_keyStickyBg;
    private ArrayList<String> image_theme_keyStickyPressedBg;
    private ArrayList<String> image_theme_keyStickyBgColor;
    private ArrayList<String> image_theme_keyStickyPressedBgColor;
    private ArrayList<String> image_theme_keyStickyTextColor;
    private ArrayList<String> image_theme_keyStickyPressedTextColor;

    private ArrayList<String> image_theme_keyModifierBg;
    private ArrayList<String> image_theme_keyModifierPressedBg;
    private ArrayList<String> image_theme_keyModifierBgColor;
    private ArrayList<String> image_theme_keyModifierPressedBgColor;
    private ArrayList<String> image_theme_keyModifierTextColor;
    private ArrayList<String> image_theme_keyModifierPressedTextColor;

    private ArrayList<String> image_theme_keySpaceBg;
    private ArrayList<String> image_theme_keySpacePressedBg;
    private ArrayList<String> image_theme_keySpaceBgColor;
    private ArrayList<String> image_theme_keySpacePressedBgColor;
    private ArrayList<String> image_theme_keySpaceTextColor;
    private ArrayList<String> image_theme_keySpacePressedTextColor;

    /**
     * The Activity onCreate function is used initialize all the variables
     * and method calling
     * @param savedInstanceState savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fancy_themes);

        sessionManager = new SessionManager(this);

        // With ads removed, neither ad is requested, so mInterstitialAd, nativeBannerAd and
        // TempDialog stay null; onBackPressed and onDestroy both allow for that.
        if (!sessionManager.getRemoveAds()) {
            initInterstitial();
            refreshAd();
        }

        // Each list is copied into an ArrayList from a string-array resource, and position i in
        // every list belongs to the same theme. Adding a theme therefore means adding one entry at
        // the same index in every one of these arrays.
        image_theme_samples = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_samples)));

        image_theme_background = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_background)));

        image_theme_banner_background = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_banner_background)));

        image_theme_keyNormalBg = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyNormalBg)));

        image_theme_keyNormalPressedBg = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyNormalPressedBg)));

        image_theme_keyNormalBgColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyNormalBgColor)));

        image_theme_keyNormalPressedBgColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyNormalPressedBgColor)));

        image_theme_keyNormalTextColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyNormalTextColor)));

        image_theme_keyNormalPressedTextColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyNormalPressedTextColor)));

        image_theme_keyStickyBg = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyStickyBg)));

        image_theme_keyStickyPressedBg = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyStickyPressedBg)));

        image_theme_keyStickyBgColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyStickyBgColor)));

        image_theme_keyStickyPressedBgColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyStickyPressedBgColor)));

        image_theme_keyStickyTextColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyStickyTextColor)));

        image_theme_keyStickyPressedTextColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyStickyPressedTextColor)));

        image_theme_keyModifierBg = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyModifierBg)));

        image_theme_keyModifierPressedBg = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyModifierPressedBg)));

        image_theme_keyModifierBgColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyModifierBgColor)));

        image_theme_keyModifierPressedBgColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyModifierPressedBgColor)));

        image_theme_keyModifierTextColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyModifierTextColor)));

        image_theme_keyModifierPressedTextColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keyModifierPressedTextColor)));

        image_theme_keySpaceBg = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keySpaceBg)));

        image_theme_keySpacePressedBg = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keySpacePressedBg)));

        image_theme_keySpaceBgColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keySpaceBgColor)));

        image_theme_keySpacePressedBgColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keySpacePressedBgColor)));

        image_theme_keySpaceTextColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keySpaceTextColor)));

        image_theme_keySpacePressedTextColor = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.image_theme_keySpacePressedTextColor)));

        themesPalate = findViewById(R.id.theme_palette);

        iv_back = findViewById(R.id.iv_back);
        iv_policy = findViewById(R.id.iv_policy);

        // The adapter receives only the sample and background lists; the remaining lists are read
        // in the click handler below.
        final FancyThemesAdapter adapter = new FancyThemesAdapter(this, image_theme_samples, image_theme_background);
        themesPalate.setAdapter(adapter);
        // Records the tapped theme under the fancy_background type, which KeyboardDialog resolves
        // by looking up the stored background string as a drawable name instead of parsing it as a
        // colour. For example, tapping position 2 stores entry 2 of every list.
        themesPalate.setOnItemClickListener((adapterView, view, i, l) -> {

                sessionManager.setBackgroundType("fancy_background");
                // The opacity of 250 is stored, but only the custom_background branch of
                // KeyboardDialog applies it, as an alpha value from 0 to 255.
                sessionManager.setBackgroundOpecity(250);
                sessionManager.setBackgroundColor(image_theme_background.get(i));
                sessionManager.setBannerColor(image_theme_banner_background.get(i));

            // NormalKey
                sessionManager.setNormalKeyBg(image_theme_keyNormalBg.get(i));
                sessionManager.setNormalKeyPressedBg(image_theme_keyNormalPressedBg.get(i));
                sessionManager.setNormalKeyBgColor(image_theme_keyNormalBgColor.get(i));
                sessionManager.setNormalKeyPressedBgColor(image_theme_keyNormalPressedBgColor.get(i));
                sessionManager.setNormalKeyTextColor(image_theme_keyNormalTextColor.get(i));
                sessionManager.setNormalKeyPressedTextColor(image_theme_keyNormalPressedTextColor.get(i));

            // StickyKey
                sessionManager.setStickyKeyBg(image_theme_keyStickyBg.get(i));
                sessionManager.setStickyKeyPressedBg(image_theme_keyStickyPressedBg.get(i));
                sessionManager.setStickyKeyBgColor(image_theme_keyStickyBgColor.get(i));
                sessionManager.setStickyKeyPressedBgColor(image_theme_keyStickyPressedBgColor.get(i));
                sessionManager.setStickyKeyTextColor(image_theme_keyStickyTextColor.get(i));
                sessionManager.setStickyKeyPressedTextColor(image_theme_keyStickyPressedTextColor.get(i));

            // ModifiersKey
                sessionManager.setModifierKeyBg(image_theme_keyModifierBg.get(i));
                sessionManager.setModifierKeyPressedBg(image_theme_keyModifierPressedBg.get(i));
                sessionManager.setModifierKeyBgColor(image_theme_keyModifierBgColor.get(i));
                sessionManager.setModifierKeyPressedBgColor(image_theme_keyModifierPressedBgColor.get(i));
                sessionManager.setModifierKeyTextColor(image_theme_keyModifierTextColor.get(i));
                sessionManager.setModifierKeyPressedTextColor(image_theme_keyModifierPressedTextColor.get(i));

            // SpaceKey
                sessionManager.setSpaceKeyBg(image_theme_keySpaceBg.get(i));
                sessionManager.setSpaceKeyPressedBg(image_theme_keySpacePressedBg.get(i));
                sessionManager.setSpaceKeyBgColor(image_theme_keySpaceBgColor.get(i));
                sessionManager.setSpaceKeyPressedBgColor(image_theme_keySpacePressedBgColor.get(i));
                sessionManager.setSpaceKeyTextColor(image_theme_keySpaceTextColor.get(i));
                sessionManager.setSpaceKeyPressedTextColor(image_theme_keySpacePressedTextColor.get(i));

                adapter.notifyDataSetChanged();

            Log.d("Normal_Key",image_theme_keyNormalBg.get(i));
            // The preview is built only after every value above is stored, because KeyboardDialog
            // reads the theme back from SessionManager and not from these lists.
            KeyboardDialog();
                adapter.notifyDataSetChanged();
        });

        iv_back.setOnClickListener(this);
        iv_policy.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Both header icons share this listener: back goes through onBackPressed, and the policy
        // icon opens TH_PrivacyActivity.
        switch (view.getId()) {

            case R.id.iv_back:
                // Going through onBackPressed instead of calling finish means the back icon also
                // triggers the interstitial when one is loaded.
                onBackPressed();
                break;

            case R.id.iv_policy:
                startActivity(new Intent(this, TH_PrivacyActivity.class));
                break;
        }
    }


    /**
     * Builds a preview keyboard inside a bottom sheet and styles it from whatever SessionManager
     * currently holds. The background comes from getBackgroundType: color parses a colour string,
     * fancy resolves a drawable by name in this package, and custom decodes an image file from the
     * stored path. The banner colour is then applied to all three bars whatever the type.
     */
    private void KeyboardDialog() {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.keyboard_dialog);
        bottomSheetDialog.setTitle("Title...");

        LatinKeyboardView keyboardView = bottomSheetDialog.findViewById(R.id.keyboard);
        ImageView ivBackground = bottomSheetDialog.findViewById(R.id.iv_background);
        RelativeLayout rlButtons = bottomSheetDialog.findViewById(R.id.rl_buttons);

        View topBar = bottomSheetDialog.findViewById(R.id.top_bar);
        View bottomBar = bottomSheetDialog.findViewById(R.id.bottom_bar);

        // With key previews off and every listener method empty, the keyboard only displays and
        // taps on it do nothing.
        keyboardView.setPreviewEnabled(false);
        LatinKeyboard keyboard = new LatinKeyboard(this, R.xml.other, R.integer.keyboard_normal);

        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int i, int[] ints) {

            }

            @Override
            public void onPress(int i) {

            }

            @Override
            public void onRelease(int i) {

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
        keyboardView.setKeyboard(keyboard);

        // In each branch the equals call decides the match when the strings are not the same
        // instance. If the type matches none of the three values, ivBackground keeps its layout
        // default and only the bar colours below are set.
        if (sessionManager.getBackgroundType() == "color_background" ||
                sessionManager.getBackgroundType().equals("color_background")) {
            // Resource 0 clears any drawable, so only the parsed background colour shows.
            ivBackground.setImageResource(0);
            ivBackground.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
            rlButtons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        } else if (sessionManager.getBackgroundType() == "fancy_background" ||
                sessionManager.getBackgroundType().equals("fancy_background")) {
            // Clearing the bitmap first drops an image left by a custom background before the
            // named drawable is set.
            ivBackground.setImageBitmap(null);

            rlButtons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            // getIdentifier turns the stored drawable name into a resource id and returns 0 when
            // no drawable has that name.
            ivBackground.setImageResource(getResources().getIdentifier(sessionManager.getBackgroundColor(),
                    "drawable", getPackageName()));
        } else if (sessionManager.getBackgroundType() == "custom_background" ||
                sessionManager.getBackgroundType().equals("custom_background")) {

            try {
                // For custom backgrounds the stored background string is a file path. The bitmap
                // is read through the content resolver from a file Uri, then passed to
                // SoftKeyboard.modifyOrientation together with the same path.
                Bitmap bitmap = SoftKeyboard.modifyOrientation(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(sessionManager.getBackgroundColor()))), Uri.fromFile(new File(sessionManager.getBackgroundColor())).getPath());
                ivBackground.setImageBitmap(null);
                // Setting a background colour gives the view a background drawable, which the next
                // line then dims with the stored opacity.
                ivBackground.setBackgroundColor(Color.parseColor("#00ffffff"));
                ivBackground.getBackground().setAlpha(sessionManager.getBackgroundOpecity());
                ivBackground.setImageBitmap(bitmap);
                ivBackground.setAlpha(sessionManager.getBackgroundOpecity());
                rlButtons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Applied after the branches so every background type, including an unmatched one, gets
        // bars in the banner colour.
        topBar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        rlButtons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        bottomBar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));

        // Redraws every key now that the keyboard is attached, before the sheet is shown.
        keyboardView.invalidateAllKeys();
        bottomSheetDialog.show();
    }

    /**
     * Requests one native banner and, when it arrives, hides the loading text and inflates the ad
     * into the layout. The ad SDK is initialised here before the ad object is created.
     */
    private void refreshAd() {


        AudienceNetworkAds.initialize(this);
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.native_banner_id2));
        TextView tv_loading=findViewById(R.id.tv_loading);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            // On error the loading text stays visible and no ad view is added.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one held in the field.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                tv_loading.setVisibility(View.GONE);
                // Inflate Native Banner Ad into Container
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        // Request an ad
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Inflates the banner unit into native_banner_ad_container and fills its views from the ad's
     * metadata. It then registers the icon view as the media view and only the title and
     * call-to-action button as clickable.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {

        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.

        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        // The inflate call passes false so the view is not attached by the inflater; it is
        // attached once here.
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        // Clearing the container first keeps a single AdOptionsView inside it.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);

        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);

        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Prepares the waiting dialog and starts loading one interstitial. The dismissal callback
     * finishes the activity, so showing the ad from onBackPressed closes this screen once the user
     * dismisses it.
     */
    private void initInterstitial() {
        TempDialog = new ProgressDialog(this);
        TempDialog.setMessage("Ad loading Please wait...");
        TempDialog.setCancelable(false);
        TempDialog.setProgress(progress);
        mInterstitialAd = new InterstitialAd(this, getString(R.string.interstitial_id2));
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
                // Finishing here completes the back navigation that onBackPressed deferred in
                // order to show the ad.
                finish();
            }

            // A failed load only logs; isAdLoaded then stays false, so onBackPressed takes the
            // plain finish path.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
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

        mInterstitialAd.loadAd(
                mInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Back either finishes at once or, with ads on and the interstitial loaded, shows the waiting
     * dialog, runs a short countdown, then shows the ad. On the ad path the activity finishes only
     * through onInterstitialDismissed.
     */
    @Override
    public void onBackPressed() {

        // The order matters: with ads removed mInterstitialAd is null, and the short-circuit keeps
        // isAdLoaded from being called on it.
        if (sessionManager.getRemoveAds() == false && mInterstitialAd.isAdLoaded()) {
            TempDialog.show();
            // With 300 ms in total and a 200 ms interval, onTick runs about once at the start and
            // onFinish follows roughly 300 ms later.
            CDT = new CountDownTimer(300, 200) {
                public void onTick(long millisUntilFinished) {
                    TempDialog.setMessage("Ad Loading Please wait..");
                    // Each tick decrements progress. Nothing here reads it after
                    // initInterstitial has set the progress.
                    progress--;

                }

                public void onFinish() {
                    // The dialog is dismissed before the interstitial shows, so it does not stay
                    // over the ad.
                    TempDialog.dismiss();
                    mInterstitialAd.show();
                }

            }.start();

        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The ads and the back countdown hold this activity; with ads removed they were never made.
        if (CDT != null) {
            // Cancelling keeps onFinish from showing the dialog or the ad after the activity is
            // gone.
            CDT.cancel();
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        // The superclass call runs last, after the timer and both ads are released.
        super.onDestroy();
    }
}
