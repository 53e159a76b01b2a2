// Stands in for com.android.billingclient.api.BillingClientStateListener of the Google Play Billing library.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
