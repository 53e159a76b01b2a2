package ads

import app.ads.NativeAd2
import com.google.android.gms.ads.nativead.NativeAd

/**
 * A Google NativeAd as NativeAd2; extras is the NativeAd itself, which NativeAdWrapper2 binds to its view.
 */
class NativeAdAdapter(private val ad: NativeAd) : NativeAd2 {
    override fun getHeadline2(): String? = ad.headline

    override fun getBody2(): String? = ad.body

    override fun getCallToAction2(): String? = ad.callToAction

    override fun getAdvertiser2(): String? = ad.advertiser

    override fun getPrice2(): String? = ad.price

    override fun getStarRating2(): Double? = ad.starRating

    override fun getIcon(): NativeAd2.NativeAdImage? {
        val icon = ad.icon ?: return null
        return NativeAd2.NativeAdImage { icon.drawable }
    }

    override fun getExtras(): Any = ad

    override fun destroy() = ad.destroy()
}
