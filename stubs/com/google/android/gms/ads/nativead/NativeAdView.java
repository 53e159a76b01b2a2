// Stand-in for the Google Mobile Ads SDK's NativeAdView: a frame holding the asset views the app registers;
// setNativeAd records the impression and makes a tap on the call to action report a click.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View advertiserView;
    private View priceView;
    private View starRatingView;
    private View iconView;
    private View mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() { return headlineView; }
    public void setHeadlineView(View view) { headlineView = view; }
    public View getBodyView() { return bodyView; }
    public void setBodyView(View view) { bodyView = view; }
    public View getCallToActionView() { return callToActionView; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public View getAdvertiserView() { return advertiserView; }
    public void setAdvertiserView(View view) { advertiserView = view; }
    public View getPriceView() { return priceView; }
    public void setPriceView(View view) { priceView = view; }
    public View getStarRatingView() { return starRatingView; }
    public void setStarRatingView(View view) { starRatingView = view; }
    public View getIconView() { return iconView; }
    public void setIconView(View view) { iconView = view; }
    public View getMediaView() { return mediaView; }
    public void setMediaView(View view) { mediaView = view; }

    /**
     * The SDK records the impression once the view is on screen and takes clicks on the registered
     * asset views; this stub records it at once and wires only the call to action.
     */
    public void setNativeAd(NativeAd ad) {
        if (callToActionView != null) callToActionView.setOnClickListener(v -> ad.performClick());
        ad.recordImpression();
    }

    public void destroy() {
        if (callToActionView != null) callToActionView.setOnClickListener(null);
    }
}
