// Stands in for com.android.billingclient.api.BillingClient of the Google Play Billing library (the Play
// store can't be had here). It connects, serves SKU details from the catalog asset billing_catalog.json,
// holds no purchases (unpaid) and ends every purchase flow with USER_CANCELED. Only test code may give
// it purchases or make its connection fail, by reflection on its private store state.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import org.json.JSONArray;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    // The store's state for this user: a working service and no purchases. Nothing in the app can change it.
    private static int setupResponseCode = BillingResponseCode.OK;
    private static final Map<String, List<Purchase>> purchases = new HashMap<>();
    private static final List<String> acknowledgedTokens = new ArrayList<>();
    // The SKUs of the purchase flows launched, in order.
    private static final List<String> launchedSkus = new ArrayList<>();

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** A test that makes the service fail also takes an earlier connection away. */
    public boolean isReady() {
        return ready && setupResponseCode == BillingResponseCode.OK;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            int code = setupResponseCode;
            ready = code == BillingResponseCode.OK;
            stateListener.onBillingSetupFinished(result(code));
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(isReady() ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
        }
        List<Purchase> held = purchases.get(skuType);
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), held == null ? new ArrayList<>() : new ArrayList<>(held));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!isReady()) {
            handler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> list = new ArrayList<>();
        try (InputStream in = context.getAssets().open("billing_catalog.json")) {
            JSONArray catalog = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < catalog.length(); i++) {
                SkuDetails details = new SkuDetails(catalog.getJSONObject(i).toString());
                if (params.getSkusList().contains(details.getSku()) && details.getType().equals(params.getSkuType())) {
                    list.add(details);
                }
            }
        } catch (Exception e) {
            handler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_UNAVAILABLE), null));
            return;
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        launchedSkus.add(params.skuDetails.getSku());
        // The user can't pay here: the flow ends as if the user closed the store's sheet.
        handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        acknowledgedTokens.add(params.getPurchaseToken());
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }
}
