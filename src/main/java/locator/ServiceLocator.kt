package locator

import ads2.AdsServiceLocator

/**
 * The app's service locator, where the ad formats find their factory and the ad events log.
 */
fun getServiceLocator(): AdsServiceLocator = AdsServiceLocator
