/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves: only the members AdUtils calls; it shows no ads. */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
