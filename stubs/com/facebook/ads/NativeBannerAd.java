/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): it fetches nothing and only
 * lets the theme screens' ad code run. See README.md.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A small native ad: loaded at once by loadAd, with placeholder texts and a call to action. */
public class NativeBannerAd implements Ad {

    public NativeBannerAd(Context context, String placementId) {
    }

    /** What a load reports to; it builds itself. */
    public static class LoadAdConfig {
        private NativeAdListener listener;

        public LoadAdConfig withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        config.listener.onAdLoaded(this);
    }

    public void unregisterView() {
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdvertiserName() {
        return "Stand-in advertiser";
    }

    public String getAdSocialContext() {
        return "No ads are fetched";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * Does nothing here; the real SDK wires clicks on these views to the ad.
     */
    public void registerViewForInteraction(View adView, MediaView mediaView, List<View> clickableViews) {
    }

    public void destroy() {
    }
}
