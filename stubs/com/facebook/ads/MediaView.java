/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): it fetches nothing and only
 * lets the theme screens' ad code run. See README.md.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The ad's icon or media; the stand-in shows only its layout background. */
public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
