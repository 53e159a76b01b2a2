// Stand-in for the Google Mobile Ads SDK's ad server (no part of the real SDK): ads come from the app's
// asset ads_inventory.json, an object keyed by ad unit id whose entries hold the ad's texts (headline, body,
// advertiser, callToAction, price, starRating, iconColor, rewardType, rewardAmount) and latencyMs. A request
// is answered on the main thread after that latency; an unknown ad unit id gets "no fill" (code 3).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AdInventory {
    public static final String FILE = "ads_inventory.json";
    private static JSONObject inventory;

    public interface Answer {
        /** ad is the inventory entry, or null for no fill. */
        void onAnswer(JSONObject ad);
    }

    private AdInventory() {
    }

    public static synchronized JSONObject find(Context context, String adUnitId) {
        if (inventory == null) {
            try (InputStream in = context.getAssets().open(FILE)) {
                inventory = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("Can't read " + FILE, e);
            }
        }
        return adUnitId == null ? null : inventory.optJSONObject(adUnitId);
    }

    public static void request(Context context, String adUnitId, Answer answer) {
        JSONObject ad = find(context, adUnitId);
        long latency = ad == null ? 0 : ad.optLong("latencyMs", 0);
        new Handler(Looper.getMainLooper()).postDelayed(() -> answer.onAnswer(ad), latency);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", AdError.DOMAIN);
    }

    /** Loads a full-screen ad: the callback gets the ad made from the entry, or "no fill". */
    public static <T> void load(Context context, String adUnitId, AdLoadCallback<T> callback, java.util.function.Function<JSONObject, T> create) {
        request(context, adUnitId, ad -> {
            if (ad == null) {
                callback.onAdFailedToLoad(noFill());
            } else {
                callback.onAdLoaded(create.apply(ad));
            }
        });
    }
}
