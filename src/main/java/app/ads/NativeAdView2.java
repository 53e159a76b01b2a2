package app.ads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * View side of a native ad: setNativeAd binds an NativeAd2, and the getters return the child views
 * (headline, body, rating, call to action, advertiser, price, icon, media, image) to fill.
 */
public interface NativeAdView2 {
    void setNativeAd(NativeAd2 ad);

    void destroy();

    View getMediaView();

    View getIconView();

    View getView();

    ImageView getImageView();

    TextView getHeadlineView();

    TextView getBodyView();

    RatingBar getStarRatingView();

    Button getCallToActionView();

    TextView getAdvertiserView();

    TextView getPriceView();
}
