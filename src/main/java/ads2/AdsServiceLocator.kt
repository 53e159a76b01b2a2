package ads2

import ads.AdmobAdFactory
import android.content.Context
import android.os.Bundle
import app.ads.AdFactory
import app.ads.AdRequestBuilder
import app.ads.InterstitialAdLoader
import core.Analytics

/**
 * Where the app's ad code finds its AdFactory, a new request builder, app-open loaders and the ad events log.
 */
object AdsServiceLocator {
    @JvmField
    val factory: AdFactory = AdmobAdFactory()

    @JvmStatic
    fun adFactory(): AdFactory = factory

    @JvmStatic
    fun getAdFactory(): AdFactory = factory

    @JvmStatic
    fun getInstance(): AdsServiceLocator = this

    /** A new builder on each read, so requests don't share settings. */
    val requestBuilder: AdRequestBuilder
        get() = factory.createRequestBuilder()

    fun getInterstitialAdLoader(context: Context): InterstitialAdLoader = factory.createInterstitial(context)

    fun getAppEventsLogger(): AppEventsLogger = AppEventsLogger

    /** The log of ad events (impressions, clicks, rewards); they go to the app's analytics. */
    object AppEventsLogger {
        fun logEvent(name: String, params: Bundle) = Analytics.send(name, params)
    }
}
