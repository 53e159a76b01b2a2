package yo.lib.mp.model.ad

import ads2.AdsServiceLocator
import ads2.NativeSplashAdOwner
import u5.AdOwnerBase
import u5.Controller

/**
 * The app's ads: the consent (GDPR) controller and the owner of the native ad shared by the splash,
 * interstitial and exit dialogs.
 */
class AdModel {
    private val consentController = AdsServiceLocator.adFactory().createFragmentAd()
    val gdprController: Controller? = consentController
    val nativeSplashOwner: AdOwnerBase = NativeSplashAdOwner(NATIVE_SPLASH_AD_UNIT_ID, consentController)

    companion object {
        const val NATIVE_SPLASH_AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110"
    }
}
