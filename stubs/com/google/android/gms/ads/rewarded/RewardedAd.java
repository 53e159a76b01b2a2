// Stand-in for the Google Mobile Ads SDK's RewardedAd: loads from the stand-in's inventory and shows as a
// plain dialog whose "Get reward" button earns the entry's reward (see FullScreenAd).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdInventory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import org.json.JSONObject;

public final class RewardedAd extends FullScreenAd {
    private RewardedAd(JSONObject ad) {
        super(ad);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        AdInventory.load(context, adUnitId, callback, RewardedAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showDialog(activity, listener);
    }
}
