// Stand-in for the Google Mobile Ads SDK's NativeAd: the assets of an inventory entry (the icon is a plain
// colour); impressions and clicks are reported to the loader's AdListener.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

import org.json.JSONObject;

/**
 * Unlike the SDK's abstract NativeAd, this stub is a concrete class built straight from an
 * inventory entry.
 */
public class NativeAd {
    private final JSONObject ad;
    private final AdListener adListener;
    private boolean destroyed;

    public NativeAd(JSONObject ad, AdListener adListener) {
        this.ad = ad;
        this.adListener = adListener;
    }

    private String text(String name) {
        return ad.isNull(name) ? null : ad.optString(name);
    }

    public String getHeadline() {
        return text("headline");
    }

    public String getBody() {
        return text("body");
    }

    public String getCallToAction() {
        return text("callToAction");
    }

    public String getAdvertiser() {
        return text("advertiser");
    }

    public String getPrice() {
        return text("price");
    }

    public Double getStarRating() {
        return ad.has("starRating") ? ad.optDouble("starRating") : null;
    }

    public Image getIcon() {
        if (!ad.has("iconColor")) return null;
        Drawable drawable = new ColorDrawable(Color.parseColor(ad.optString("iconColor")));
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return drawable;
            }
        };
    }

    /**
     * In this stub this only stops later impression and click reports; the SDK also frees the ad's
     * resources.
     */
    public void destroy() {
        destroyed = true;
    }

    void recordImpression() {
        if (adListener != null && !destroyed) adListener.onAdImpression();
    }

    void performClick() {
        if (adListener != null && !destroyed) adListener.onAdClicked();
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
