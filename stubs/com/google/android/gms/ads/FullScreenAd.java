// Stand-in for the common part of the Google Mobile Ads SDK's full-screen ads (interstitial, app open,
// rewarded; a base class of the stand-in only): show() opens a plain dialog with the ad's headline and
// body that the user closes, and reports shown, impression, click and dismiss as the SDK does. An ad
// shows once; a second show fails with "The ad has already been shown." (code 1).
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.ads.rewarded.RewardItem;

import org.json.JSONObject;

public abstract class FullScreenAd {
    protected final JSONObject ad;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    protected FullScreenAd(JSONObject ad) {
        this.ad = ad;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** With a reward listener, "Get reward" earns the reward and "Close" leaves without it. */
    protected void showDialog(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(shown
                        ? new AdError(1, "The ad has already been shown.", AdError.DOMAIN)
                        : new AdError(4, "The app is not in the foreground.", AdError.DOMAIN));
            }
            return;
        }
        shown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(ad.optString("headline"))
                .setMessage(ad.optString("body"))
                .setCancelable(false)
                .setNeutralButton(ad.optString("callToAction", "Open"), (d, which) -> {
                    if (callback != null) callback.onAdClicked();
                });
        if (rewardListener != null) {
            builder.setPositiveButton("Get reward", (d, which) -> rewardListener.onUserEarnedReward(
                    new RewardItem(ad.optInt("rewardAmount", 1), ad.optString("rewardType", "reward"))));
            builder.setNegativeButton("Close", null);
        } else {
            builder.setPositiveButton("Close", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener((DialogInterface d) -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
        dialog.show();
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
    }
}
