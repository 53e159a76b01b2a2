// Stands in for com.android.billingclient.api.SkuDetailsResponseListener of the Google Play Billing library.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
