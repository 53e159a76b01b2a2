package app.ads;

import android.graphics.drawable.Drawable;

/**
 * Native ad content for display: text fields, a boxed Double star rating, an icon whose
 * NativeAdImage yields a Drawable, untyped extras, and destroy.
 */
public interface NativeAd2 {
    String getHeadline2();

    void destroy();

    Double getStarRating2();

    String getCallToAction2();

    String getBody2();

    String getAdvertiser2();

    String getPrice2();

    NativeAdImage getIcon();

    Object getExtras();

    public interface NativeAdImage {
        Drawable getDrawable();
    }
}
