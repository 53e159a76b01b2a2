/*
 * Answers each AdFactory call with a Google Mobile Ads wrapper from this package, so callers get
 * app.ads types. Native views are inflated from the nativead layouts, and ad objects and loaders
 * are built new on each call. Banner sizes are measured in pixels against a context.
 */
package ads

import android.content.Context
import android.view.LayoutInflater
import app.ads.AdController
import app.ads.AdFactory
import app.ads.AdLoaderBuilder
import app.ads.AdSizeSpec
import app.ads.AppOpenAd2
import app.ads.BannerAdView
import app.ads.InterstitialAdLoader
import app.ads.NativeAdView2
import app.ads.RewardedAdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.nativead.NativeAdView
import core.ApplicationContextAccess
import nativead.R

/**
 * The app's AdFactory over Google Mobile Ads. createBanner and createDefaultBanner hand out one instance
 * each (the smart banner and the plain 320x50 banner), so callers may compare them by reference.
 */
class AdmobAdFactory : AdFactory {
    /**
     * Lazy, so the pixel height is measured on first use from the ApplicationContextAccess.context
     * of that moment.
     */
    private val banner by lazy { AdSizeSpec(AdSize.SMART_BANNER, ApplicationContextAccess.context) }
    private val defaultBanner by lazy { AdSizeSpec(AdSize.BANNER, ApplicationContextAccess.context) }

    /**
     * Inflated without a parent, so the caller attaches the returned view; a layout whose root
     * isn't a NativeAdView throws ClassCastException.
     */
    override fun createNativeInflated(inflater: LayoutInflater): NativeAdView2 =
        NativeAdWrapper2(inflater.inflate(R.layout.native_banner_ad, null) as NativeAdView)

    override fun createNativeAdView(inflater: LayoutInflater): NativeAdView2 =
        NativeAdWrapper2(inflater.inflate(R.layout.native_splash_ad, null) as NativeAdView)

    override fun createInterstitialFor(adUnitId: String): AppOpenAd2 = InterstitialAdWrapper(adUnitId)

    override fun createRewardedFor(adUnitId: String): RewardedAdLoader = RewardedAdProvider(adUnitId)

    override fun createRequestBuilder(): app.ads.AdRequestBuilder = AdRequestBuilder()

    override fun createConsentController(): AdController = GdprController()

    override fun createAdView(context: Context): BannerAdView = BannerAdViewWrapper(context)

    override fun createAdLoaderBuilder(context: Context, adUnitId: String): AdLoaderBuilder =
        NativeAdLoaderBuilder(context, adUnitId)

    override fun createInterstitial(context: Context): InterstitialAdLoader = AppOpenAdLoader(context)

    override fun createBanner(): AdSizeSpec = banner

    override fun createDefaultBanner(): AdSizeSpec = defaultBanner

    /**
     * Not cached: each call measures an anchored adaptive banner for the given width in dp and the
     * current orientation.
     */
    override fun createBannerWithSize(context: Context, width: Int): AdSizeSpec =
        AdSizeSpec(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width), context)
}
