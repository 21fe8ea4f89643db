/*
 * Stand-in for Google's AdView (play-services-ads is not served, and ads are not rebuilt): an
 * empty view that shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, whereas the library's AdView fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
