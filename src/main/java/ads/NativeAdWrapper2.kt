package ads

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import app.ads.NativeAd2
import app.ads.NativeAdView2
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import nativead.R

/**
 * Adapts a Google NativeAdView layout to the app's NativeAdView2. The init block registers the
 * layout's child views with the SDK's asset slots by resource id. The getters read those slots
 * back, and setNativeAd and destroy go straight to the wrapped view.
 */
class NativeAdWrapper2(private val nativeAdView: NativeAdView) : NativeAdView2 {

    /**
     * checkNotNull throws IllegalStateException if this slot was never assigned, for example when
     * the layout lacks the id looked up in init.
     */
    override fun getMediaView(): View = checkNotNull(nativeAdView.advertiserView)
    override fun getIconView(): View = checkNotNull(nativeAdView.mediaView)
    /**
     * The hard casts below throw if the slot is null or holds a view of another type, so the
     * layout must supply each id with a matching widget class.
     */
    override fun getImageView(): ImageView = nativeAdView.iconView as ImageView
    override fun getHeadlineView(): TextView = nativeAdView.findViewById(R.id.ad_attribution)
    override fun getBodyView(): TextView = nativeAdView.priceView as TextView
    override fun getAdvertiserView(): TextView = nativeAdView.headlineView as TextView
    override fun getCallToActionView(): Button = nativeAdView.callToActionView as Button
    override fun getView(): View = nativeAdView
    override fun getStarRatingView(): RatingBar = nativeAdView.starRatingView as RatingBar
    override fun getPriceView(): TextView = nativeAdView.bodyView as TextView

    /**
     * findViewById returns null for an id that is absent from the layout, which leaves that slot
     * unset. The slots are filled here, before any setNativeAd call.
     */
    init {
        nativeAdView.advertiserView = nativeAdView.findViewById(R.id.ad_advertiser)
        nativeAdView.mediaView = nativeAdView.findViewById(R.id.ad_media)
        nativeAdView.priceView = nativeAdView.findViewById(R.id.ad_price)
        nativeAdView.starRatingView = nativeAdView.findViewById(R.id.ad_stars)
        nativeAdView.iconView = nativeAdView.findViewById(R.id.ad_icon)
        nativeAdView.callToActionView = nativeAdView.findViewById(R.id.ad_call_to_action)
        nativeAdView.bodyView = nativeAdView.findViewById(R.id.ad_body)
        nativeAdView.headlineView = nativeAdView.findViewById(R.id.ad_headline)
    }

    /**
     * The app-level ad's extras must hold the Google NativeAd itself, or the cast throws
     * ClassCastException.
     */
    override fun setNativeAd(nativeAd: NativeAd2) {
        nativeAdView.setNativeAd(nativeAd.extras as NativeAd)
    }

    override fun destroy() {
        nativeAdView.destroy()
    }
}
