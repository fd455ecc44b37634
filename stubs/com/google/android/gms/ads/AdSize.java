/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves: only the members AdUtils calls; it shows no ads. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getLandscapeAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
