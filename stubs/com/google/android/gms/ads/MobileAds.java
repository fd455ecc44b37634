/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves: only the members AdUtils calls; it shows no ads. */
package com.google.android.gms.ads;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
