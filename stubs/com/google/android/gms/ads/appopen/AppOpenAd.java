// Stand-in for the Google Mobile Ads SDK's AppOpenAd: loads from the stand-in's inventory and shows as a
// plain dialog (see FullScreenAd).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdInventory;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

import org.json.JSONObject;

public final class AppOpenAd extends FullScreenAd {
    private AppOpenAd(JSONObject ad) {
        super(ad);
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        AdInventory.load(context, adUnitId, callback, AppOpenAd::new);
    }

    public void show(Activity activity) {
        showDialog(activity, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
