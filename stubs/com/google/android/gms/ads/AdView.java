// Stand-in for the Google Mobile Ads SDK's banner AdView: loadAd asks the stand-in's inventory for the ad
// unit id and shows the ad's headline as the banner; a tap reports a click. The stand-in has no refresh, so
// pause and resume have nothing to do.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        AdInventory.request(getContext(), adUnitId, ad -> {
            if (destroyed) return;
            AdListener listener = adListener;
            if (ad == null) {
                if (listener != null) listener.onAdFailedToLoad(AdInventory.noFill());
                return;
            }
            TextView banner = new TextView(getContext());
            banner.setText(ad.optString("headline"));
            banner.setGravity(Gravity.CENTER);
            banner.setOnClickListener(v -> {
                if (adListener != null) adListener.onAdClicked();
            });
            removeAllViews();
            addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(getContext())));
            if (listener != null) {
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
