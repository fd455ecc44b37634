/*
 * Builds an adaptive banner ad view that spans the screen width, marks the listed devices as test
 * devices for every request, and starts loading it. The caller receives the view while the ad may
 * still be loading and is responsible for adding it to a layout.
 */
package net.jalsaza.android.kanjidraw.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;

import net.jalsaza.android.kanjidraw.jlpt5.ApplicationSuper;

public class AdUtils {

    public static AdView setupBannerAd(Context context, ApplicationSuper applicationSuper) {
        // Registers the listed device ids as test devices globally before the request is built, so
        // requests from those devices are handled as test traffic.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("9755D1021D470CD40F964134BD8D6265", "E02C5FE076A12354DD622B25732B1273", "160F1732EBCC886F4E0D2765F9294F70", "3C19D54761224D0771FFE64F496D5CC0")).build());
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView ad = new AdView(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The banner spans the screen's width in pixels
        float adWidthPixels = displayMetrics.widthPixels;

        // Converts the pixel width to dp, e.g. 1080 / 3.0 = 360 dp.
        int adWidth = (int) (adWidthPixels / displayMetrics.density);

        applicationSuper.log("adWidth: " + adWidth);

        // The adaptive size takes a width in dp, not pixels, which is why the width is divided by
        // density above.
        ad.setAdSize(AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(context, adWidth));
        ad.setAdUnitId(applicationSuper.getBannerAdUnitId());
        // Start loading the ad in the background.
        ad.loadAd(adRequest);

        // Returned right after loadAd, so the caller must attach it to a view hierarchy for it to
        // show.
        return ad;
    }
}
