/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): it fetches nothing and only
 * lets the theme screens' ad code run. See README.md.
 */
package com.facebook.ads;

import android.content.Context;

/** The SDK's start; the stand-in has nothing to start. */
public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
