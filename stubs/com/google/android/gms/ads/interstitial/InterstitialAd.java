// Stand-in for the Google Mobile Ads SDK's InterstitialAd: loads from the stand-in's inventory and
// shows as a plain dialog (see FullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdInventory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

import org.json.JSONObject;

public final class InterstitialAd extends FullScreenAd {
    private InterstitialAd(JSONObject ad) {
        super(ad);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdInventory.load(context, adUnitId, callback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        showDialog(activity, null);
    }
}
