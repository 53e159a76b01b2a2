// Stands in for com.android.billingclient.api.AcknowledgePurchaseParams of the Google Play Billing library.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds with no token, whereas the library's build throws IllegalArgumentException in
         * that case.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
