// Stands in for com.android.billingclient.api.BillingFlowParams of the Google Play Billing library.
// The stand-in's flow ends USER_CANCELED whatever the SKU, so the SKU is not kept.
package com.android.billingclient.api;

public final class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
