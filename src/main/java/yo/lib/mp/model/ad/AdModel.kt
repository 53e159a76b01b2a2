package yo.lib.mp.model.ad

import ads2.AdsServiceLocator
import ads2.NativeSplashAdOwner
import app.ads.AdController

/**
 * The app's ads: the consent (GDPR) controller and the owner of the native ad shared by the splash,
 * interstitial and exit dialogs.
 */
class AdModel {
    val gdprController: AdController? = AdsServiceLocator.adFactory().createConsentController()
    val nativeSplashOwner = NativeSplashAdOwner(NATIVE_SPLASH_AD_UNIT_ID, gdprController)

    companion object {
        const val NATIVE_SPLASH_AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110"
    }
}
