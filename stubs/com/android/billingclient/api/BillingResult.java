/* Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves: only the members this app calls. */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
