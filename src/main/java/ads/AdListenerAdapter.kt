/*
 * Passes every Google ad event on to the wrapped delegate, so code holding only an
 * AdListenerDelegate still hears the Google ad's events.
 */
package ads

import app.ads.AdListenerDelegate
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Passes the Google AdListener callbacks on to the app's AdListenerDelegate.
 */
class AdListenerAdapter(private val delegate: AdListenerDelegate) : AdListener() {
    override fun onAdLoaded() = delegate.onAdLoaded()

    /**
     * The LoadAdError is split into its numeric code and its message, the two values the
     * delegate's onAdFailedToLoad takes.
     */
    override fun onAdFailedToLoad(error: LoadAdError) = delegate.onAdFailedToLoad(error.code, error.message)

    override fun onAdOpened() = delegate.onAdOpened()

    override fun onAdImpression() = delegate.onAdImpression()

    override fun onAdClicked() = delegate.onAdClicked()

    override fun onAdClosed() = delegate.onAdClosed()
}
